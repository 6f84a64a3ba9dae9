/*
 * Consumer whose behavior depends on which constructor built it. The no-argument form (type 0)
 * tracks autofocus results, publishing a FocusTransition from the old result to the new one
 * whenever the result changes. The resource form (type 1) ignores its first value, then closes the
 * resource when neither the incoming value nor the state's value is TRUE.
 */
package unnamed;

public final class ValueSubscriber implements Consumer3 {

    public final int type;

    public Object value;

    public boolean first;

    public final StateHolder state;

    public ValueSubscriber(ClosableResource closableResource, StateHolder stateHolder) {
        this.type = 1;
        this.value = closableResource;
        this.state = stateHolder;
        this.first = true;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                AfResult afResult = (AfResult) obj;
                AfResult afResult2 = (AfResult) this.value;
                // The first value is always published, even when it equals the default.
                if (!afResult.equals(afResult2) || this.first) {
                    this.state.update(new FocusTransition(afResult2, afResult));
                    this.value = afResult;
                    this.first = false;
                    break;
                }
                break;
            default:
                Boolean bool = (Boolean) obj;
                // In the resource mode the first value only clears the flag and is never acted on.
                if (!this.first) {
                    Boolean bool2 = Boolean.TRUE;
                    // A null value counts as not TRUE for both the incoming value and the state's
                    // value.
                    if (!bool2.equals(bool) && !bool2.equals(this.state.value)) {
                        ((ClosableResource) this.value).close();
                        break;
                    }
                } else {
                    this.first = false;
                    break;
                }
                break;
        }
    }

    public ValueSubscriber() {
        this.type = 0;
        this.value = AfResult.defaultResult();
        this.first = true;
        // The state starts as a transition from the default result to itself, matching the default
        // stored in value.
        this.state = new StateHolder(new FocusTransition(AfResult.defaultResult(), AfResult.defaultResult()));
    }
}
