package unnamed;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Size;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.util.EnumMap;

/**
 * Shared implementation whose behaviour depends on kind: kind 5 makes currentTime use the boot
 * clock, and kind 9 gives toString a fixed string.
 */
public class ClockSource implements StreamConfigModule {
    public static ClockSource instance;
    public final int kind;

    public ClockSource(int kind) {
        this.kind = kind;
    }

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
            return new RectF(centerX - halfWidth, rectTop, centerX + halfWidth, (centerX / 2) + centerY);
        }
        // When layout.H is set, or the view is not a TabItemView, the bound is the whole view.
        return new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    public static Path createLinePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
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
    }

    /**
     * Kind 5 uses elapsed time since boot, which is unaffected by wall clock changes. All other
     * kinds use wall clock milliseconds.
     */
    public long currentTime() {
        switch (kind) {
            case 5:
                return SystemClock.elapsedRealtime();
            default:
                return System.currentTimeMillis();
        }
    }

    @Override
    public Size adjustSize(Size size) {
        return size;
    }

    @Override
    public EnumMap<StreamUseCase, StreamConfig> buildProviderMap(StreamContext streamContext) {
        EnumMap<StreamUseCase, StreamConfig> enumMap = new EnumMap<>(StreamUseCase.class);
        StreamConfig provider = streamContext.getProvider(StreamUseCase.VIEWFINDER);
        // VIEWFINDER is mandatory: a missing provider fails fast instead of yielding a map without
        // it.
        if (provider == null) {
            throw new IllegalStateException("VideoStreamConfigModule: VIEWFINDER \u7684 provider \u8fd4\u56de\u4e86 null");
        }
        enumMap.put(StreamUseCase.VIEWFINDER, provider);
        // PRIVATE_RECORDING is requested only when the context asks for it, and then it is
        // mandatory too.
        if (streamContext.secure) {
            StreamConfig provider2 = streamContext.getProvider(StreamUseCase.PRIVATE_RECORDING);
            if (provider2 == null) {
                throw new IllegalStateException("VideoStreamConfigModule: PRIVATE_RECORDING \u7684 provider \u8fd4\u56de\u4e86 null");
            }
            enumMap.put(StreamUseCase.PRIVATE_RECORDING, provider2);
        }
        return enumMap;
    }

    public void setIndicatorBounds(TabLayout layout, View view, View view2, float fraction, Drawable drawable) {
        RectF tabBounds = getTabBounds(layout, view);
        RectF tabBounds2 = getTabBounds(layout, view2);
        // Only the horizontal edges move between the two tabs by fraction; top and bottom keep the
        // drawable's current bounds.
        drawable.setBounds(Interpolators.interpolate((int) tabBounds.left, fraction, (int) tabBounds2.left), drawable.getBounds().top, Interpolators.interpolate((int) tabBounds.right, fraction, (int) tabBounds2.right), drawable.getBounds().bottom);
    }

    @Override
    public String toString() {
        switch (kind) {
            case 9:
                return "Adobe XMP Core 5.1.0-jc003";
            default:
                return super.toString();
        }
    }
}
