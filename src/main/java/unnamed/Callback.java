/*
 * Receives a Google Play services ConnectionResult through onUpdate.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

public interface Callback {
    void onUpdate(ConnectionResult connectionResult);
}
