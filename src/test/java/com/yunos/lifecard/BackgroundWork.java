package com.yunos.lifecard;

import android.os.AsyncTask;

import com.yunos.lifecard.utils.WorkThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Lets the app's background work end before a test does. Between tests Robolectric empties the
 * queue of shared-preferences writes: an AsyncTask still inside SharedPreferences.Editor.apply()
 * (the home page stores the guide flags on one when the guide ends) then waits for a write that
 * never comes, and holds AsyncTask's serial queue for every later test in the JVM. A cache write
 * still queued on the "lifecard-loader" thread would land in the next test's database.
 */
public final class BackgroundWork {

    private BackgroundWork() {
    }

    public static void finish() throws InterruptedException {
        CountDownLatch tasks = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasks::countDown);
        tasks.await(10, TimeUnit.SECONDS);
        CountDownLatch loader = new CountDownLatch(1);
        WorkThread.post(loader::countDown);
        loader.await(5, TimeUnit.SECONDS);
    }
}
