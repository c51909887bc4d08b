/*
 * Holds one rule: its id, name, event, vendor, checksum, type, source, description, DSL, status,
 * content and version. Only id, name, type, description, status and content have setters; event,
 * vendor, md5, src, dsl and version are only read.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A rule of the rule engine as the server sends it: its script (content), the event it
 * listens to, and its description.
 */
public class RuleModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Long, unlike ruleId in IdRuleModel, so an absent id is null here.
     */
    private Long id;
    private String name;
    private String event;
    private String vendor;
    /**
     * Stored as given; nothing here computes this value or checks it against content.
     */
    private String md5;
    private String type;
    private String src;
    private String description;
    private String dsl;
    private String status;
    private String content;
    /**
     * A boxed Integer, so unboxing a missing version into an int throws NullPointerException.
     */
    private Integer version;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEvent() {
        return event;
    }

    public String getVendor() {
        return vendor;
    }

    public String getMd5() {
        return md5;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSrc() {
        return src;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDsl() {
        return dsl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getVersion() {
        return version;
    }
}
