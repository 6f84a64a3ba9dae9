/*
 * Extends i40 with a density-based speed and a capped time. Its h method asks host for the two
 * distances to the target view and writes them, together with a scaled time, into the action.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 吸附到目标 page 的平滑滚动器：速度为 100 / dpi，滚动时长上限 100，
 * 命中目标后按换算后的时长设置滚动动作。
 */
public final class SmoothScrollToTarget extends i40 {

    public final ny0 host;

    public SmoothScrollToTarget(ny0 outer, Context context) {
        super(context);
        this.host = outer;
    }

    @Override
    public float d(DisplayMetrics displayMetrics) {
        return 100.0f / displayMetrics.densityDpi;
    }

    @Override
    public int e(int dx) {
        return Math.min(100, super.e(dx));
    }

    @Override
    public void h(View targetView, fi action) {
        int[] dist = host.a(host.a.getLayoutManager(), targetView);
        int dx = dist[0];
        int dy = dist[1];
        // The larger of the two absolute distances sets the time; for example, dx -40 and dy 25
        // use 40.
        int rawTime = e(Math.max(Math.abs(dx), Math.abs(dy)));
        // 滚动时长除以 0.3356 后向上取整
        int normalizedTime = (int) Math.ceil(rawTime / 0.3356);
        // A time of zero or less leaves the action unchanged.
        if (normalizedTime <= 0) {
            return;
        }
        action.a = dx;
        action.b = dy;
        action.c = normalizedTime;
        action.e = i;
        action.f = true;
    }
}
