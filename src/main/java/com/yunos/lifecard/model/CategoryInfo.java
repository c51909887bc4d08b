package com.yunos.lifecard.model;

import com.yunos.lifecard.storage.CategoryField;
import com.yunos.lifecard.storage.Table;

/**
 * The "categoryinfo" table: the category tree.
 */
public class CategoryInfo {
    public static final Table table = new Table("categoryinfo", CategoryField.values());
}
