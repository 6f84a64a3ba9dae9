/*
 * Relays visibility changes of an ActionProvider: once holder is set, any change, shown or hidden,
 * sets h on the menu reached through the holder's item and calls p(true) on it.
 */
package unnamed;

import android.view.ActionProvider;

public final class ProviderVisibilityBridge implements ActionProvider.VisibilityListener {
    public ProviderVisibilityBridge(a90 menuHost, ActionProvider actionProvider) {
        this.provider = actionProvider;
    }

    @Override
    public final void onActionProviderVisibilityChanged(boolean z) {
        ContentInfoWrapper contentInfoWrapper = this.holder;
        // Until holder is assigned, changes are ignored.
        if (contentInfoWrapper != null) {
            t80 menu = ((w80) contentInfoWrapper.item).n;
            menu.h = true;
            menu.p(true);
        }
    }

    public final ActionProvider provider;
    public ContentInfoWrapper holder;
}
