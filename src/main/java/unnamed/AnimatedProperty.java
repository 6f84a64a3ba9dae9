/*
 * Adapts one android.util.Property to several animation targets, the branch fixed by kind at
 * construction: kinds 0 to 4 move view bounds from PointF values, 5 sets a drawable's progress, 6
 * and 7 spread a Float fraction over the a and b fields of a list of zn entries, 8 moves a switch
 * thumb, 9 sets alpha, and any other kind sets clip bounds. set casts the target and the value to
 * the types its kind expects, so pairing a kind with the wrong object throws ClassCastException.
 * Kinds 0 and 1 share counters on one sg object, so two corner animations apply as a single bounds
 * change.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

public final class AnimatedProperty extends Property {
    public final int kind;

    public AnimatedProperty(Class type, String name, int kind) {
        super(type, name);
        this.kind = kind;
    }

    @Override
    public final Object get(Object obj) {
        switch (this.kind) {
            case 0:
                sg sgVar = (sg) obj;
                return null;
            case 1:
                sg sgVar2 = (sg) obj;
                return null;
            case 2:
                View view = (View) obj;
                return null;
            case 3:
                View view2 = (View) obj;
                return null;
            case 4:
                View view3 = (View) obj;
                return null;
            case 5:
                AnimatorHost drawable = (AnimatorHost) obj;
                return drawable.getProgress();
            // Returns the Float that set last stored in h, so a read after a write gives back the
            // same fraction; kind 7 does the same with i.
            case 6:
                return (Float) ((y30) obj).h;
            case 7:
                return (Float) ((a40) obj).i;
            case 8:
                return ((SwitchCompat) obj).B;
            case 9:
                View view4 = (View) obj;
                return Float.valueOf(ViewTransforms.implementation.getAlphaCompat(view4));
            default:
                return ((View) obj).getClipBounds();
        }
    }

    @Override
    public final void set(Object obj, Object obj2) {

        switch (this.kind) {
            case 0:
                sg sgVar = (sg) obj;
                PointF pointF = (PointF) obj2;
                sgVar.getClass();
                sgVar.a = Math.round(pointF.x);
                int round = Math.round(pointF.y);
                sgVar.b = round;
                // Counts top-left updates in f, and bounds are applied only when f equals the
                // bottom-right count g, after which both reset; e.g. top-left first gives f=1, g=0
                // and waits, then bottom-right makes g=1, equal to f, and the view gets all four
                // edges in one call.
                int i = sgVar.f + 1;
                sgVar.f = i;
                if (i == sgVar.g) {
                    ViewTransforms.setLeftTopRightBottom(sgVar.e, sgVar.a, round, sgVar.c, sgVar.d);
                    sgVar.f = 0;
                    sgVar.g = 0;
                    return;
                }
                return;
            case 1:
                sg sgVar2 = (sg) obj;
                PointF pointF2 = (PointF) obj2;
                sgVar2.getClass();
                sgVar2.c = Math.round(pointF2.x);
                int round2 = Math.round(pointF2.y);
                sgVar2.d = round2;
                int i2 = sgVar2.g + 1;
                sgVar2.g = i2;
                // Mirrors kind 0: whichever corner is set second triggers the single
                // setLeftTopRightBottom call with the latest a, b, c and d.
                if (sgVar2.f == i2) {
                    ViewTransforms.setLeftTopRightBottom(sgVar2.e, sgVar2.a, sgVar2.b, sgVar2.c, round2);
                    sgVar2.f = 0;
                    sgVar2.g = 0;
                    return;
                }
                return;
            case 2:
                View view = (View) obj;
                PointF pointF3 = (PointF) obj2;
                // Moves only the bottom-right corner; left and top stay where the view already is.
                ViewTransforms.setLeftTopRightBottom(view, view.getLeft(), view.getTop(), Math.round(pointF3.x), Math.round(pointF3.y));
                return;
            case 3:
                View view2 = (View) obj;
                PointF pointF4 = (PointF) obj2;
                ViewTransforms.setLeftTopRightBottom(view2, Math.round(pointF4.x), Math.round(pointF4.y), view2.getRight(), view2.getBottom());
                return;
            case 4:
                View view3 = (View) obj;
                PointF pointF5 = (PointF) obj2;
                int round3 = Math.round(pointF5.x);
                int round4 = Math.round(pointF5.y);
                // Moves the view without resizing it: PointF (10.4, 20.6) rounds to left 10 and
                // top 21, and right and bottom add the current width and height.
                ViewTransforms.setLeftTopRightBottom(view3, round3, round4, view3.getWidth() + round3, view3.getHeight() + round4);
                return;
            case 5:
                AnimatorHost drawable = (AnimatorHost) obj;
                Float f = (Float) obj2;
                float floatValue = f.floatValue();
                // Uses an exact float comparison, so an unchanged value neither stores nor
                // invalidates.
                if (drawable.progress != floatValue) {
                    drawable.progress = floatValue;
                    drawable.invalidateSelf();
                    return;
                }
                return;
            case 6:
                y30 y30Var = (y30) obj;
                Float f2 = (Float) obj2;
                y30Var.h = f2;
                // f=0.5 gives (int)166.5=166 and c=166/667≈0.249. Entry 0 runs from 0 to
                // interp(c), entry 1 from there to interp(c+0.49925038) and entry 2 from there to
                // 1.0, so the three ranges stay contiguous.
                int intValue = (int) (f2.floatValue() * 333);
                ArrayList list = (ArrayList) y30Var.b;
                ((zn) list.get(0)).a = 0.0f;
                float c = r50.c((float) intValue / 667, 0.0f, 1.0f);
                ((zn) list.get(0)).b = ((y50) y30Var.d).getInterpolation(c);
                ((zn) list.get(1)).a = ((zn) list.get(0)).b;
                ((zn) list.get(1)).b = ((y50) y30Var.d).getInterpolation(c + 0.49925038f);
                ((zn) list.get(2)).a = ((zn) list.get(1)).b;
                ((zn) list.get(2)).b = 1.0f;
                // The c fields shift down one place, with entry 0 taking e.e[f], only when g is
                // set and entry 1 has not reached 1.0; clearing g limits the shift to once per
                // time g is set.
                if (y30Var.g && ((zn) list.get(1)).b < 1.0f) {
                    ((zn) list.get(2)).c = ((zn) list.get(1)).c;
                    ((zn) list.get(1)).c = ((zn) list.get(0)).c;
                    ((zn) list.get(0)).c = y30Var.e.e[y30Var.f];
                    y30Var.g = false;
                }
                ((y00) y30Var.a).invalidateSelf();
                return;
            case 7:
                a40 a40Var = (a40) obj;
                Float f3 = (Float) obj2;
                a40Var.i = f3;
                // f=0.5 gives 900. For entry n, a uses offset l[2n] and divisor k[2n], and b uses
                // l[2n+1] and k[2n+1]; each (900 − offset)/divisor is clamped to [0,1], passed
                // through the matching interpolator and clamped again.
                int floatValue2 = (int) (f3.floatValue() * 1800);
                ArrayList list2 = (ArrayList) a40Var.b;
                int size = list2.size();
                for (int i3 = 0; i3 < size; i3++) {
                    zn znVar = (zn) list2.get(i3);
                    Interpolator[] interpolatorArr = a40Var.e;
                    int[] iArr = a40.l;
                    int i4 = i3 * 2;
                    int i5 = iArr[i4];
                    int[] iArr2 = a40.k;
                    float f4 = floatValue2 - i5;
                    int i6 = iArr2[i4];
                    float c2 = r50.c(f4 / i6, 0.0f, 1.0f);
                    Interpolator interpolator = interpolatorArr[i4];
                    znVar.a = r50.c(interpolator.getInterpolation(c2), 0.0f, 1.0f);
                    int i7 = i4 + 1;
                    float f5 = floatValue2 - iArr[i7];
                    float c3 = r50.c(f5 / iArr2[i7], 0.0f, 1.0f);
                    Interpolator interpolator2 = interpolatorArr[i7];
                    znVar.b = r50.c(interpolator2.getInterpolation(c3), 0.0f, 1.0f);
                }
                // When h is set, every entry's c becomes f.e[g] at once, and clearing h makes this
                // run once.
                if (a40Var.h) {
                    for (Object znVar2 : list2) {
                        ((zn) znVar2).c = a40Var.f.e[a40Var.g];
                    }
                    a40Var.h = false;
                }
                ((y00) a40Var.a).invalidateSelf();
                return;
            case 8:
                ((SwitchCompat) obj).setThumbPosition(((Float) obj2));
                return;
            case 9:
                View view4 = (View) obj;
                float floatValue3 = ((Float) obj2);
                ViewTransforms.implementation.setAlphaCompat(view4, floatValue3);
                return;
            default:
                View view5 = (View) obj;
                Rect rect = (Rect) obj2;
                // Any kind outside 0 to 9 lands here, and the Rect value goes straight to
                // setClipBounds.
                view5.setClipBounds(rect);
                return;
        }
    }
}
