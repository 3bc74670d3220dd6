package app.base;

/**
 * Marker that every app.api interface extends; it declares no members.
 */
public interface FunctionMarker {
}
