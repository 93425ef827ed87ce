/*
 * Empty interface with no methods, so implementing it only tags a type.
 */
package net.zalneza.wordgameslib.views;

public interface ViewMarker {
}
