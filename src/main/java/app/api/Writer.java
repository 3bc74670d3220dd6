/*
 * Marker interface extending FunctionMarker; it adds no methods of its own.
 */
package app.api;

public interface Writer extends app.base.FunctionMarker {
}
