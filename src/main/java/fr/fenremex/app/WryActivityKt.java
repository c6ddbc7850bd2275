/*
 * Empty class with no members, holding no state or behavior.
 */
package fr.fenremex.app;

public final class WryActivityKt {
}
