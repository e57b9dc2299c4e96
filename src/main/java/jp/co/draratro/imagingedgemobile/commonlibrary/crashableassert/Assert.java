package jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert;

/**
 * Crashable assert
 */
public class Assert {
    /**
     * False by default, so assertTrue never throws until setDebugMode(true) is called.
     */
    private static boolean sIsDebug = false;

    /**
     * Set assert crash or not.
     *
     * @param isDebug Set true to crash, set false to never crash.
     */
    public static void setDebugMode(boolean isDebug) {
        sIsDebug = isDebug;
    }

    /**
     * Assert and crash if condition is false and set true by setDebugMode.
     *
     * @param condition The boolean value to assert.
     * @param message   Debug message.
     */
    public static void assertTrue(boolean condition, String message) {
        // The condition is evaluated by the caller even when debug mode is off. Only the throw is
        // skipped.
        if (sIsDebug && !condition) {
            throw new AssertionError(message);
        }
    }
}
