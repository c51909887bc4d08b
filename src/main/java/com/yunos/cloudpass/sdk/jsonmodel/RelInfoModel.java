package com.yunos.cloudpass.sdk.jsonmodel;

import java.util.List;

/**
 * The services related to a card.
 */
public class RelInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    private List<RelUnitModel> rels;

    public List<RelUnitModel> getRels() {
        return rels;
    }
}
