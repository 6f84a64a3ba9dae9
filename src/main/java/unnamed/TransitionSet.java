/*
 * Groups child ScanEvents into one transition that plays them together or one after another, as
 * playTogether selects. Settings such as duration, interpolator, ordering, propagation and
 * epicenter callback are pushed down to the current children, and the flags bits record them so
 * addChild can apply them to children added later. In sequence mode computeTotalDuration stores
 * each child's start offset in its streamInfo, and seekTo relies on those offsets and on
 * totalDuration to turn the set's time into each child's own time. start registers a
 * TransitionStarter on every child and, in sequence mode, chains each child to start its
 * successor.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class TransitionSet extends ScanEvent {
    /**
     * Set by start to the number of children present when it begins.
     */
    public int childCount;
    public ArrayList<ScanEvent> children;
    /**
     * Bit 1 marks the interpolator, 2 ordering, 4 propagation and 8 the epicenter callback;
     * addChild reads each bit.
     */
    public int flags;
    /**
     * True runs children in parallel on the set's timeline; false runs them one after another.
     */
    public boolean playTogether;
    public boolean ordering;
    /**
     * Kept so addChild can hand the callback to children added after it was set.
     */
    private EpicenterCallback epicenterCallback;

    /**
     * super.clone copies the children reference, so a new list of cloned children is built and
     * each clone's parent points at the new set, leaving the original's children untouched.
     */
    @Override
    public final ScanEvent clone() {
        TransitionSet clone = (TransitionSet) super.clone();
        clone.children = new ArrayList<>();
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            ScanEvent childClone = ((ScanEvent) this.children.get(i)).clone();
            clone.children.add(childClone);
            childClone.parent = clone;
        }
        return clone;
    }

    @Override
    public final void addTarget(View target) {
        super.addTarget(target);
        int size = children.size();
        for (int i = 0; i < size; i++) {
            children.get(i).addTarget(target);
        }
    }

    /**
     * Returns the set itself, whatever the base call returns.
     */
    @Override
    public final ScanEvent addListener(ScanStateListener listener) {
        super.addListener(listener);
        return this;
    }

    /**
     * The set's start delay is added on top of each child's own delay, but in sequence mode only
     * the first child gets it, since the others start after a predecessor ends. With a set delay
     * of 100, a child delay of 50 becomes 150 and a child delay of 0 becomes 100.
     */
    @Override
    public final void createAnimators(ViewGroup sceneRoot, ActionModeHelper startValues, ActionModeHelper endValues,
                               ArrayList startValuesList, ArrayList endValuesList) {
        long startDelay = this.startDelay;
        int numChildren = children.size();

        for (int i = 0; i < numChildren; i++) {
            ScanEvent child = children.get(i);
            if ((startDelay > 0L) && (playTogether || i == 0)) {
                long childStartDelay = child.startDelay;
                if (childStartDelay > 0L) {
                    child.setStartDelay(childStartDelay + startDelay);
                } else {
                    child.setStartDelay(startDelay);
                }
            }
            child.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }

    }

    /**
     * The child's parent is set to this set, a non-negative set duration overrides the child's,
     * and each flagged setting is copied from the values held in format,
     * instanceOnVideoStreamConfigListener1 and epicenterCallback.
     */
    public final void addChild(ScanEvent child) {
        this.children.add(child);
        child.parent = this;
        long duration = this.duration;
        if (duration >= 0L) {
            child.setDuration(duration);
        }

        if ((this.flags & 1) != 0) {
            child.setInterpolator(this.format);
        }

        if ((this.flags & 2) != 0) {
            child.setOrdering();
        }

        if ((this.flags & 4) != 0) {
            child.setPropagation(this.instanceOnVideoStreamConfigListener1);
        }

        if ((this.flags & 8) != 0) {
            // Bit 8 hands the set's stored callback to the child.
            child.setEpicenterCallback(this.epicenterCallback);
        }

    }

    /**
     * Out-of-range indexes give null instead of throwing.
     */
    public final ScanEvent getChild(int index) {
        return index >= 0 && index < this.children.size() ? this.children.get(index) : null;
    }

    /**
     * Works only when the set itself targets the view; each child that also targets it captures
     * its values and is recorded in the values' targets list.
     */
    @Override
    public final void captureStartValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        if (this.hasTarget(view)) {
            ArrayList<ScanEvent> children = this.children;
            int size = children.size();
            for (int i = 0; i < size; i++) {
                ScanEvent child = children.get(i);
                if (child.hasTarget(view)) {
                    child.captureStartValues(transitionValues);
                    transitionValues.targets.add(child);
                }
            }
        }

    }

    /**
     * Same filtering as captureStartValues, applied to end values.
     */
    @Override
    public final void captureEndValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        if (this.hasTarget(view)) {
            ArrayList<ScanEvent> children = this.children;
            int size = children.size();
            for (int i = 0; i < size; i++) {
                ScanEvent child = children.get(i);
                if (child.hasTarget(view)) {
                    child.captureEndValues(transitionValues);
                    transitionValues.targets.add(child);
                }
            }
        }

    }

    /**
     * Each child gets a starter registered and its own total computed first. For durations 100,
     * 200 and 50, sequence mode gives offsets 0, 100 and 300 and a total of 350; together mode
     * gives 200 and leaves streamInfo untouched.
     */
    @Override
    public final void computeTotalDuration() {
        this.totalDuration = 0L;

        TransitionStarter starter = new TransitionStarter(this, 0);

        for (int i = 0; i < this.children.size(); ++i) {
            ScanEvent child = this.children.get(i);
            child.registerListener(starter);
            child.computeTotalDuration();
            long childDuration = child.totalDuration;

            if (this.playTogether) {
                this.totalDuration = Math.max(this.totalDuration, childDuration);
            } else {
                child.streamInfo = this.totalDuration;
                this.totalDuration += childDuration;
            }
        }

    }

    /**
     * Only the children capture here; the set adds nothing of its own.
     */
    @Override
    public final void captureValuesRecursive(TransitionValues transitionValues) {
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            this.children.get(i).captureValuesRecursive(transitionValues);
        }
    }

    /**
     * Stored on the set only; createAnimators later adds it to the children.
     */
    @Override
    public final void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    @Override
    public final void cancel() {
        super.cancel();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            children.get(i).cancel();
        }
    }

    @Override
    public final void start() {
        ArrayList<ScanEvent> children;
        // An empty set signals start and end at once, so listeners still see a complete run.
        if (this.children.isEmpty()) {
            notifyStart();
            this.end();
        } else {
            TransitionStarter listener = new TransitionStarter();
            listener.transition = this;
            children = this.children;
            int childrenSize = children.size();

            for (int i = 0; i < childrenSize; i++) {
                ScanEvent child = children.get(i);
                child.registerListener(listener);
            }

            // Recorded after the listener is on every child and before any child starts.
            childCount = this.children.size();
            if (!this.playTogether) {
                // Chain the children so that each one starts when the previous one ends
                for (int i = 1; i < this.children.size(); ++i) {
                    ScanEvent prev = this.children.get(i - 1);
                    ScanEvent current = this.children.get(i);
                    prev.registerListener(new TransitionStarter(current, 2));
                }

                // Only the first child is started here; with children A, B and C, A's end starts B
                // and B's end starts C.
                ScanEvent first = this.children.get(0);
                if (first != null) {
                    first.start();
                }
            } else {
                children = this.children;
                int childrenSize3 = children.size();

                for (int i = 0; i < childrenSize3; i++) {
                    ScanEvent child = children.get(i);
                    child.start();
                }
            }
        }

    }

    @Override
    public final String toStringIndented(String indent) {
        String result = super.toStringIndented(indent);

        for (int i = 0; i < this.children.size(); ++i) {
            result = result + "\n" + (this.children.get(i)).toStringIndented(indent + "  ");
        }

        return result;
    }

    @Override
    public final boolean isTransitionRequired() {
        for (int i = 0; i < this.children.size(); ++i) {
            if (this.children.get(i).isTransitionRequired()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void removeTarget(View target) {
        super.removeTarget(target);
        int size = children.size();
        for (int i = 0; i < size; i++) {
            children.get(i).removeTarget(target);
        }
    }

    /**
     * A root set always seeks; a nested set seeks only when the move touches its span from 0 to
     * totalDuration, so with a duration of 300 a nested move from 350 to 400 does nothing.
     */
    @Override
    public final void seekTo(long newTime, long oldTime) {
        long duration = this.totalDuration;
        if (this.parent == null || ((newTime >= 0L || oldTime >= 0L) && (newTime <= duration || oldTime <= duration))) {
            // True when newTime is earlier than oldTime; handed to both signals below.
            boolean forwards = newTime < oldTime;
            // START is signalled when the time enters the span from below 0 or from beyond its
            // end, and started is reset.
            if ((newTime >= 0L && oldTime < 0L) || (newTime <= duration && oldTime > duration)) {
                this.started = false;
                this.notifySignal(this, SignalType.START, forwards);
            }

            if (!this.playTogether) {
                // Find the first child that starts after the old time
                int nextChildIndex = 1;

                while (true) {
                    if (nextChildIndex >= this.children.size()) {
                        nextChildIndex = this.children.size();
                        break;
                    }
                    if (this.children.get(nextChildIndex).streamInfo > oldTime) {
                        break;
                    }
                    ++nextChildIndex;
                }

                // The child active at oldTime sits just before the first later-starting one: with
                // offsets 0, 100 and 300 and oldTime 150, this is child 1.
                int childIndex = nextChildIndex - 1;
                ScanEvent nextChild;
                long startOffset;
                long childTime;
                // Moving forward, children from the active one on are seeked in their own time
                // until one starts after newTime. From 150 to 320 with those offsets, child 1 gets
                // (220, 50) and child 2 gets (20, -150).
                if (newTime >= oldTime) {
                    while (childIndex >= 0 && childIndex < this.children.size()) {
                        nextChild = this.children.get(childIndex);
                        startOffset = nextChild.streamInfo;
                        childTime = newTime - startOffset;
                        if (childTime < 0L) {
                            break;
                        }

                        nextChild.seekTo(childTime, oldTime - startOffset);
                        ++childIndex;
                    }
                } else {
                    // Moving backward, children are seeked from the active one down until one
                    // whose own time is non-negative, which is the one containing newTime.
                    for (; childIndex >= 0; --childIndex) {
                        nextChild = this.children.get(childIndex);
                        startOffset = nextChild.streamInfo;
                        childTime = newTime - startOffset;
                        nextChild.seekTo(childTime, oldTime - startOffset);
                        if (childTime >= 0L) {
                            break;
                        }
                    }
                }
            } else {
                // In parallel mode every child shares the set's timeline, so times pass through
                // unchanged.
                for (int i = 0; i < this.children.size(); ++i) {
                    (this.children.get(i)).seekTo(newTime, oldTime);
                }
            }

            // END is signalled only for a nested set that leaves its span, past the end or below
            // 0; started becomes true only when past the end.
            if (this.parent != null && (newTime > duration && oldTime <= duration || newTime < 0L && oldTime >= 0L)) {
                if (newTime > duration) {
                    this.started = true;
                }

                this.notifySignal(this, SignalType.END, forwards);
            }
        }

    }

    /**
     * Sets bit 8 and pushes the callback to the current children.
     */
    @Override
    public final void setEpicenterCallback(EpicenterCallback epicenterCallback) {
        this.flags |= 8;
        this.epicenterCallback = epicenterCallback;
        int size = this.children.size();

        for (int i = 0; i < size; ++i) {
            this.children.get(i).setEpicenterCallback(epicenterCallback);
        }

    }

    /**
     * Sets bit 1; children are skipped when the list is null, and the interpolator is kept in
     * format for addChild.
     */
    @Override
    public final void setInterpolator(TimeInterpolator interpolator) {
        this.flags |= 1;
        if (this.children != null) {
            int size = this.children.size();

            for (int i = 0; i < size; i++) {
                ((ScanEvent) this.children.get(i)).setInterpolator(interpolator);
            }
        }
        this.format = interpolator;
    }

    /**
     * Bit 2 makes addChild call setOrdering on later children too.
     */
    @Override
    public final void setOrdering() {
        this.flags |= 2;
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            ((ScanEvent) this.children.get(i)).setOrdering();
        }
    }

    /**
     * super stores the value, which addChild later reads; bit 4 marks it for those later children.
     */
    @Override
    public final void setPropagation(VideoStreamConfigModule instanceOnVideoStreamConfigListener1) {
        super.setPropagation(instanceOnVideoStreamConfigListener1);
        this.flags |= 4;
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); ++i) {
                (this.children.get(i)).setPropagation(instanceOnVideoStreamConfigListener1);
            }
        }

    }

    /**
     * The value is always stored, but a negative one is not pushed to children, matching addChild.
     */
    @Override
    public final void setDuration(long duration) {
        this.duration = duration;
        if (duration >= 0L && this.children != null) {
            int size = this.children.size();

            for (int i = 0; i < size; ++i) {
                this.children.get(i).setDuration(duration);
            }
        }

    }
}
