/*
 * Scales a side container in response to back-gesture progress. The container stretches or shrinks
 * horizontally from its docked edge and shrinks vertically, and each child gets an opposing scale
 * so that its net horizontal and vertical scale stay close to equal. The three maximum distances
 * come from dimension resources and become scale fractions by division by the view's current width
 * or height.
 */
package unnamed;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lanlaren.gcam.R;

public final class SideContainerBackHelper extends BackAnimationHelper {
    public final float maxScaleXShrink;
    public final float maxScaleXGrow;
    public final float maxScaleY;

    public SideContainerBackHelper(View view) {
        super(view);
        Resources resources = view.getResources();
        this.maxScaleXShrink = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_shrink);
        this.maxScaleXGrow = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_grow);
        this.maxScaleY = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_y_distance);
    }

    /**
     * f is the gesture progress, passed through the interpolator; z is compared with the docked
     * side; i2 is the gravity. When z matches the docked side, the container grows by up to the
     * grow fraction; otherwise it shrinks by up to the shrink fraction.
     */
    public final void applyProgress(float f, boolean z, int i2) {
        float f2;
        float f3;
        boolean z2;
        float f4;
        float interpolate = this.interpolator.getInterpolation(f);
        View view = this.view;
        // ANDing with 3 after resolving START and END against the layout direction tests for
        // Gravity.LEFT.
        if ((Gravity.getAbsoluteGravity(i2, view.getLayoutDirection()) & 3) == 3) {
            z2 = true;
        } else {
            z2 = false;
        }
        boolean z3;
        if (z != z2) {
            z3 = false;
        } else {
            z3 = true;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out yet (zero width or height) is left alone, which also
        // keeps the divisions below from dividing by zero.
        if (((float) width) > 0.0f && ((float) height) > 0.0f) {
            // These convert distances to fractions: a grow distance of 8 pixels on a 400-pixel
            // view gives f6 = 0.02, so the container's horizontal scale can reach 1.02.
            float f5 = this.maxScaleXShrink / ((float) width);
            float f6 = this.maxScaleXGrow / ((float) width);
            float f7 = this.maxScaleY / ((float) height);
            float width2 = 0.0f;
            // The pivot sits on the docked edge, x 0 for left gravity and x = width otherwise, so
            // scaling keeps that edge fixed.
            view.setPivotX(z2 ? 0.0f : (float) width);
            float lerp = Interpolators.lerp(width2, z3 ? f6 : -f5, interpolate);
            float f8 = 1.0f + lerp;
            float lerp2 = 1.0f - Interpolators.lerp(0.0f, f7, interpolate);
            if (!Float.isNaN(f8) && !Float.isNaN(lerp2)) {
                view.setScaleX(f8);
                view.setScaleY(lerp2);
                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    int i3 = 0;
                    while (i3 < viewGroup.getChildCount()) {
                        View childAt = viewGroup.getChildAt(i3);
                        if (z2) {
                            // Each child's pivot is placed on the container edge opposite the
                            // container's own pivot, in child coordinates. For a child spanning 10
                            // to 110 in a 400-wide container, pivotX is 390 (the container's right
                            // edge) for left gravity, and -10 (the container's left edge)
                            // otherwise.
                            float right = (float) (width - childAt.getRight());
                            f2 = childAt.getWidth() + right;
                        } else {
                            f2 = -((float) childAt.getLeft());
                        }
                        childAt.setPivotX(f2);
                        childAt.setPivotY(-((float) childAt.getTop()));
                        if (z3) {
                            f3 = 1.0f - lerp;
                        } else {
                            f3 = 1.0f;
                        }
                        // width2 is 0, so this guards the division when the vertical scale reaches
                        // 0; f4 then falls back to 1.
                        if (lerp2 != width2) {
                            f4 = (f8 / lerp2) * f3;
                        } else {
                            f4 = 1.0f;
                        }
                        if (!Float.isNaN(f3) && !Float.isNaN(f4)) {
                            childAt.setScaleX(f3);
                            childAt.setScaleY(f4);
                        }
                        i3++;
                    }
                }
            }
        }
    }
}
