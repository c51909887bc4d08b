/*
 * Distinct integer codes for scan events and commands, from AUTO_FOCUS at 0x1 up to QUIT at 0x8,
 * so that handlers can tell them apart.
 */
package com.yunos.lifecard.scancode.util;

public class Constant {
    public static final int DECODE_SUCCEEDED    = 0x3;
    public static final int DECODE_FAILED       = 0x4;
    public static final int RETURN_SCAN_RESULT  = 0x5;
    public static final int LAUNCH_PRODUCT_QUERY= 0x6;
    public static final int DECODE              = 0x7;
    public static final int RESTART_PREVIEW     = 0x2;
    public static final int AUTO_FOCUS          = 0x1;
    public static final int QUIT                = 0x8;
}
