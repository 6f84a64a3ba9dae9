/*
 * Render state that forwards its lifecycle calls to whichever state its StateHolder currently
 * holds. It also controls the fade and auto-hide of the exposure-compensation view. The
 * constructor builds the states, enter starts the machine, and refresh, clear, update and exit go
 * to the current state.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.accessibility.AccessibilityManager;

import com.lanlaren.gcam.ui.evcomp.EvCompView;

public final class EvCompViewController extends RenderState implements StateListener {
    public EvCompPresenter presenter;
    public MultiHolder accessibilityContext;
    public ObjectAnimator fadeAnimator;
    public PrefFloatSetting prefSetting;
    public StateHolder model;
    public PhotoStreamConfigModule streamConfig;
    public EvCompView evCompView;
    public final AnimationBounds secondaryState;
    public final StateHolder stateMachine;
    public final AnimationBounds presenterState;

    /**
     * Three states share the AnimationBounds(6, ...) shape and differ only in the
     * ChartVisibilityState index, 0, 1 or 2. Only the index-0 state seeds the state machine, and
     * only the index-2 state lists the presenter as a transition.
     */
    public EvCompViewController(EvCompPresenter evCompPresenter) {
        AnimationBounds initialState = new AnimationBounds(6, new ChartVisibilityState(this, 0), new StateTransition[0]);
        this.secondaryState = new AnimationBounds(6, new ChartVisibilityState(this, 1), new StateTransition[0]);
        this.stateMachine = new StateHolder(initialState);
        this.presenterState = new AnimationBounds(6, new ChartVisibilityState(this, 2), new StateTransition[]{evCompPresenter});
    }

    @Override // unnamed.RenderState
    public final void enter() {
        this.stateMachine.enterState();
    }

    /**
     * refresh, clear and update all forward to the current state's RenderState and do nothing
     * while the machine holds no current state.
     */
    @Override // unnamed.RenderState
    public final void refresh() {
        if (this.stateMachine.getCurrent() != null) {
            ((RenderState) this.stateMachine.getCurrent().state).refresh();
        }
    }

    @Override // unnamed.RenderState
    public final void clear() {
        if (this.stateMachine.getCurrent() != null) {
            ((RenderState) this.stateMachine.getCurrent().state).clear();
        }
    }

    @Override // unnamed.RenderState
    public final void update(int i, int i2, float f) {
        if (this.stateMachine.getCurrent() != null) {
            ((RenderState) this.stateMachine.getCurrent().state).update(i, i2, f);
        }
    }

    /**
     * Exit acts only when the machine's state field is 2, and then sets it to 3, so a repeated
     * exit is ignored until the state returns to 2.
     */
    @Override // unnamed.RenderState
    public final void exit() {
        if (this.stateMachine.state == 2) {
            ((AnimationBounds) this.stateMachine.target).exit();
            this.stateMachine.state = 3;
        }
    }

    @Override
    public final void onStateChanged(ScreenOrientation screenOrientation) {
        if (ScreenOrientation.isPortrait(screenOrientation) || !Boolean.TRUE.equals(this.model.value)) {
            this.prefSetting.getClass();
        } else {
            this.prefSetting.getClass();
        }
    }

    /**
     * Resets the presenter, then posts its hide runnable after hideDelayMs. The hide is skipped
     * when touch exploration is on, so with a screen reader the view is not auto-hidden. It is
     * still posted when no AccessibilityManager is held.
     */
    public final void setVisibleAnimated(boolean z) {
        this.presenter.reset();
        AccessibilityManager accessibilityManager = (AccessibilityManager) this.accessibilityContext.payload;
        if (accessibilityManager == null || !accessibilityManager.isTouchExplorationEnabled()) {
            EvCompPresenter evCompPresenter = this.presenter;
            evCompPresenter.handler.postDelayed(evCompPresenter.hideRunnable, evCompPresenter.hideDelayMs);
        }
        if (z) {
            this.fadeAnimator.start();
            return;
        }
        // Without animation, any running fade is cancelled and the view is forced fully opaque at
        // alpha 1.
        this.fadeAnimator.cancel();
        this.evCompView.setAlpha(1.0f);
    }
}
