package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.lanlaren.gcam.app.CameraActivity;

/**
 * Keeps the camera screen's top bar below the status bar and cutout, and its bottom controls above
 * the navigation bar, on top of the paddings the layout gives them.
 */
public final class CameraInsetsListener implements OnApplyWindowInsetsListener {
    public final CameraActivity activity;
    public final View topBar;
    public final int topBarPaddingTop;
    public final View bottomControls;
    public final int bottomPaddingLeft;
    public final int bottomPaddingRight;
    public final int bottomPaddingBottom;

    public CameraInsetsListener(CameraActivity activity, View topBar, int topBarPaddingTop, View bottomControls,
            int bottomPaddingLeft, int bottomPaddingRight, int bottomPaddingBottom) {
        this.activity = activity;
        this.topBar = topBar;
        this.topBarPaddingTop = topBarPaddingTop;
        this.bottomControls = bottomControls;
        this.bottomPaddingLeft = bottomPaddingLeft;
        this.bottomPaddingRight = bottomPaddingRight;
        this.bottomPaddingBottom = bottomPaddingBottom;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        if (topBar != null) {
            topBar.setPadding(topBar.getPaddingLeft(), topBarPaddingTop + bars.top, topBar.getPaddingRight(),
                    topBar.getPaddingBottom());
        }
        if (bottomControls != null) {
            bottomControls.setPadding(bottomPaddingLeft + bars.left, bottomControls.getPaddingTop(),
                    bottomPaddingRight + bars.right, bottomPaddingBottom + bars.bottom);
        }
        return insets;
    }
}
