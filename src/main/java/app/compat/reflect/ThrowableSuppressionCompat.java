/*
 * Looks up, once when the class loads, the public Throwable method named addSuppressed that takes
 * exactly one Throwable parameter, and publishes it as addSuppressedMethod so callers can invoke
 * it reflectively. The field stays null when no such method is found.
 */
package app.compat.reflect;

import java.lang.reflect.Method;

import util.GameUtils;

public abstract class ThrowableSuppressionCompat {

    public static final Method addSuppressedMethod;

    static {
        Method addSuppressed = null;
        Method getSuppressed = null;
        Method[] methods = Throwable.class.getMethods();
        int length = methods.length;
        int i = 0;
        int i2 = 0;
        while (true) {
            if (i2 >= length) {
                break;
            }
            Method method = methods[i2];
            if (GameUtils.areEqual(method.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                // A method with any other parameter count maps to null, which never equals
                // Throwable.class, so only the one-argument overload matches and ends the search.
                if (GameUtils.areEqual(parameterTypes.length == 1 ? parameterTypes[0] : null, Throwable.class)) {
                    addSuppressed = method;
                    break;
                }
            }
            i2++;
        }
        addSuppressedMethod = addSuppressed;
        int length2 = methods.length;
        while (true) {
            if (i < length2) {
                Method method2 = methods[i];
                if (GameUtils.areEqual(method2.getName(), "getSuppressed")) {
                    getSuppressed = method2;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
    }
}
