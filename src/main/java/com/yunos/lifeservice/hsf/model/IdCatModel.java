package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * An id and its category.
 */
public class IdCatModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
