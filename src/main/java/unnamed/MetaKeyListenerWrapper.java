/*
 * Key listener wrapper that handles two delete keys itself and passes every other key event to the
 * wrapped listener unchanged. In onKeyDown, KEYCODE_DEL (67) and KEYCODE_FORWARD_DEL (112) go to
 * BackendDependencies.handleMetaKey first. Only a key it does not handle reaches the delegate.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class MetaKeyListenerWrapper implements KeyListener {
    public final KeyListener delegate;
    public final PhotoStreamConfigModule metaHelper;

    public MetaKeyListenerWrapper(KeyListener keyListener) {
        PhotoStreamConfigModule photoStreamConfigModule = new PhotoStreamConfigModule(4);
        this.delegate = keyListener;
        this.metaHelper = photoStreamConfigModule;
    }

    @Override
    public final void clearMetaKeyState(View view, Editable content, int states) {
        this.delegate.clearMetaKeyState(view, content, states);
    }

    @Override
    public final int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public final boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
        boolean z;
        this.metaHelper.getClass();
        switch (keyCode) {
            case 67:
                // The third argument separates the two keys: false for backward delete (67) and
                // true for forward delete (112).
                z = BackendDependencies.handleMetaKey(content, event, false);
                break;
            case 112:
                z = BackendDependencies.handleMetaKey(content, event, true);
                break;
            default:
                z = false;
                break;
        }
        int i = z ? 1 : 0;
        // After a handled key the meta state is adjusted the way the framework does after a
        // keypress, so a pending shift or similar modifier is released.
        if (i != 0) {
            MetaKeyKeyListener.adjustMetaAfterKeypress(content);
        }
        // A handled key returns true and the delegate never sees it; otherwise the delegate
        // decides, as it does for a key code other than 67 or 112.
        return i != 0 || this.delegate.onKeyDown(view, content, keyCode, event);
    }

    @Override
    public final boolean onKeyOther(View view, Editable content, KeyEvent event) {
        return this.delegate.onKeyOther(view, content, event);
    }

    @Override
    public final boolean onKeyUp(View view, Editable content, int keyCode, KeyEvent event) {
        return this.delegate.onKeyUp(view, content, keyCode, event);
    }
}
