package com.yunos.lifecard.model;

import com.yunos.lifecard.storage.IDCatField;
import com.yunos.lifecard.storage.Table;

/**
 * The "idcatinfo" table: the categories and sub ids the user follows.
 */
public class IDCatInfo {
    public static final Table table = new Table("idcatinfo", IDCatField.values());
}
