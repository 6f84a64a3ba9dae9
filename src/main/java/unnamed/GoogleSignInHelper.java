/*
 * Builds the sign-in Intent and clears local sign-in state. The intent is pinned to this app's
 * package and its SignInHubActivity. It carries the options wrapped in a SignInConfiguration,
 * placed in a Bundle stored under the config extra. clearSignInState wipes stored preferences.
 * When a ClientRegistry exists, it also bumps the registry's pending count and queues message 10.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import java.util.Iterator;
import java.util.Set;

public abstract class GoogleSignInHelper {
    public static final TintHelper LOG = new TintHelper("GoogleSignInCommon");

    public static Intent getSignInIntent2(Context context, GoogleSignInOptions options) {
        LOG.logDebug("getSignInIntent()", new Object[0]);
        // The configuration is a Parcelable, so it travels inside a Bundle that is itself the
        // config extra.
        SignInConfiguration SignInConfiguration = new SignInConfiguration(context.getPackageName(), options);
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage(context.getPackageName());
        intent.setClass(context, SignInHubActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("config", SignInConfiguration);
        intent.putExtra("config", bundle);
        return intent;
    }

    public static void clearSignInState(Context context) {
        TypedHolder.getInstance(context).clearPreferences();
        Set set = PendingResultDispatcher.liveInstances;
        synchronized(set) {
        }
        Iterator iterator = set.iterator();
        if (iterator.hasNext()) {
            iterator.next();
            throw new UnsupportedOperationException();
        }

        // The registry instance is read under ClientRegistry.lock. Sending at the front of the
        // queue makes message 10 run before work already queued on that handler.
        synchronized(ClientRegistry.lock) {
            ClientRegistry registry = ClientRegistry.instance;
            if(registry != null) {
                registry.pendingCount.incrementAndGet();
                Handler handler = registry.handler;
                handler.sendMessageAtFrontOfQueue(handler.obtainMessage(10));
            }
        }
    }
}
