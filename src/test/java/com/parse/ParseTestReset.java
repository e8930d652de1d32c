/*
 * Test helper: Parse keeps static state across the tests of one Robolectric sandbox; its
 * package-private destroy() lets each test's Application initialise it afresh.
 */
package com.parse;

public final class ParseTestReset {

    private ParseTestReset() {
    }

    public static void reset() {
        if (Parse.isInitialized()) {
            Parse.destroy();
        }
    }
}
