package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A user of the smart-device service.
 */
public class ZnUserModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
