package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A one-time tip over the camera screen: an icon and a message placed beside the control it is
 * about. A tap anywhere closes it.
 */
public final class TipOverlayView extends FrameLayout {
    public final TextView bubble;

    public TipOverlayView(Context context) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        bubble = new TextView(context);
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundColor(0xE0212121);
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        bubble.setCompoundDrawablePadding(Math.round(8 * dp));
        bubble.setPadding(Math.round(12 * dp), Math.round(8 * dp), Math.round(12 * dp), Math.round(8 * dp));
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /** Shows the tip above the anchor, or below it when there is no room above. */
    public final void show(View anchor, int iconRes, int messageRes) {
        bubble.setText(messageRes);
        bubble.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        int[] anchorPos = new int[2];
        int[] ownPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        getLocationInWindow(ownPos);
        bubble.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int top = anchorPos[1] - ownPos[1] - bubble.getMeasuredHeight();
        if (top < 0) top = anchorPos[1] - ownPos[1] + anchor.getHeight();
        LayoutParams lp = (LayoutParams) bubble.getLayoutParams();
        // Starts at the anchor's left edge, moved left as far as needed to keep the tip on screen.
        lp.leftMargin = Math.max(0, Math.min(anchorPos[0] - ownPos[0], ((View) getParent()).getWidth() - bubble.getMeasuredWidth()));
        lp.topMargin = top;
        bubble.setLayoutParams(lp);
        setVisibility(VISIBLE);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() != VISIBLE) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) setVisibility(GONE);
        return true;
    }
}
