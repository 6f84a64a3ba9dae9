/*
 * Finds the stack frame of whoever called into a given class. The static initializer looks up
 * sun.misc.SharedSecrets and JavaLangAccess by reflection, test-calls both stack methods once, and
 * wraps them in a BackendDependencies stored in javaLangAccess. Any failure leaves that field
 * null. findCallerFrame then reads frames one by one through that accessor, or from the whole
 * getStackTrace array when it is null. It skips frames until it has seen the named class, then
 * returns the first frame from a different class.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class CallerFinder {

    public static final BackendDependencies javaLangAccess;

    static {
        BackendDependencies access = null;
        try {
            Class<?> sharedSecretsClass = Class.forName("sun.misc.SharedSecrets");
            Method getJavaLangAccess = sharedSecretsClass.getMethod("getJavaLangAccess");
            Object langAccessInstance = getJavaLangAccess.invoke(null);

            Method getStackTraceElement = Class.forName("sun.misc.JavaLangAccess")
                    .getMethod("getStackTraceElement", Throwable.class, int.class);
            Method getStackTraceDepth = Class.forName("sun.misc.JavaLangAccess")
                    .getMethod("getStackTraceDepth", Throwable.class);

            // Check that both JavaLangAccess methods can be invoked
            StackTraceElement test = (StackTraceElement)
                    getStackTraceElement.invoke(langAccessInstance, new Throwable(), 0);
            ((Integer) getStackTraceDepth.invoke(langAccessInstance, new Throwable())).intValue();

            access = new BackendDependencies(langAccessInstance,
                    getStackTraceElement, getStackTraceDepth, 7, false);
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable error) {
        }
        // Assigned once here, so a null value stays for the life of the class and every lookup
        // uses the array fallback.
        javaLangAccess = access;
    }

    /**
     * depth is the index of the first frame to inspect. Frames before the first match are skipped,
     * not returned. Example with frames [X, Target, Target, Caller] and depth 0: X is skipped,
     * frames 1 and 2 set the flag, and frame 3 is returned.
     */
    public static StackTraceElement findCallerFrame(final Class<?> systemClassifier,
                                                    Throwable cause, int depth) {
        if (depth < 0) {
            throw new IllegalArgumentException(MessageFormatUtils.format(depth, "skip count cannot be negative: "));
        }

        BackendDependencies callForwarder = javaLangAccess;

        // Without JavaLangAccess, fall back to the full stack trace
        StackTraceElement[] stackTraceElements = callForwarder != null ? null : cause.getStackTrace();

        // Walk past the frames of the given class; running off the end yields null
        boolean hasMatchingCaller = false;
        try {
            while (true) {

                StackTraceElement caller;
                String className;

                if (callForwarder != null) {
                    caller = callForwarder.getStackTraceElement(cause, depth);
                } else {
                    caller = stackTraceElements[depth];
                }

                className = caller.getClassName();
                if (systemClassifier.getName().equals(className)) {
                    hasMatchingCaller = true;
                } else if (hasMatchingCaller) {
                    return caller;
                }
                depth++;

            }
        } catch (Exception ignored) {
            // Walking past the last frame throws, for example ArrayIndexOutOfBoundsException on
            // the array path. So does any accessor failure, and both cases end here as null.
            return null;
        }
    }
}
