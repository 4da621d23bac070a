package com.norlatro.layout.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Lets the SDK's background requests run against the stand-in server and their results reach the
 * main thread.
 */
public final class Flow {
    private Flow() {
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The last ActionCallBack result: its code and data.
     */
    public static final class Result implements com.norlatro.layout.callback.function.ActionCallBack {
        public Integer code;
        public Object data;

        @Override
        public void onActionResult(int code, Object data) {
            this.code = code;
            this.data = data;
        }

        public Result await() {
            Flow.await(() -> code != null);
            return this;
        }
    }
}
