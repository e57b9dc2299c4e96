package jp.co.draratro.ips.portalapp.common.log;

import android.os.Debug;
import android.os.Looper;

import jp.co.draratro.ips.portalapp.common.log.AdbLog.Level;

/**
 * Assertion utilities which log failures and throw only when a debugger is connected.
 */
public class AdbAssert {

    /**
     * Reports that it should NOT come here. Overload method of shouldNeverReachHereThrow(Throwable).
     *
     * <pre>
     * Its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     * The tag which will be shown in AdbLog is class name.
     *
     * A calling example.
     *
     * switch (identifier) {
     *   case TYPE_0:
     *     ...
     *     break;
     *   case TYPE_1:
     *     ...
     *     break;
     *   default:
     *     AdbAssert.shouldNeverReachHereThrow(identifier+" is not support.");
     * }
     * </pre>
     *
     * @param message A message for this assertion process.
     */
    public static void shouldNeverReachHereThrow(String message) {
        // Obtains class name who calls this method.
        String classSimpleName = AdbLogFormat.getClassName();
        // The tag is trimmed once. The same trimmed value feeds both isLoggable and log, so the
        // check and the write always agree.
        String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            // The message is built only inside the loggable branch, so nothing is formatted when
            // WARN is off for this tag. Every formatted message in this class passes 2 as the
            // first argument.
            String logMessage = AdbLogFormat.getFormattedMessage(2, message);
            AdbLog.log(trimmedTag, level, logMessage);
        }

