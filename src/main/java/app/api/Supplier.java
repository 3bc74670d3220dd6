/*
 * Declares get, which takes no arguments and returns an untyped Object.
 */
package app.api;

public interface Supplier extends app.base.FunctionMarker {

    Object get();
}
