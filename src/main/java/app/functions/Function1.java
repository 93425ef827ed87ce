/*
 * Single-argument untyped callback; MultiActionClickListener invokes one with an adapter position.
 */
package app.functions;

import kotlin.Function;

public interface Function1 extends Function {
    Object invoke(Object value);
}
