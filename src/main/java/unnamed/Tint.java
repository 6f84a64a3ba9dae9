/*
 * Two tint choices, white and red, with no values attached.
 */
package unnamed;

public enum Tint {
    WHITE,
    RED
}
