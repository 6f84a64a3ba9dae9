/*
 * Two screen themes: WHITE has ordinal 0 and RED ordinal 1, following declaration order.
 */
package unnamed;

public enum ScreenTheme {
   WHITE,
   RED;

	ScreenTheme() {}
}
