/*
 * Links one rule, by id, to a scene group and an owner, with optional parameters and the full
 * rule. ruleModel has only a getter.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A subscription of a rule: which rule in which scene group, for which owner (kp or uuid),
 * with the rule itself when the server sends it.
 */
public class IdRuleModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * ruleId and groupId are primitive longs, so a missing id reads as 0 rather than null.
     * RuleModel's id, by contrast, is a boxed Long.
     */
    private long ruleId;
    private long groupId;
    private String groupName;
    /**
     * ownerType and ownerId are plain strings, and nothing here checks that ownerType holds a
     * known value.
     */
    private String ownerType;
    private String ownerId;
    private String params;
    /**
     * It has no setter, so it stays null unless deserialization or reflection fills it.
     */
    private RuleModel ruleModel;

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public RuleModel getRuleModel() {
        return ruleModel;
    }
}
