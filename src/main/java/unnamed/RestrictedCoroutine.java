/*
 * Base continuation for coroutines that may suspend only within themselves. It reports
 * EmptyCoroutineContext and refuses any completion whose context is different. A null completion
 * is accepted.
 */
package unnamed;

public abstract class RestrictedCoroutine extends BaseContinuationImpl {
    public RestrictedCoroutine(Continuation completion) {
        super(completion);
        // The context is checked by reference against the shared empty instance, so any other
        // context throws at construction.
        if (completion != null && completion.getContext() != EmptyCoroutineContext.c) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.c;
    }
}
