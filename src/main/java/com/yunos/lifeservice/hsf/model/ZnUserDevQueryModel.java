package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * Query for the devices of a user.
 */
public class ZnUserDevQueryModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
