package unnamed;

import com.lanlaren.gcam.ui.evcomp.EvCompView;

/**
 * State of the exposure compensation control: the camera's EV index (evValue), its range in
 * device steps, and the lock flag that turns on once the user has set a value.
 */
public final class EvCompModel {
    public final StateHolder state = new StateHolder();
    public EvCompAnimator animator;
    public EvCompView view;
    public int timeoutMillis;
    public ExposureSetting mode;
    public ExposureSetting evValue;
    public ExposureSetting evRange;
    public ExposureSetting evStep;
    public ExposureSetting lockState;
    public int minEv;
    public int maxEv;

    public EvCompModel() {
        // 1 until the activity has wired the model, then 3.
        state.state = 1;
    }

    public final void setRange(int lower, int upper, float step) {
        minEv = lower;
        maxEv = upper;
        evStep.set(step);
        evRange.set((upper - lower) * step);
        refresh();
    }

    /** EV index for a knob value: 0 is the lowest step, 1 the highest. */
    public final int evForValue(float value) {
        return Math.round(minEv + value * (maxEv - minEv));
    }

    public final void reset() {
        evValue.set(0);
        lockState.set(Boolean.FALSE);
    }

    /** Puts the exposure knob where the current EV index sits in the range, mid-track when there is none. */
    public final void refresh() {
        EvCompKnob knob = view.exposureKnob;
        if (knob == null) return;
        int ev = ((Integer) evValue.value).intValue();
        view.positionKnob(knob, maxEv > minEv ? (ev - minEv) / (float) (maxEv - minEv) : 0.5F);
    }
}
