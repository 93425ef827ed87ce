/*
 * Untyped three-argument function that returns an Object and is typed as a Kotlin Function.
 */
package app.functions;

import kotlin.Function;

public interface Function3 extends Function {
    Object apply(Object first, Object second, Object third);
}
