/*
 * Creates and caches one TransportBackend per backend name. The first request for a name asks the
 * MultiRoleHolder for a CctBackendFactory and builds a backend from the stored dependencies'
 * context, wall clock and uptime clock. Later requests return the cached instance, and because
 * getBackend is synchronized, concurrent first calls for one name build a single backend.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class TransportBackendCache {

    public final BackendDependencies dependencies;
    public final HashMap backends;
    public final MultiRoleHolder holder;

    public TransportBackendCache(Context context, BackendDependencies backendDependencies) {
        MultiRoleHolder multiRoleHolder = new MultiRoleHolder(28, context, false);
        HashMap hashMap = new HashMap();
        this.holder = multiRoleHolder;
        this.dependencies = backendDependencies;
        this.backends = hashMap;
    }

    public final synchronized TransportBackend getBackend(String str) {
        TransportBackend transportBackend;
        // Only created backends are put in the map. A name with no factory is not recorded, so
        // every call for it asks the holder again and returns null.
        if (backends.containsKey(str)) {
            transportBackend = (TransportBackend) backends.get(str);
        } else {
            CctBackendFactory createBackendFactory = holder.createBackendFactory(str);
            if (createBackendFactory == null) {
                transportBackend = null;
            } else {
                BackendDependencies backendDependencies = this.dependencies;
                TransportBackend create = createBackendFactory.create(new BackendContext((Context) backendDependencies.context, (WallClockSource) backendDependencies.wallClock, (WallClockSource) backendDependencies.uptimeClock, str));
                backends.put(str, create);
                transportBackend = create;
            }
        }
        return transportBackend;
    }
}
