/*
 * Checked exception with a message; thrown when external storage is not mounted.
 */
package com.yunos.lifecard.share;

public class ShareException extends Exception {
    /**
     * Serial id.
     */
    private static final long serialVersionUID = 1L;

    public ShareException(String detailMessage) {
        super(detailMessage);
    }
}
