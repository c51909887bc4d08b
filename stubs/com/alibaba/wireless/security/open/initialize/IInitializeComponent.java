/*
 * Stand-in for the security SDK's security store (com.alibaba.wireless.security.open): the
 * initializer. Initialization succeeds (0) when the settings file can be read.
 */
package com.alibaba.wireless.security.open.initialize;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

public interface IInitializeComponent {

    interface IInitFinishListener {
        void onSuccess();

        void onError();
    }

    int initialize(Context context) throws SecException;

    void initializeAsync(Context context) throws SecException;

    void registerInitFinishListener(IInitFinishListener listener) throws SecException;

    void unregisterInitFinishListener(IInitFinishListener listener) throws SecException;
}
