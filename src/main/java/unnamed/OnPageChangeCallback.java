/*
 * Scroll hooks default to no-ops; only page selection must be implemented.
 */
package unnamed;

public abstract class OnPageChangeCallback {
    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int i2) {
    }

    public abstract void onPageSelected(int i);
}
