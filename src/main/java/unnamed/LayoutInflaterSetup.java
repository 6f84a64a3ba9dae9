/*
 * Once the host activity has a context, installs the appcompat delegate as the layout inflater's
 * Factory2 unless a factory is already set. It then registers the androidx:appcompat key with the
 * saved-state registry and applies the delegate's theme.
 */
package unnamed;

import android.view.LayoutInflater;

public final class LayoutInflaterSetup implements ContextAvailableListener {
    public final ActivityBase host;

    public LayoutInflaterSetup(ActivityBase host) {
        this.host = host;
    }

    @Override
    public final void onContextAvailable(HostActivity hostActivity) {
        ActivityBase activityBase = host;
        ActivityDelegate delegate = activityBase.getDelegate();
        ActivityDelegateImpl delegateImpl = (ActivityDelegateImpl) delegate;
        LayoutInflater layoutInflater = LayoutInflater.from(delegateImpl.context);
        // An Android LayoutInflater accepts a factory only once, and setting a second throws. An
        // existing factory is therefore left in place.
        if (layoutInflater.getFactory() == null) {
            layoutInflater.setFactory2(delegateImpl);
        } else {
            layoutInflater.getFactory2();
        }
        ((Registry) activityBase.savedStateController.registry).register("androidx:appcompat");
        delegate.applyTheme();
    }
}
