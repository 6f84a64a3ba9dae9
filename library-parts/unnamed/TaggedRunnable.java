// Library code that R8 had merged into src/main/java/unnamed/TaggedRunnable.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// TaggedRunnable.java, first commit lines 9-10
import android.os.Build;
import android.os.Bundle;

// TaggedRunnable.java, first commit lines 12-14
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;

// TaggedRunnable.java, first commit lines 167-325
            // One animation frame: advances every registered spring animator, then reposts itself
            // while any remain.
            case 1:
                {
                    // Both clock reads are taken once per frame: frameTime stamps every animator
                    // stepped in this pass, and now is used only against delayed start times.
                    FrameAnimationHandler handler = (FrameAnimationHandler) ((FrameAnimationHandler) this.target).dispatcher.handler;
                    long frameTime = SystemClock.uptimeMillis();
                    ArrayList animations = handler.animations;
                    long now = SystemClock.uptimeMillis();
                    // The loop walks by index over a list in which finished animators are set to
                    // null rather than removed, so indices stay valid during the pass. Null slots
                    // are skipped here and compacted after the loop.
                    for (int i1 = 0; i1 < animations.size(); i1++) {
                        SpringAnimator animator = (SpringAnimator) animations.get(i1);
                        if (animator != null) {
                            DelayMap delays = handler.delayedStartTimes;
                            Long startTime = (Long) delays.get(animator);
                            // An animator with a recorded start time waits while that time is at
                            // or after now. Once the time has passed, its entry is removed so
                            // later frames no longer check it.
                            if (startTime != null) {
                                if (startTime >= now) {
                                    continue;
                                }
                                delays.remove(animator);
                            }
                            long lastFrameTime = animator.lastFrameTime;
                            // A lastFrameTime of 0 marks the first frame after a start. The
                            // animator only records the time and pushes its current value, with no
                            // spring step, so the next frame measures its delta from here.
                            if (lastFrameTime == 0L) {
                                animator.lastFrameTime = frameTime;
                                animator.setPropertyValue(animator.value);
                            } else {
                                animator.lastFrameTime = frameTime;
                                float scale = SpringAnimator.getAnimationHandler().durationScale;
                                // Elapsed time is divided by the duration scale. For example, 16
                                // ms at a scale of 2 gives a delta of 8 ms, and a scale of 0 maps
                                // to Integer.MAX_VALUE instead of dividing.
                                long delta = scale == 0.0F ? 2147483647L : (long) ((frameTime - lastFrameTime) / scale);
                                boolean finished;
                                // skipToEnd first applies any pending final position, then puts
                                // the value on the spring's final position with zero velocity and
                                // finishes the animation in this frame.
                                if (animator.skipToEnd) {
                                    float pending = animator.pendingFinalPosition;
                                    if (pending != Float.MAX_VALUE) {
                                        animator.spring.finalPosition = pending;
                                        animator.pendingFinalPosition = Float.MAX_VALUE;
                                    }
                                    animator.value = (float) animator.spring.finalPosition;
                                    animator.velocity = 0.0F;
                                    animator.skipToEnd = false;
                                    finished = true;
                                } else {
                                    if (animator.pendingFinalPosition != Float.MAX_VALUE) {
                                        // Advance half the frame on the old target, then half on the new one
                                        Spring spring = animator.spring;
                                        // For example, a delta of 16 gives two 8 ms steps: the
                                        // first runs toward the old final position, then the
                                        // pending target becomes final and the second step starts
                                        // from the first step's value and velocity. MAX_VALUE
                                        // marks that no target is pending.
                                        long halfDelta = delta / 2L;
                                        SpringState state = spring.updateValues(animator.value, animator.velocity, halfDelta);
                                        Spring spring2 = animator.spring;
                                        spring2.finalPosition = animator.pendingFinalPosition;
                                        animator.pendingFinalPosition = Float.MAX_VALUE;
                                        SpringState state2 = spring2.updateValues(state.value, state.velocity, halfDelta);
                                        animator.value = state2.value;
                                        animator.velocity = state2.velocity;
                                    } else {
                                        SpringState state = animator.spring.updateValues(animator.value, animator.velocity, delta);
                                        animator.value = state.value;
                                        animator.velocity = state.velocity;
                                    }
                                    // The value is clamped into the range from minValue to
                                    // maxValue before the settle test, so the test sees the value
                                    // that will be shown.
                                    animator.value = Math.max(animator.value, animator.minValue);
                                    animator.value = Math.min(animator.value, animator.maxValue);
                                    float value = animator.value;
                                    float velocity = animator.velocity;
                                    Spring spring = animator.spring;
                                    // The spring counts as settled only when speed is below
                                    // velocityThreshold and the distance to the final position is
                                    // below valueThreshold. For example, with a final position of
                                    // 100, a valueThreshold of 0.5 and a value of 99.7 at low
                                    // speed, the value becomes 100 with zero velocity.
                                    if (!(Math.abs(velocity) < spring.velocityThreshold) || !(Math.abs(value - (float) spring.finalPosition) < spring.valueThreshold)) {
                                        finished = false;
                                    } else {
                                        animator.value = (float) animator.spring.finalPosition;
                                        animator.velocity = 0.0F;
                                        finished = true;
                                    }
                                }
                                // The value is clamped again because the skipToEnd and settle
                                // branches can set it straight to the final position.
                                animator.value = Math.min(animator.value, animator.maxValue);
                                animator.value = Math.max(animator.value, animator.minValue);
                                animator.setPropertyValue(animator.value);
                                // A finished animator is stopped and its delayed start is dropped.
                                // Its slot in the shared list is set to null rather than removed,
                                // and listDirty is set so compaction runs after the outer loop.
                                // Resetting lastFrameTime and startValueSet makes a restart take
                                // the first-frame path again.
                                if (finished) {
                                    ArrayList endListeners = animator.endListeners;
                                    animator.running = false;
                                    FrameAnimationHandler animationHandler = SpringAnimator.getAnimationHandler();
                                    animationHandler.delayedStartTimes.remove(animator);
                                    ArrayList registered = animationHandler.animations;
                                    int indexOf = registered.indexOf(animator);
                                    if (indexOf >= 0) {
                                        registered.set(indexOf, null);
                                        animationHandler.listDirty = true;
                                    }
                                    animator.lastFrameTime = 0L;
                                    animator.startValueSet = false;
                                    for (int i4 = 0; i4 < endListeners.size(); i4++) {
                                        if (endListeners.get(i4) != null) {
                                            // Any registered end listener fails with a NullPointerException
                                            EndListener listener = (EndListener) endListeners.get(i4);
                                            float endValue = animator.value;
                                            if (endValue < 1.0F) {
                                                throw null;
                                            }
                                            throw null;
                                        }
                                    }
                                    // Null end listeners are removed from the back, so each
                                    // removal never shifts an entry that has not yet been checked.
                                    for (int i4 = endListeners.size() - 1; i4 >= 0; i4--) {
                                        if (endListeners.get(i4) == null) {
                                            endListeners.remove(i4);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Compaction runs only when a slot was cleared during this frame. On API 33
                    // and later, once no animators remain, the duration-scale listener is
                    // unregistered and its holder is cleared.
                    if (handler.listDirty) {
                        for (int i1 = animations.size() - 1; i1 >= 0; i1--) {
                            if (animations.get(i1) == null) {
                                animations.remove(i1);
                            }
                        }
                        if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                            ValueHolder scaleHolder = handler.durationScaleHolder;
                            ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleListener) scaleHolder.value);
                            scaleHolder.value = null;
                        }
                        handler.listDirty = false;
                    }
                    // A new frame callback is posted only while animators remain. When the list is
                    // empty nothing is posted, so the frame chain stops here.
                    if (animations.size() > 0) {
                        ValueHolder scheduler = handler.scheduler;
                        TaggedRunnable frameRunnable = handler.frameRunnable;
                        ((Choreographer) scheduler.value).postFrameCallback(new FrameCallbackAdapter(frameRunnable));
                    }
                    return;
                }

// TaggedRunnable.java, first commit lines 393-395
            case 9:
                ((CarouselLayoutManager) this.target).p0();
                return;

// TaggedRunnable.java, first commit lines 399-410
            case 11:
                {
                    // The action is cleared after it runs, so running this again does nothing
                    // until a new action is set.
                    PendingAction pending = (PendingAction) this.target;
                    Runnable action = pending.action;
                    if (action != null) {
                        action.run();
                        pending.action = null;
                    }
                    return;
                }

// TaggedRunnable.java, first commit lines 414-523
            case 13:
                {
                    DropdownIconDelegate delegate = (DropdownIconDelegate) this.target;
                    // The popup state is read once and used for both the icon and the stored flag,
                    // so the two always agree.
                    boolean popupShowing = delegate.autoCompleteView.isPopupShowing();
                    delegate.setIconChecked(popupShowing);
                    delegate.popupShowing = popupShowing;
                    return;
                }
            case 14:
                {
                    // The callback is skipped when no update listener is set.
                    UpdateListener listener = ((ListenerHost) this.target).updateListener;
                    if (listener != null) {
                        listener.onUpdate();
                    }
                    return;
                }
            case 15:
                {
                    // The lock is checked once before loading: with no callback left, the fetch is
                    // not attempted at all.
                    FontRequestLoader loader = (FontRequestLoader) this.target;
                    synchronized (loader.lock) {
                        if (loader.callback == null) {
                            return;
                        }
                    }
                    try {
                        FontInfo font = loader.fetchFont();
                        int resultCode = font.resultCode;
                        if (resultCode == 2) {
                            // Only waits for the lock
                            synchronized (loader.lock) {
                            }
                        }
                        // Any non-zero result, including 2, throws here. The throw is caught below
                        // and reported through onFailed.
                        if (resultCode != 0) {
                            throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                        }
                        EmojiMetadata metadata;
                        try {
                            // Each begin-trace call has a matching end in a finally block, so the
                            // nested trace sections close even when building the typeface or the
                            // metadata throws.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            FontInfo[] fonts = new FontInfo[]{font};
                            Tracer.beginSection("TypefaceCompat.createFromFontInfo");
                            Typeface typeface;
                            try {
                                typeface = TypefaceHelper.impl.createFromFontInfo(loader.context, fonts, 0);
                            } finally {
                                Trace.endSection();
                            }
                            // The font file is memory-mapped from the fetched uri. A null buffer
                            // or a null typeface is treated as a failure and takes the onFailed
                            // path.
                            MappedByteBuffer buffer = FileUtil.mmap(loader.context, font.uri);
                            if (buffer == null || typeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                metadata = new EmojiMetadata(typeface, MetadataReader.read(buffer));
                            } finally {
                                Trace.endSection();
                            }
                        } finally {
                            Trace.endSection();
                        }
                        // The callback is read again under the lock before delivery, so a callback
                        // cleared in the meantime receives nothing. cleanUp runs after success and
                        // after failure.
                        synchronized (loader.lock) {
                            LoadCallback callback = loader.callback;
                            if (callback != null) {
                                callback.onLoaded(metadata);
                            }
                        }
                        loader.cleanUp();
                    } catch (Throwable t) {
                        synchronized (loader.lock) {
                            LoadCallback callback = loader.callback;
                            if (callback != null) {
                                callback.onFailed(t);
                            }
                        }
                        loader.cleanUp();
                    }
                    return;
                }
            case 16:
                {
                    StatefulFragment fragment = (StatefulFragment) this.target;
                    FragmentViewOwner owner = fragment.viewOwner;
                    Bundle savedState = fragment.savedState;
                    // The saved state is handed to the owner's controller once and then cleared,
                    // so running this again passes null.
                    owner.savedStateController.restore(savedState);
                    fragment.savedState = null;
                    return;
                }
            case 17:
                {
                    ArrayList callbacks = ((CallbackRegistry) this.target).callbacks;
                    int size = callbacks.size();
                    while (i < size) {
                        Object callback = callbacks.get(i);
                        i++;
                        RegisteredCallback registered = (RegisteredCallback) callback;
                    }
                    return;
                }

// TaggedRunnable.java, first commit lines 658-660
            case 21:
                MaterialButton.a((MaterialButton) this.target);
                return;

// TaggedRunnable.java, first commit lines 680-695
            case 24:
                {
                    ProcessLifecycleTracker tracker = (ProcessLifecycleTracker) this.target;
                    androidx.lifecycle.a registry = tracker.registry;
                    // ON_PAUSE is sent only when no activity is resumed. ON_STOP also needs
                    // pauseSent, so a stop is never dispatched ahead of a pause. For example, with
                    // resumedCount 0 and startedCount 1, only ON_PAUSE is sent.
                    if (tracker.resumedCount == 0) {
                        tracker.pauseSent = true;
                        registry.d(LifecycleEvent.ON_PAUSE);
                    }
                    if (tracker.startedCount == 0 && tracker.pauseSent) {
                        registry.d(LifecycleEvent.ON_STOP);
                        tracker.stopSent = true;
                    }
                    return;
                }

// TaggedRunnable.java, first commit lines 715-732
            case 26:
                {
                    SettleTracker settleTracker = (SettleTracker) this.target;
                    // posted is cleared before anything else, so the tracker counts as not posted
                    // while settleToState runs. While the drag helper keeps settling, the tracker
                    // is driven toward targetState again; when settling ends and h equals 2,
                    // targetState is passed to w.
                    settleTracker.posted = false;
                    SideSheetBehavior behavior = (SideSheetBehavior) settleTracker.behavior;
                    DragHelper dragHelper = behavior.i;
                    if (dragHelper != null && dragHelper.continueSettling()) {
                        settleTracker.settleToState(settleTracker.targetState);
                    } else if (behavior.h == 2) {
                        behavior.w(settleTracker.targetState);
                    }
                    return;
                }
            case 27:
                ((TextInputLayout) this.target).g.requestLayout();
                return;
