/*
 * Callback run with two results when a focus scan ends; kind selects the behavior. Kind 0 handles
 * a passive face-focus scan on a FacePassiveFocusController, and any other kind handles a tap scan
 * on an ActiveFocusState. In both, a true first argument picks a ring animation, stores it as the
 * owner's pendingAnimation and chains a follow-up action onto it. A false or null first argument
 * only logs. A ring's fadeAnimation is created on first use and reused afterwards, and apply
 * returns null on every path.
 */
package unnamed;

import com.lanlaren.gcam.ui.focus.FocusRingView;

import java.util.function.BiFunction;

public final class FocusCallback implements BiFunction {
   public final int kind;
   public final Object target;

   public FocusCallback(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object apply(Object param1, Object param2) {
      switch (this.kind) {
         case 0:
            FacePassiveFocusController focusController = (FacePassiveFocusController) this.target;
            Boolean focusResult = (Boolean) param1;
            Logger2.log(0, "FacePassiveFocus: FacePassiveFocusScan: isInFocused=" + (Boolean) param2);
            // The controller's scanFuture is cleared whatever the result.
            focusController.scanFuture = null;
            if (Boolean.TRUE.equals(focusResult)) {
               Logger2.log(0, "FacePassiveFocus: FacePassiveFocusConvergeAnimation: start");
               FocusRingView rv = (FocusRingView) focusController.focusRing;
               FocusAnimation focusAnimation;
               // While the secondary ring is running, FocusAnimation.DONE is chained instead of
               // the primary ring's fade, and the primary ring's state is left alone.
               if (rv.secondaryRing.isRunning()) {
                  focusAnimation = FocusAnimation.DONE;
               } else {
                  FocusController fc = rv.primaryRing;
                  long currentTime = rv.renderer.getElapsedTime();
                  if (fc.fadeAnimation == null) {
                     fc.fadeAnimation = new SavedStateRestarter(2);
                  }

                  focusAnimation = fc.fadeAnimation;
                  int state = fc.state;
                  // States 1, 4 and 5 leave the ring as it is. Any other state switches to 4,
                  // takes the renderer's elapsed time as the fade start and starts the renderer;
                  // for example, state 0 becomes 4.
                  if (state != 1 && state != 4 && state != 5) {
                     fc.state = 4;
                     fc.fadeStartTime = currentTime;
                     fc.renderer.start();
                  }
               }

               focusController.pendingAnimation = focusAnimation;
               focusAnimation.then(new ConvergeCallback(focusController, 1));
            }

            return null;
         default:
            ActiveFocusState activeState = (ActiveFocusState) this.target;
            Boolean isAnimationComplete = (Boolean) param1;
            // These casts throw ClassCastException if the target or the arguments are not the
            // types this path expects.
            AfFrameResult afResult = (AfFrameResult) param2;
            Logger2.log(0, "StdViewfinderTap: ActiveFocusScan joined, animCompleted=" + isAnimationComplete + " afConvergeFrame=" + afResult.frameNumber);
            if (Boolean.TRUE.equals(isAnimationComplete)) {
               FocusRingHolder holder = activeState.focusRing;
               FocusRingView rv = (FocusRingView) holder;
               FocusController fc = rv.secondaryRing;
               // The secondary ring's target radius becomes the ring size interpolated at 0, and
               // invalidate makes the view redraw with it.
               fc.radius.end = rv.ringSize.interpolate(0.0F);
               rv.invalidate();
               if (fc.fadeAnimation == null) {
                  fc.fadeAnimation = new SavedStateRestarter(2);
               }

               SavedStateRestarter afState = fc.fadeAnimation;
               activeState.pendingAnimation = afState;
               afState.then(new ClearFieldAction(activeState, 1));
            }

            return null;
      }
   }
}
