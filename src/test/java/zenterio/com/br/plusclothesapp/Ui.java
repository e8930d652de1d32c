/*
 * Test helper: the Parse SDK answers on the main looper, which Robolectric keeps paused, so tests
 * idle it until what they wait for has happened (bounded).
 */
package zenterio.com.br.plusclothesapp;

import android.os.Looper;

import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public final class Ui {

    private Ui() {
    }

    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 12) + "@test.local";
    }
}
