/*
 * No-argument callback; SessionManager calls get on each listener and ignores what it returns.
 */
package app.functions;

import kotlin.Function;

public interface Supplier extends Function {
    Object get();
}
