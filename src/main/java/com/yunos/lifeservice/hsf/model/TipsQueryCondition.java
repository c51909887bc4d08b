package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * Query over the tips pool.
 */
public class TipsQueryCondition implements Serializable {

    private static final long serialVersionUID = 1L;
}
