/*
 * Integer codes for how a recognition ended, from success through errors and user cancel to no
 * result.
 */
package com.yunos.speech.csp.utils;

public class ResultFlag {
    public final static int SUCCESS = 0;
    public final static int RECOGNIZE_ERROR = 1;
    public final static int RECORDING_ERROR = 2;
    public final static int USER_CANCEL = 3;
    public final static int NOTHING = 4;
}
