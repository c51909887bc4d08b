/*
 * Carries the push Bundle given at construction together with a local Bundle and a result Bundle
 * set later through setters; either getter returns null until its setter has been called.
 */
package com.yunos.lifecard.service.manager;

import android.os.Bundle;

public class NotifyObject {

    private Bundle mPushBundle = null;
    private Bundle mLocalBundle = null;
    private Bundle mResultBundle = null;

    public NotifyObject(Bundle pushBundle) {
        this.mPushBundle = pushBundle;
    }

    public Bundle getPushBundle() {
        return mPushBundle;
    }

    public Bundle getLocalBundle() {
        return mLocalBundle;
    }

    public Bundle getResultBundle() {
        return mResultBundle;
    }

    public void setLocalBundle(Bundle localBundle) {
        this.mLocalBundle = localBundle;
    }

    public void setResultBundle(Bundle resultBundle) {
        this.mResultBundle = resultBundle;
    }

}
