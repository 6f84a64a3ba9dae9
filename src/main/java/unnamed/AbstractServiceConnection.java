/*
 * Abstract base combining ServiceClient with Android's ServiceConnection, adding no members.
 */
package unnamed;

import android.content.ServiceConnection;

public abstract class AbstractServiceConnection implements ServiceClient, ServiceConnection {
}
