package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * Paging of a query.
 */
public class PageInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
