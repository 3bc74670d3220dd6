/*
 * Marker interface extending FunctionMarker; it adds no methods of its own.
 */
package app.api;

public interface Emitter extends app.base.FunctionMarker {
}
