package com.yunos.lifeservice.hsf.model.scene;

import com.yunos.lifeservice.hsf.model.IdRuleModel;

/**
 * Query for the scenes of a rule: the rule's id and group, and the gmt flag of the newest scene
 * held locally.
 */
public class SceneQryModel extends IdRuleModel {

    private static final long serialVersionUID = 1L;

    private long gmtFlag;

    public long getGmtFlag() {
        return gmtFlag;
    }

    public void setGmtFlag(long gmtFlag) {
        this.gmtFlag = gmtFlag;
    }
}
