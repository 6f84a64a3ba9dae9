/*
 * Forwards a lifecycle event to one observer while keeping the state field in step with the
 * event's target state.
 */
package unnamed;

public final class LifecycleDispatcher {
    public LifecycleStateObserver observer;
    public LifecycleState state;

    public final void a(LifecycleHost lifecycleHost, LifecycleEvent lifecycleEvent) {
        LifecycleState targetState = lifecycleEvent.targetState();
        LifecycleState currentState = this.state;
        // state must be set before the first dispatch.
        DngUtils.checkParameterNotNull(currentState, "state1");
        // Report the lower of the two states while the observer runs
        this.state = targetState.compareTo(currentState) < 0 ? targetState : currentState;
        this.observer.onStateChanged(lifecycleHost, lifecycleEvent);
        // If the observer throws, this line is skipped and state keeps the lower value.
        this.state = targetState;
    }
}
