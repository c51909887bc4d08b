package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * A device of a user of the smart-device service.
 */
public class ZnUserDevModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
