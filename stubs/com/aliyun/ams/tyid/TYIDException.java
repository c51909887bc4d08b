/*
 * Stand-in for the device account service's client (com.aliyun.ams.tyid), which no registry
 * serves: its error.
 */
package com.aliyun.ams.tyid;

public class TYIDException extends Exception {

    public TYIDException(String message) {
        super(message);
    }
}
