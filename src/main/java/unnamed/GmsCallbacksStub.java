/*
 * Receives Binder calls on the Google Play services IGmsCallbacks interface for one remote-service
 * request and forwards the result to the client's handler. Codes 1 and 3 both post an InitMessage
 * with what 1 and the stored session id, then null the callbacks so a second completion fails its
 * not-null check. Code 3 first stores the session state and may update the shared MultiHolder
 * connection info. Code 2 only reads its arguments, and unknown codes return false without writing
 * a reply.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;

public final class GmsCallbacksStub extends BinderStub {
    /**
     * Non-null only until one completion call is delivered.
     */
    public com.google.android.gms.common.internal.a callbacks;
    /**
     * Sent as arg1 of each posted message. arg2 is fixed at -1.
     */
    public final int clientSessionId;

    public GmsCallbacksStub(com.google.android.gms.common.internal.a callbacks, int clientSessionId) {
        super(3, "com.google.android.gms.common.internal.IGmsCallbacks");
        this.callbacks = callbacks;
        this.clientSessionId = clientSessionId;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        switch (code) {
            case 1: {
                // Arguments are read in the order the caller wrote them: status code, service
                // binder, then the optional Bundle.
                int responseCode = data.readInt();
                IBinder binder = data.readStrongBinder();
                Bundle serviceBundle = (Bundle) ParcelReader.readParcelable(data, Bundle.CREATOR);
                ParcelReader.finish(data);
                CameraUtils.checkNotNullWithMessage(this.callbacks, "onPostInitComplete can be called only once per call to getRemoteService");
                com.google.android.gms.common.internal.a client = this.callbacks;
                int sessionId = this.clientSessionId;
                InitMessage message = new InitMessage(client, responseCode, binder, serviceBundle);
                Handler handler = client.e;
                // The InitMessage is handled later on the handler's thread, not inside this Binder
                // call.
                handler.sendMessage(handler.obtainMessage(1, sessionId, -1, message));
                this.callbacks = null;
                break;
            }
            case 2: {
                data.readInt();
                Bundle errorBundle = (Bundle) ParcelReader.readParcelable(data, Bundle.CREATOR);
                ParcelReader.finish(data);
                new Exception();
                break;
            }
            case 3: {
                int responseCode = data.readInt();
                IBinder binder = data.readStrongBinder();
                SessionState sessionState = (SessionState) ParcelReader.readParcelable(data, SessionState.CREATOR);
                ParcelReader.finish(data);
                com.google.android.gms.common.internal.a client = this.callbacks;
                CameraUtils.checkNotNullWithMessage(client, "onPostInitCompleteWithConnectionInfo can be called only once per call togetRemoteService");
                CameraUtils.checkNotNull(sessionState);
                client.u = sessionState;
                if (client.u()) {
                    StatusInfo statusInfo = sessionState.status;
                    MultiHolder holder = MultiHolder.getInstance();
                    ConnectionInfo connectionInfo = null;
                    // Missing status or connection info falls back to MultiHolder.DEFAULT_CONFIG,
                    // which overwrites any stored payload unconditionally.
                    if (statusInfo == null) {
                        connectionInfo = null;
                    } else {
                        connectionInfo = statusInfo.connectionInfo;
                    }
                    synchronized (holder) {
                        if (connectionInfo == null) {
                            connectionInfo = MultiHolder.DEFAULT_CONFIG;
                            holder.payload = connectionInfo;
                        } else {
                            // Keep the newest connection info seen so far.
                            ConnectionInfo current = (ConnectionInfo) holder.payload;
                            // Example: a stored sequence of 3 is replaced by an incoming 5, while
                            // an incoming 3 or lower is ignored.
                            if (current == null || current.sequence < connectionInfo.sequence) {
                                holder.payload = connectionInfo;
                            }
                        }
                    }
                }
                // From here code 3 follows code 1, with the session state's extras as the Bundle.
                Bundle serviceConfig = sessionState.extras;
                CameraUtils.checkNotNullWithMessage(this.callbacks, "onPostInitComplete can be called only once per call to getRemoteService");
                com.google.android.gms.common.internal.a target = this.callbacks;
                int sessionId = this.clientSessionId;
                InitMessage message = new InitMessage(target, responseCode, binder, serviceConfig);
                Handler handler = target.e;
                handler.sendMessage(handler.obtainMessage(1, sessionId, -1, message));
                this.callbacks = null;
                break;
            }
            default:
                return false;
        }
        // Only the three handled codes reach this point and get a no-exception reply header.
        reply.writeNoException();
        return true;
    }
}
