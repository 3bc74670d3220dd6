/*
 * Declares combine, which merges two untyped Object arguments into one result.
 */
package app.api;

public interface Combiner extends app.base.FunctionMarker {

    Object combine(Object first, Object second);
}
