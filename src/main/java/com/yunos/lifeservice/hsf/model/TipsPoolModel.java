package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A tip of the tips pool.
 */
public class TipsPoolModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