        // Throws AssertionError when debugger is connected.
        throwAssertionError();
    }

    /**
     * Reports that it should NOT come here. Overload method of shouldNeverReachHereThrow(String).
     *
     * <pre>
     * Its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     * The tag which will be shown in AdbLog is class name.
     * </pre>
     *
     * @param throwable Throwable instance.
     */
    public static void shouldNeverReachHereThrow(Throwable throwable) {
        // Obtains class name who calls this method.
        String classSimpleName = AdbLogFormat.getClassName();
        String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            // The throwable goes to AdbLog as is, without getFormattedMessage, so no caller text
            // or suffix is added.
            AdbLog.log(trimmedTag, level, throwable);
        }

        // Throws AssertionError when debugger is connected.
        throwAssertionError();
    }

    /**
     * Checks whether the condition is true and returns the condition. Throwing variant of isTrue(boolean, String).
     *
     * <pre>
     * If the condition is false then its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     * The tag which will be shown in AdbLog is class name.
     *
     * A calling example.
     *
     * Object target = doSomething();
     * boolean isModified = doSomething(target);
     * if (AdbAssert.isTrueThrow(isModified, "This target should be modified.")) {
     *   doSomething();
     * }
     *
     * <strong>Note:</strong>
     * <strong>Please do not use this method in Assert class for an "assertNull", "assertSame" etc. methods.</strong>
     * </pre>
     *
     * @param curStatus Condition result.
     * @param message A message for this assertion process.
     * @return Whether curStatus is true or false.
     */
    public static boolean isTrueThrow(boolean curStatus, String message) {
        // The passing case returns before any tag lookup or logging, so a true condition costs
        // only this test.
        if (curStatus) {
            return true;
        } else {
            // Obtains class name who calls this method.
            String classSimpleName = AdbLogFormat.getClassName();
            String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The suffix is appended after formatting, so the logged text ends with the
                // caller's message followed by " is false.".
                String logMessage = AdbLogFormat.getFormattedMessage(2, message)+" is false.";
                AdbLog.log(trimmedTag, level, logMessage);
            }

            // Throws AssertionError when debugger is connected.
            throwAssertionError();

            // This is reached only when no debugger is attached, since throwAssertionError has
            // thrown otherwise. Callers then receive false and take their failure branch.
            return false;
        }
    }

    /**
     * Checks whether the condition is false and returns the condition. Throwing variant of isFalse(boolean, String).
     *
     * <pre>
     * If the condition is true then its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     * The tag which will be shown in AdbLog is class name.
     *
     * A calling example.
     * Expected: false
     *
     * Object target = doSomething();
     * boolean isModified = doSomething(target);
     * if (AdbAssert.isFalseThrow(isModified, "This target should not be modified.")) {
     *   doSomething();
     * }
     *
     * <strong>Note:</strong>
     * <strong>Please do not use this method in Assert class for an "assertNull", "assertSame" etc. methods.</strong>
     * </pre>
     *
     * @param curStatus Condition result.
     * @param message A message for this assertion process.
     * @return Whether curStatus is false or not.
     */
    public static boolean isFalseThrow(boolean curStatus, String message) {
        // The return value reports whether the expectation held, so false input gives true.
        if (!curStatus) {
            return true;
        } else {
            // Obtains class name who calls this method.
            String classSimpleName = AdbLogFormat.getClassName();
            String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // Appended after formatting, so the log ends with " is true.".
                String logMessage = AdbLogFormat.getFormattedMessage(2, message)+" is true.";
                AdbLog.log(trimmedTag, level, logMessage);
            }
            // Throws AssertionError when debugger is connected.
            throwAssertionError();

            // This runs only without a debugger attached. The caller gets false because the
            // expectation failed.
            return false;
        }
    }

    /**
     * Checks an object is null or not and returns the condition. Throwing variant of isNull(Object, String).
     *
     * <pre>
     * If the condition is false then its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     * The tag which will be shown in AdbLog is class name.
     *
     * <strong>Please do not use this method in Assert class for an "assertNull" etc. methods.</strong>
     * </pre>
     *
     * @param obj The object what you want to null check.
     * @param message A message for this assertion process.
     * @return Whether the object is null or not null.
     */
    public static boolean isNullThrow(Object obj, String message) {
        // A null object is the expected case here and returns without logging or throwing.
        if (obj == null) {
            return true;
        } else {
            // Obtains class name who calls this method.
            String classSimpleName = AdbLogFormat.getClassName();
            String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The suffix states what was found, so the log ends with " is not null.".
                String logMessage = AdbLogFormat.getFormattedMessage(2, message)+" is not null.";
                AdbLog.log(trimmedTag, level, logMessage);
            }
            // Throws AssertionError when debugger is connected.
            throwAssertionError();

            // This is reached only when no debugger is attached. A non-null object always yields
            // false.
            return false;
        }
    }

    /**
     * Checks an object is null or not and returns the condition. Throwing variant of isNotNull(Object, String).
     *
     * <pre>
     * If the condition is false then its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     * The tag which will be shown in AdbLog is class name.
     *
     * <strong>Please do not use this method in Assert class for an "assertNotNull" etc. methods.</strong>
     * </pre>
     *
     * @param obj The object what you want to null check.
     * @param message A message for this assertion process.
     * @return Whether the object is null or not null.
     */
    public static boolean isNotNullThrow(Object obj, String message) {
        // A non-null object passes immediately with no logging.
        if (obj != null) {
            return true;
        } else {
            // Obtains class name who calls this method.
            String classSimpleName = AdbLogFormat.getClassName();
            String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The log ends with " is null.", appended after formatting.
                String logMessage = AdbLogFormat.getFormattedMessage(2, message)+" is null.";
                AdbLog.log(trimmedTag, level, logMessage);
            }
            // Throws AssertionError when debugger is connected.
            throwAssertionError();

            // This is reached only without a debugger attached, after logging if WARN is enabled.
            return false;
        }
    }

    /**
     * Checks current thread is UI Thread. Overload method of isUiThreadThrow(String).
     *
     * <pre>
     * If current thread is UI Thread then nothing will be happened if not [AssertionError] will be thrown only when debugger is connected.
     * The tag which will be shown in AdbLog is class name.
     *
     * A calling example.
     * protected void onHandleIntent(Intent intent) {
     *   AdbAssert.isUiThreadThrow();
     * }
     * </pre>
     */
    public static void isUiThreadThrow() {
        // The calling thread is compared with the main looper's thread. The empty branch is the
        // passing case and neither logs nor throws.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            // do nothing, this method has been called from the UI thread.
        } else {
            // Obtains class name who calls this method.
            String classSimpleName = AdbLogFormat.getClassName();
            String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The text is fixed, so the caller is identified only by the class-name tag.
                String logMessage = AdbLogFormat.getFormattedMessage(2, "This method has been called from non-UI thread.");
                AdbLog.log(trimmedTag, level, logMessage);
            }
            // Throws AssertionError when debugger is connected.
            throwAssertionError();
        }
    }

    /**
     * Reports that it should NOT come here. Overload method of shouldNeverReachHere(Throwable).
     *
     * <pre>
     * Its logging level is [Warning] but not throw [AssertionError].
     * The tag which will be shown in AdbLog is class name.
     *
     * A calling example.
     *
     * switch (identifier) {
     *   case TYPE_0:
     *     ...
     *     break;
     *   case TYPE_1:
     *     ...
     *     break;
     *   default:
     *     AdbAssert.shouldNeverReachHere(identifier+" is not support.");
     * }
     * </pre>
     *
     * @param message A message for this assertion process.
     */
    public static void shouldNeverReachHere(String message) {
        // Obtains class name who calls this method.
        String classSimpleName = AdbLogFormat.getClassName();
        // This logs exactly like shouldNeverReachHereThrow(String) but never calls
        // throwAssertionError. Execution continues at the caller even with a debugger attached.
        String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            String logMessage = AdbLogFormat.getFormattedMessage(2, message);
            AdbLog.log(trimmedTag, level, logMessage);
        }
    }

    /**
     * Reports that it should NOT come here. Overload method of shouldNeverReachHere(String).
     *
     * <pre>
     * Its logging level is [Warning] but not throw [AssertionError].
     * The tag which will be shown in AdbLog is class name.
     * </pre>
     *
     * @param throwable Throwable instance.
     */
    public static void shouldNeverReachHere(Throwable throwable) {
        // Obtains class name who calls this method.
        String classSimpleName = AdbLogFormat.getClassName();
        // There is no throw here either. Only the throwable itself is logged, when WARN is enabled
        // for the tag.
        String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            AdbLog.log(trimmedTag, level, throwable);
        }

    }

    /**
     * Checks whether the condition is true and returns the condition. Overload method of isTrue(boolean, String, String).
     *
     * <pre>
     * If the condition is false then its logging level is [Warning] but not throw [AssertionError].
     * The tag which will be shown in AdbLog is class name.
     *
     * A calling example.
     *
     * Object target = doSomething();
     * boolean isModified = doSomething(target);
     * if (AdbAssert.isTrue(isModified, "This target should be modified.")) {
     *   doSomething();
     * }
     *
     * <strong>Note:</strong>
     * <strong>Please do not use this method in Assert class for an "assertNull", "assertSame" etc. methods.</strong>
     * </pre>
     *
     * @param curStatus Condition result.
     * @param message A message for this assertion process.
     * @return Whether curStatus is true or false.
     */
    public static boolean isTrue(boolean curStatus, String message) {
        // When curStatus is true.
        if (curStatus) {
            // This is the non-throwing variant. A false condition is logged and returned, and it
            // never raises AssertionError even under a debugger.
            return true;
        }
        // Obtains class name who calls this method.
        String classSimpleName = AdbLogFormat.getClassName();
        String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            // This uses the same " is false." suffix as isTrueThrow, so logs from both variants
            // read alike.
            String logMessage = AdbLogFormat.getFormattedMessage(2, message)+" is false.";
            AdbLog.log(trimmedTag, level, logMessage);
        }

        return false;
    }

    /**
     * Checks whether the condition is false and returns the condition. Overload method of isFalse(boolean, String, String).
     *
     * <pre>
     * If the condition is true then its logging level is [Warning] but not throw [AssertionError].
     * The tag which will be shown in AdbLog is class name.
     *
     * A calling example.
     * Expected: false
     *
     * Object target = doSomething();
     * boolean isModified = doSomething(target);
     * if (AdbAssert.isFalse(isModified, "This target should not be modified.")) {
     *   doSomething();
     * }
     *
     * <strong>Note:</strong>
     * <strong>Please do not use this method in Assert class for an "assertNull", "assertSame" etc. methods.</strong>
     * </pre>
     *
     * @param curStatus Condition result.
     * @param message A message for this assertion process.
     * @return Whether curStatus is false or not.
     */
    public static boolean isFalse(boolean curStatus, String message) {
        // When curStatus is false.
        if (!curStatus) {
            // Returns true when the expectation held, so false input gives true.
            return true;
        }
        // Obtains class name who calls this method.
        String classSimpleName = AdbLogFormat.getClassName();
        String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            // The log ends with " is true.", and no AssertionError follows.
            String logMessage = AdbLogFormat.getFormattedMessage(2, message)+" is true.";
            AdbLog.log(trimmedTag, level, logMessage);
        }
        return false;
    }

    /**
     * Checks an object is null or not and returns the condition. Overload method of isNull(Object, String, String).
     *
     * <pre>
     * If the condition is false then its logging level is [Warning] but not throw [AssertionError].
     * The tag which will be shown in AdbLog is class name.
     *
     * <strong>Please do not use this method in Assert class for an "assertNull" etc. methods.</strong>
     * </pre>
     *
     * @param obj The object what you want to null check.
     * @param message A message for this assertion process.
     * @return Whether the object is null or not null.
     */
    public static boolean isNull(Object obj, String message) {
        if (obj == null) {
            // Null is the expected case and returns true without logging.
            return true;
        } else {
            // Obtains class name who calls this method.
            String classSimpleName = AdbLogFormat.getClassName();
            String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The log ends with " is not null.". This variant never throws.
                String errLogMsg = AdbLogFormat.getFormattedMessage(2, message)+" is not null.";
                AdbLog.log(trimmedTag, level, errLogMsg);
            }

            return false;
        }
    }

    /**
     * Checks an object is null or not and returns the condition. Overload method of isNotNull(Object, String, String).
     *
     * <pre>
     * If the condition is false then its logging level is [Warning] but not throw [AssertionError].
     * The tag which will be shown in AdbLog is class name.
     *
     * <strong>Please do not use this method in Assert class for an "assertNotNull" etc. methods.</strong>
     * </pre>
     *
     * @param obj The object what you want to null check.
     * @param message A message for this assertion process.
     * @return Whether the object is null or not null.
     */
    public static boolean isNotNull(Object obj, String message) {
        if (obj != null) {
            // A non-null object passes and returns without logging.
            return true;
        } else {
            // Obtains class name who calls this method.
            String classSimpleName = AdbLogFormat.getClassName();
            String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The log ends with " is null.". No AssertionError follows, with or without a
                // debugger.
                String errLogMsg = AdbLogFormat.getFormattedMessage(2, message)+" is null.";
                AdbLog.log(trimmedTag, level, errLogMsg);
            }

            return false;
        }
    }

    /**
     * Checks an object is instance of specified class or not.
     *
     * <pre>
     * If the condition is false then its logging level is [Warning].
     * The tag which will be shown in AdbLog is class name.
     * </pre>
     *
     * @param obj The object what you want to check.
     * @param clazz The specified class.
     * @return Whether the object is instance of the specified class or not.
     */
    public static boolean isInstanceOf(Object obj, Class<?> clazz) {
        // clazz.isInstance(null) is false, so a null obj always fails. clazz itself must be
        // non-null, or this line throws NullPointerException.
        if (clazz.isInstance(obj)) {
            return true;
        } else {
            // Obtains class name who calls this method.
            String classSimpleName = AdbLogFormat.getClassName();
            String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // A null obj is named "null" because getClass() on it would throw. An Integer
                // checked against String logs "Integer is not instance of String.". This text
                // skips getFormattedMessage.
                String objName = (obj == null) ? "null" : obj.getClass().getSimpleName();
                String logMessage = objName+" is not instance of "+clazz.getSimpleName()+".";
                AdbLog.log(trimmedTag, level, logMessage);
            }
            // This method never calls throwAssertionError, so a mismatch only logs and returns
            // false.
            return false;
        }
    }

    /**
     * Check if the value is 0.
     *
     * <pre>
     * If the condition is false then its logging level is [Warning].
     * The tag which will be shown in AdbLog is class name.
     *
     * <strong>Please do not use this method in Assert class for an "assertEquals(int, int)" etc. methods.</strong>
     * </pre>
     *
     * @param value The value what you want to check.
     * @param message A message for this assertion process.
     * @return Whether or not the object is zero.
     */
    public static boolean isZero(int value, String message) {
        // Only exactly 0 passes. Any negative or positive value is logged.
        if (value == 0) {
            return true;
        } else {
            // Obtains class name who calls this method.
            String classSimpleName = AdbLogFormat.getClassName();
            String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The log ends with " is not zero."; the actual value is not included.
                String logMessage = AdbLogFormat.getFormattedMessage(2, message)+" is not zero.";
                AdbLog.log(trimmedTag, level, logMessage);
            }
            return false;
        }
    }

    /**
     * Check if the value is a positive number.
     *
     * <pre>
     * If the condition is false then its logging level is [Warning].
     * The tag which will be shown in AdbLog is class name.
     *
     * <strong>Please do not use this method in Assert class for an "assertEquals(int, int)" etc. methods.</strong>
     * </pre>
     *
     * @param value The value what you want to check.
     * @param message A message for this assertion process.
     * @return Whether or not the object is greater than 0.
     */
    public static boolean isPositive(int value, String message) {
        // Zero fails here. isAtLeast0 is the check that accepts 0.
        if (value > 0) {
            return true;
        } else {
            // Obtains class name who calls this method.
            String classSimpleName = AdbLogFormat.getClassName();
            String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The actual value is appended in brackets. For -3 the log ends with " <= 0 [-3]".
                String logMessage = AdbLogFormat.getFormattedMessage(2, message)+" <= 0 ["+value+"]";
                AdbLog.log(trimmedTag, level, logMessage);
            }
            return false;
        }
    }

    /**
     * Check if the value is at least 0.
     *
     * <pre>
     * If the condition is false then its logging level is [Warning].
     * The tag which will be shown in AdbLog is class name.
     *
     * <strong>Please do not use this method in Assert class for an "assertEquals(int, int)" etc. methods.</strong>
     * </pre>
     *
     * @param value The value what you want to check.
     * @param message A message for this assertion process.
     * @return Whether or not the object is greater or equals to 0.
     */
    public static boolean isAtLeast0(int value, String message) {
        // Zero passes. Only negative values are logged.
        if (value >= 0) {
            return true;
        } else {
            // Obtains class name who calls this method.
            String classSimpleName = AdbLogFormat.getClassName();
            String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // For -1 the log ends with " < 0 [-1]".
                String logMessage = AdbLogFormat.getFormattedMessage(2, message)+" < 0 ["+value+"]";
                AdbLog.log(trimmedTag, level, logMessage);
            }
            return false;
        }
    }

    /**
     * Reports that it should NOT come here. Overload method of shouldNeverReachHereThrow(String, Throwable).
     *
     * <pre>
     * Its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     *
     * A calling example.
     *
     * switch (identifier) {
     *   case TYPE_0:
     *     ...
     *     break;
     *   case TYPE_1:
     *     ...
     *     break;
     *   default:
     *     AdbAssert.shouldNeverReachHereThrow("TestTag", identifier+" is not support.");
     * }
     * </pre>
     *
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param message A message for this assertion process.
     */
    public static void shouldNeverReachHereThrow(String fixedTag, String message) {
        // The caller supplies the tag, so no class-name lookup is made. The tag is still trimmed
        // before both the check and the write.
        String trimmedTag = AdbLogFormat.trimTag(fixedTag);

        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            // This is built only when WARN is enabled for the trimmed tag.
            String logMessage = AdbLogFormat.getFormattedMessage(2, message);
            AdbLog.log(trimmedTag, level, logMessage);
        }

        // Throws AssertionError when debugger is connected.
        throwAssertionError();
    }

    /**
     * Reports that it should NOT come here. Overload method of shouldNeverReachHereThrow(String, String).
     *
     * <pre>
     * Its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     * </pre>
     *
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param throwable Throwable instance.
     */
    public static void shouldNeverReachHereThrow(String fixedTag, Throwable throwable) {
        // fixedTag is trimmed here exactly as in the message overload, so both overloads log under
        // the same tag.
        String trimmedTag = AdbLogFormat.trimTag(fixedTag);

        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            AdbLog.log(trimmedTag, level, throwable);
        }

        // Throws AssertionError when debugger is connected.
        throwAssertionError();
    }

    /**
     * Checks whether the condition is true and returns the condition.
     * Throwing variant of isTrue(boolean, String, String).
     *
     * <pre>
     * If the condition is false then its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     *
     * A calling example.
     *
     * Object target = doSomething();
     * boolean isModified = doSomething(target);
     * if (AdbAssert.isTrueThrow(isModified, "TestTag", "This target should be modified.")) {
     *   doSomething();
     * }
     *
     * <strong>Note:</strong>
     * <strong>Please do not use this method in Assert class for an "assertNull", "assertSame" etc. methods.</strong>
     * </pre>
     *
     * @param curStatus Condition result.
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param message A message for this assertion process.
     * @return Whether curStatus is true or false.
     */
    public static boolean isTrueThrow(boolean curStatus, String fixedTag, String message) {
        if (curStatus) {
            return true;
        } else {
            // The trimmed fixedTag replaces the class-name lookup used by the two-argument
            // isTrueThrow.
            String trimmedTag = AdbLogFormat.trimTag(fixedTag);

            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The log ends with " is false.", appended after formatting.
                String logMessage = AdbLogFormat.getFormattedMessage(2, message)+" is false.";
                AdbLog.log(trimmedTag, level, logMessage);
            }
            // Throws AssertionError when debugger is connected.
            throwAssertionError();

            // This is reached only without a debugger attached. Callers get false.
            return false;
        }
    }

    /**
     * Checks whether the condition is true and returns the condition.
     * Throwing variant of isTrue(boolean, String, Throwable).
     *
     * <pre>
     * If the condition is false then its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     * </pre>
     *
     * @param curStatus Condition result.
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param throwable Throwable instance.
     * @return Whether curStatus is true or false.
     */
    public static boolean isTrueThrow(boolean curStatus, String fixedTag, Throwable throwable) {
        if (curStatus) {
            return true;
        } else {
            // The tag is trimmed before isLoggable, so the check matches the tag actually written.
            String trimmedTag = AdbLogFormat.trimTag(fixedTag);

            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // Only the throwable is logged, with no caller message or suffix.
                AdbLog.log(trimmedTag, level, throwable);
            }
            // Throws AssertionError when debugger is connected.
            throwAssertionError();

            // This is reached only when throwAssertionError did not throw. It returns false so the
            // caller can branch.
            return false;
        }
    }

    /**
     * Checks whether the condition is false and returns the condition.
     * Throwing variant of isFalse(boolean, String, String).
     *
     * <pre>
     * If the condition is true then its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     *
     * A calling example.
     * Expected: false
     *
     * Object target = doSomething();
     * boolean isModified = doSomething(target);
     * if (AdbAssert.isFalseThrow(isModified, "TestTag", "This target should not be modified.")) {
     *   doSomething();
     * }
     *
     * <strong>Note:</strong>
     * <strong>Please do not use this method in Assert class for an "assertNull", "assertSame" etc. methods.</strong>
     * </pre>
     *
     * @param curStatus Condition result.
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param message A message for this assertion process.
     * @return Whether curStatus is false or not.
     */
    public static boolean isFalseThrow(boolean curStatus, String fixedTag, String message) {
        if (!curStatus) {
            return true;
        } else {
            // The trimmed fixedTag is used in place of the caller's class name.
            String trimmedTag = AdbLogFormat.trimTag(fixedTag);

            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                String logMessage = AdbLogFormat.getFormattedMessage(2, message);
                AdbLog.log(trimmedTag, level, logMessage);
            }
            // Throws AssertionError when debugger is connected.
            throwAssertionError();

            // This is reached only without a debugger attached.
            return false;
        }
    }

    /**
     * Checks an object is null or not and returns the condition. Throwing variant of isNull(Object, String, String).
     *
     * <pre>
     * If the condition is false then its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     *
     * <strong>Please do not use this method in Assert class for an "assertNull" etc. methods.</strong>
     * </pre>
     *
     * @param obj The object what you want to null check.
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param message A message for this assertion process.
     * @return Whether the object is null or not null.
     */
    public static boolean isNullThrow(Object obj, String fixedTag, String message) {
        if (obj == null) {
            return true;
        } else {
            // The tag is trimmed before both isLoggable and log.
            String trimmedTag = AdbLogFormat.trimTag(fixedTag);

            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The log ends with " is not null.".
                String errLogMsg = AdbLogFormat.getFormattedMessage(2, message)+" is not null.";
                AdbLog.log(trimmedTag, level, errLogMsg);
            }
            // Throws AssertionError when debugger is connected.
            throwAssertionError();

            // This is reached only without a debugger attached.
            return false;
        }
    }

    /**
     * Checks an object is null or not and returns the condition. Throwing variant of isNotNull(Object, String, String).
     *
     * <pre>
     * If the condition is false then its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     *
     * <strong>Please do not use this method in Assert class for an "assertNotNull" etc. methods.</strong>
     * </pre>
     *
     * @param obj The object what you want to null check.
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param message A message for this assertion process.
     * @return Whether the object is null or not null.
     */
    public static boolean isNotNullThrow(Object obj, String fixedTag, String message) {
        if (obj != null) {
            return true;
        } else {
            // The tag is trimmed before both isLoggable and log.
            String trimmedTag = AdbLogFormat.trimTag(fixedTag);

            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The log ends with " is null.".
                String errLogMsg = AdbLogFormat.getFormattedMessage(2, message)+" is null.";
                AdbLog.log(trimmedTag, level, errLogMsg);
            }
            // Throws AssertionError when debugger is connected.
            throwAssertionError();

            // This is reached only when no debugger is attached. A null object always yields
            // false.
            return false;
        }
    }

    /**
     * Checks current thread is UI Thread. Overload method of isUiThreadThrow().
     *
     * <pre>
     * If current thread is UI Thread then nothing will be happened.
     * If not then logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     *
     * A calling example.
     * protected void onHandleIntent(Intent intent) {
     *   AdbAssert.isUiThreadThrow(TAG);
     * }
     * </pre>
     *
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     */
    public static void isUiThreadThrow(String fixedTag) {
        // This returns early on the UI thread. Neither branch looks up the class name, because the
        // tag comes from fixedTag.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            return;

        } else {
            String trimmedTag = AdbLogFormat.trimTag(fixedTag);

            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The fixed text matches isUiThreadThrow(), so both overloads log the same
                // wording.
                String logMessage = AdbLogFormat.getFormattedMessage(2, "This method has been called from non-UI thread.");
                AdbLog.log(trimmedTag, level, logMessage);
            }
            // Throws AssertionError when debugger is connected.
            throwAssertionError();
        }
    }

    /**
     * Reports that it should NOT come here. Overload method of shouldNeverReachHere(String, Throwable).
     *
     * <pre>
     * Its logging level is [Warning] but not throw [AssertionError].
     * The tag is used as given, without trimming.
     *
     * A calling example.
     *
     * switch (identifier) {
     *   case TYPE_0:
     *     ...
     *     break;
     *   case TYPE_1:
     *     ...
     *     break;
     *   default:
     *     AdbAssert.shouldNeverReachHere("TestTag", identifier+" is not support.");
     * }
     * </pre>
     *
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param message A message for this assertion process.
     */
    public static void shouldNeverReachHere(String fixedTag, String message) {

        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(fixedTag, level)) {
            // fixedTag is used untrimmed for both isLoggable and log, unlike the other fixed-tag
            // methods, which call trimTag first.
            String logMessage = AdbLogFormat.getFormattedMessage(2, message);
            AdbLog.log(fixedTag, level, logMessage);
        }
    }

    /**
     * Reports that it should NOT come here. Overload method of shouldNeverReachHere(String, String).
     *
     * <pre>
     * Its logging level is [Warning] but not throw [AssertionError].
     * </pre>
     *
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param throwable Throwable instance.
     */
    public static void shouldNeverReachHere(String fixedTag, Throwable throwable) {
        // Unlike shouldNeverReachHere(String, String), this overload trims fixedTag before use.
        String trimmedTag = AdbLogFormat.trimTag(fixedTag);

        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            AdbLog.log(trimmedTag, level, throwable);
        }
    }

    /**
     * Checks whether the condition is true and returns the condition. Overload method of isTrue(boolean, String).
     *
     * <pre>
     * If the condition is false then its logging level is [Warning] but not throw [AssertionError].
     *
     * A calling example.
     *
     * Object target = doSomething();
     * boolean isModified = doSomething(target);
     * if (AdbAssert.isTrue(isModified, "TestTag", "This target should be modified.")) {
     *   doSomething();
     * }
     *
     * <strong>Note:</strong>
     * <strong>Please do not use this method in Assert class for an "assertNull", "assertSame" etc. methods.</strong>
     * </pre>
     *
     * @param curStatus Condition result.
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param message A message for this assertion process.
     * @return Whether curStatus is true or false.
     */
    public static boolean isTrue(boolean curStatus, String fixedTag, String message) {
        // When curStatus is true.
        if (curStatus) {
            return true;
        }
        // The tag is trimmed before use. This variant never throws.
        String trimmedTag = AdbLogFormat.trimTag(fixedTag);

        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            // The log ends with " is false.".
            String logMessage = AdbLogFormat.getFormattedMessage(2, message)+" is false.";
            AdbLog.log(trimmedTag, level, logMessage);
        }
        // A false condition always returns false here, whether or not a debugger is attached.
        return false;
    }

    /**
     * Checks whether the condition is true and returns the condition. Overload method of isTrue(boolean, String, String).
     *
     * <pre>
     * If the condition is false then the throwable is logged at [Warning] but not throw [AssertionError].
     * </pre>
     *
     * @param curStatus Condition result.
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param throwable Throwable instance.
     * @return Whether curStatus is true or false.
     */
    public static boolean isTrue(boolean curStatus, String fixedTag, Throwable throwable) {
        // When curStatus is true.
        if (curStatus) {
            return true;
        }
        // The trimmed tag is used for both the check and the write.
        String trimmedTag = AdbLogFormat.trimTag(fixedTag);

        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            // Only the throwable is logged. No message is formatted.
            AdbLog.log(trimmedTag, level, throwable);
        }
        return false;
    }

    /**
     * Checks whether the condition is false and returns the condition. Overload method of isFalse(boolean, String).
     *
     * <pre>
     * If the condition is true then its logging level is [Warning] but not throw [AssertionError].
     *
     * A calling example.
     * Expected: false
     *
     * Object target = doSomething();
     * boolean isModified = doSomething(target);
     * if (AdbAssert.isFalse(isModified, "TestTag", "This target should not be modified.")) {
     *   doSomething();
     * }
     *
     * <strong>Note:</strong>
     * <strong>Please do not use this method in Assert class for an "assertNull", "assertSame" etc. methods.</strong>
     * </pre>
     *
     * @param curStatus Condition result.
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param message A message for this assertion process.
     * @return Whether curStatus is false or not.
     */
    public static boolean isFalse(boolean curStatus, String fixedTag, String message) {
        // When curStatus is false.
        if (!curStatus) {
            return true;
        }
        // The tag is trimmed before use. This variant never throws.
        String trimmedTag = AdbLogFormat.trimTag(fixedTag);
        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            // The log ends with " is true.".
            String logMessage = AdbLogFormat.getFormattedMessage(2, message)+" is true.";
            AdbLog.log(trimmedTag, level, logMessage);
        }
        return false;
    }

    /**
     * Checks an object is null or not and returns the condition. Overload method of isNull(Object, String).
     *
     * <pre>
     * If the condition is false then its logging level is [Warning] but not throw [AssertionError].
     *
     * <strong>Please do not use this method in Assert class for an "assertNull" etc. methods.</strong>
     * </pre>
     *
     * @param obj The object what you want to null check.
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param message A message for this assertion process.
     * @return Whether the object is null or not null.
     */
    public static boolean isNull(Object obj, String fixedTag, String message) {
        if (obj == null) {
            return true;
        } else {
            // The tag is trimmed before use. No AssertionError is raised on failure.
            String trimmedTag = AdbLogFormat.trimTag(fixedTag);

            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The log ends with " is not null.".
                String errLogMsg = AdbLogFormat.getFormattedMessage(2, message)+" is not null.";
                AdbLog.log(trimmedTag, level, errLogMsg);
            }

            return false;
        }
    }

    /**
     * Checks an object is null or not and returns the condition. Overload method of isNotNull(Object, String).
     *
     * <pre>
     * If the condition is false then its logging level is [Warning] but not throw [AssertionError].
     *
     * <strong>Please do not use this method in Assert class for an "assertNotNull" etc. methods.</strong>
     * </pre>
     *
     * @param obj The object what you want to null check.
     * @param fixedTag The fixed tag for showing the result in AdbLog.
     * @param message A message for this assertion process.
     * @return Whether the object is null or not null.
     *
     */
    public static boolean isNotNull(Object obj, String fixedTag, String message) {
        if (obj != null) {
            return true;
        } else {
            // The tag is trimmed before use. No AssertionError is raised on failure.
            String trimmedTag = AdbLogFormat.trimTag(fixedTag);

            // Defines the level.
            Level level = Level.WARN;

            // Record the error message in AdbLog when logging is available, otherwise skip the process.
            if (AdbLog.isLoggable(trimmedTag, level)) {
                // The log ends with " is null.".
                String errLogMsg = AdbLogFormat.getFormattedMessage(2, message)+" is null.";
                AdbLog.log(trimmedTag, level, errLogMsg);
            }

            return false;
        }
    }

    /**
     * Asserts that the method has not been implemented. Overload method of [void notImplemented(String)].
     *
     * <pre>
     * Its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     * The tag which will be shown in AdbLog is class name.
     *
     * A calling example.
     *
     * public void doSomething () {
     *   AdbAssert.notImplemented();
     * }
     * </pre>
     */
    public static void notImplemented() {
        // Obtains class name who calls this method.
        String classSimpleName = AdbLogFormat.getClassName();
        // The tag comes from the caller's class name, as in the other tagless methods.
        String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            // The text is fixed, so the log does not say which method was unimplemented beyond the
            // tag.
            String logMessage = AdbLogFormat.getFormattedMessage(2, "This method is not implemented.");
            AdbLog.log(trimmedTag, level, logMessage);
        }

        // Throws AssertionError when debugger is connected.
        throwAssertionError();
    }

    /**
     * Asserts that the method has not been implemented.
     *
     * <pre>
     * Its logging level is [Warning] and [AssertionError] will be thrown only when debugger is connected.
     * The tag which will be shown in AdbLog is class name.
     *
     * A calling example.
     *
     * public void doSomething () {
     *   AdbAssert.notImplemented("!!! -- doSomething -- !!!");
     * }
     * </pre>
     *
     * @param message A message for this assertion process.
     */
    public static void notImplemented(String message) {
        // Obtains class name who calls this method.
        String classSimpleName = AdbLogFormat.getClassName();
        String trimmedTag = AdbLogFormat.trimTag(classSimpleName);
        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            // The suffix is appended before formatting, not after as in the assertion methods.
            // "doSomething" becomes "doSomething is not implemented.", and a null message becomes
            // "null is not implemented.".
            String logMessage = AdbLogFormat.getFormattedMessage(2, message+" is not implemented.");
            AdbLog.log(trimmedTag, level, logMessage);
        }

        // Throws AssertionError when debugger is connected.
        throwAssertionError();
    }

    /**
     * Asserts that the method has not been implemented.
     * No Assertion Error will be thrown in order to avoid abnormal termination of development running.
     *
     * <pre>
     * Its logging level is [Warning] but not throw [AssertionError].
     * The tag which will be shown in AdbLog is class name.
     *
     * A calling example.
     *
     * public void doSomething () {
     *   AdbAssert.notImplementedNotThrow();
     * }
     * </pre>
     */
    public static void notImplementedNotThrow() {
        // Obtains class name who calls this method.
        String classSimpleName = AdbLogFormat.getClassName();
        // This matches notImplemented() except that throwAssertionError is never called.
        String trimmedTag = AdbLogFormat.trimTag(classSimpleName);

        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            // This is the same fixed text as notImplemented(), so both variants read alike in the
            // log.
            String logMessage = AdbLogFormat.getFormattedMessage(2, "This method is not implemented.");
            AdbLog.log(trimmedTag, level, logMessage);
        }
    }

    /**
     * Asserts that the method has not been implemented.
     * No Assertion Error will be thrown in order to avoid abnormal termination of development running.
     *
     * <pre>
     * Its logging level is [Warning] but not throw [AssertionError].
     * The tag which will be shown in AdbLog is class name.
     *
     * A calling example.
     *
     * public void doSomething () {
     *   AdbAssert.notImplementedNotThrow("!!! -- doSomething -- !!!");
     * }
     * </pre>
     *
     * @param message A message for this assertion process.
     */
    public static void notImplementedNotThrow(String message) {
        // Obtains class name who calls this method.
        String classSimpleName = AdbLogFormat.getClassName();
        // This matches notImplemented(String) except that it never throws.
        String trimmedTag = AdbLogFormat.trimTag(classSimpleName);

        // Defines the level.
        Level level = Level.WARN;

        // Record the error message in AdbLog when logging is available, otherwise skip the process.
        if (AdbLog.isLoggable(trimmedTag, level)) {
            // The suffix is joined to the message before formatting, with the same null handling
            // as notImplemented(String).
            String logMessage = AdbLogFormat.getFormattedMessage(2, message+" is not implemented.");
            AdbLog.log(trimmedTag, level, logMessage);
        }
    }

    /**
     * Throws an AssertionError with a message.
     * It is only thrown when there is a debugger connected,
     * otherwise nothing will happen and the app's development running will be kept.
     */
    private static void throwAssertionError() {
        // isDebuggerConnected reflects the moment of the call. The same failure may throw in one
        // run and only log in another.
        if (Debug.isDebuggerConnected()) {
            // AssertionError is an Error, so catch (Exception) blocks in callers do not intercept
            // it, and it leaves the public assertion method.
            throw new AssertionError("Unfortunately, an error has occurred. See the stack trace for details.");
        }
    }
}
