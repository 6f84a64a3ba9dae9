/*
 * Looks up Throwable.addSuppressed(Throwable) by reflection once, when the class loads, and keeps
 * it in addSuppressedMethod. Only public methods of Throwable are scanned, matched by name and a
 * single parameter of type Throwable. If none matches, the field is null, so any use of it must
 * allow for that. A second scan for getSuppressed follows.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class ThrowableSuppressionHelper {
    public static final Method addSuppressedMethod;

    static {
        Method method;
        Method[] methods = Throwable.class.getMethods();
        Checks.checkNotNull(methods);
        int length = methods.length;
        int index = 0;
        while (true) {
            if (index < length) {
                method = methods[index];
                if (Checks.areEqual(method.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    Checks.checkNotNullValue(parameterTypes, "getParameterTypes(...)");
                    Object parameterType = null;
                    // Overloads with any other parameter count leave parameterType null, so the
                    // comparison below fails and the scan moves on.
                    if (parameterTypes.length == 1) {
                        parameterType = parameterTypes[0];
                    }
                    if (Checks.areEqual(parameterType, Throwable.class)) {
                        break;
                    }
                }
                index++;
            } else {
                // Reached only when no public method matched.
                method = null;
                break;
            }
        }
        addSuppressedMethod = method;
        // The result of this lookup is not kept.
        int length2 = methods.length;
        int index2 = 0;
        while (true) {
            if (index2 >= length2) {
                break;
            } else if (Checks.areEqual(methods[index2].getName(), "getSuppressed")) {
                break;
            } else {
                index2++;
            }
        }
    }
}
