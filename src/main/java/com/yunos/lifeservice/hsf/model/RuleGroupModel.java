/*
 * Describes one rule group: its id, name, description, tags, related rules, JSON config, a time
 * window and an ordering value. Each field has a getter and a setter, and no logic ties the fields
 * together.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A group of rules that is subscribed as one scene.
 */
public class RuleGroupModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * id, startTime, endTime and order are primitive longs, so any value that is never set reads
     * as 0.
     */
    private long id;
    private String name;
    private String description;
    private String tags;
    /**
     * relRules and tags are single strings, and nothing here splits or parses them or the JSON in
     * jsonConfig.
     */
    private String relRules;
    private String jsonConfig;
    private long startTime;
    private long endTime;
    /**
     * order is a legal Java name but a reserved word in SQL, so mapping this field to a column
     * needs quoting.
     */
    private long order;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getRelRules() {
        return relRules;
    }

    public void setRelRules(String relRules) {
        this.relRules = relRules;
    }

    public String getJsonConfig() {
        return jsonConfig;
    }

    public void setJsonConfig(String jsonConfig) {
        this.jsonConfig = jsonConfig;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }
}
