package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * Query for a device.
 */
public class ZnDeviceQueryModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
