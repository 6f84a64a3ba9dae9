// Library code that R8 had merged into src/main/java/unnamed/ClockSource.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// ClockSource.java, first commit lines 4-5
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

// ClockSource.java, first commit lines 8-10
import android.view.View;

import com.google.android.material.tabs.TabLayout;

// ClockSource.java, first commit lines 26-51
    public static RectF getTabBounds(TabLayout layout, View view) {
        if (view == null) {
            return new RectF();
        }
        if (!layout.H && (view instanceof TabItemView)) {
            TabItemView tabView = (TabItemView) view;
            int contentWidth = tabView.getContentWidth();
            int contentHeight = tabView.getContentHeight();
            // Tabs whose content is narrower than 24dp still get a 24dp wide bound, so the
            // indicator never shrinks below that.
            int minWidth = (int) PanoRenderer.dpToPx(tabView.getContext(), 24);
            if (contentWidth < minWidth) {
                contentWidth = minWidth;
            }
            int left = tabView.getLeft();
            int centerX = (tabView.getRight() + left) / 2;
            int top = tabView.getTop();
            int centerY = (tabView.getBottom() + top) / 2;
            int halfWidth = contentWidth / 2;
            int rectTop = centerY - (contentHeight / 2);
            return new RectF(centerX - halfWidth, rectTop, centerX + halfWidth, (contentHeight / 2) + centerY);
        }
        // When layout.H is set, or the view is not a TabItemView, the bound is the whole view.
        return new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }


// ClockSource.java, first commit lines 57-129
    }

    /**
     * Validates bytes from index up to, but not including, limit. Java bytes are signed, so lead
     * bytes 0x80 and above show up as negatives.
     */
    public static boolean isValidUtf8(byte[] bytes, int index, int limit) {
        // Fast path: skip the run of ASCII bytes (non-negative) before entering the per-sequence
        // loop.
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        while (index < limit) {
            int next = index + 1;
            byte lead = bytes[index];
            if (lead >= 0) {
                index = next;
                continue;
            }
            if (lead < -32) {
                // two-byte sequence
                if (next >= limit) {
                    return false;
                }
                // Below -62 (0xC2) the byte is a stray continuation byte or the overlong lead
                // 0xC0/0xC1.
                if (lead < -62) {
                    return false;
                }
                index += 2;
                // A continuation byte must be in -128..-65 (0x80..0xBF).
                if (bytes[next] > -65) {
                    return false;
                }
            } else if (lead < -16) {
                // three-byte sequence
                if (next >= limit - 1) {
                    return Utf8Validator.validateTail(bytes, next, limit) == 0;
                }
                int thirdIndex = index + 2;
                byte second = bytes[next];
                // Rejects an overlong 0xE0 lead (second byte below 0xA0) and a 0xED lead that
                // would encode a surrogate (second byte 0xA0 or above).
                if (second > -65 || ((lead == -32 && second < -96) || (lead == -19 && second >= -96))) {
                    return false;
                }
                index += 3;
                if (bytes[thirdIndex] > -65) {
                    return false;
                }
            } else {
                // four-byte sequence
                if (next >= limit - 2) {
                    return Utf8Validator.validateTail(bytes, next, limit) == 0;
                }
                int thirdIndex = index + 2;
                byte second = bytes[next];
                // Bit trick: rejects an overlong 0xF0 lead, code points above U+10FFFF from 0xF4,
                // and leads 0xF5 and above.
                if (second > -65 || ((second + 112) + (lead << 28)) >> 30 != 0) {
                    return false;
                }
                int fourthIndex = index + 3;
                if (bytes[thirdIndex] > -65) {
                    return false;
                }
                index += 4;
                if (bytes[fourthIndex] > -65) {
                    return false;
                }
            }
        }
        return true;

// ClockSource.java, first commit lines 170-177
    }

    public void setIndicatorBounds(TabLayout layout, View view, View view2, float fraction, Drawable drawable) {
        RectF tabBounds = getTabBounds(layout, view);
        RectF tabBounds2 = getTabBounds(layout, view2);
        // Only the horizontal edges move between the two tabs by fraction; top and bottom keep the
        // drawable's current bounds.
        drawable.setBounds(Interpolators.interpolate((int) tabBounds.left, fraction, (int) tabBounds2.left), drawable.getBounds().top, Interpolators.interpolate((int) tabBounds.right, fraction, (int) tabBounds2.right), drawable.getBounds().bottom);
