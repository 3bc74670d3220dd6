/*
 * Declares transform, which maps one untyped Object input to an Object result.
 */
package app.api;

public interface Transformer extends app.base.FunctionMarker {

    Object transform(Object input);
}
