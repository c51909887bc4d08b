package com.yunos.alimobilesearch.util;

import android.os.Handler;

/** Helpers for Consumer. */
public final class Consumers {
    private Consumers() {
    }

    /** A consumer that hands each item on to consumer on handler's thread; it always accepts. */
    public static <A> Consumer<A> createAsyncConsumer(final Handler handler, final Consumer<A> consumer) {
        return new Consumer<A>() {
            @Override
            public boolean consume(final A item) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        consumer.consume(item);
                    }
                });
                return true;
            }
        };
    }
}
