/*
 * Handles messages on the client's looper by message.what, using arg1 to drop stale ones. Codes 1,
 * 2 and 7 carry a TelemetryRequestTask in obj, and that task is finished on each path. When its
 * outcome is set, the task gets success or failure callbacks. Codes 3, 4 and 5 report a
 * ConnectionResult to client.i.h. Code 6 notifies the listener held in client.n, if there is one.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.common.internal.a;

public final class ClientHandler extends LooperHandler {
    public final a client;

    public ClientHandler(a client, Looper looper) {
        super(looper, 2);
        this.client = client;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        ConnectionResult connectionResult;
        // A message whose arg1 differs from the client's current v is stale: codes 2, 1 and 7
        // still finish their task, and any other code is dropped.
        if (this.client.v.get() != message.arg1) {
            int staleWhat = message.what;
            if (staleWhat != 2 && staleWhat != 1 && staleWhat != 7) {
                return;
            }
            TelemetryRequestTask telemetryRequestTask = (TelemetryRequestTask) message.obj;
            telemetryRequestTask.getClass();
            telemetryRequestTask.finish();
            return;
        }
        int what = message.what;
        PendingIntent pendingIntent = null;
        // Codes 1, 7, 4 and 5 go on only while client.e() returns true; otherwise the else branch
        // finishes obj as a task.
        if ((what != 1 && what != 7 && what != 4 && what != 5) || this.client.e()) {
            int currentWhat = message.what;
            if (currentWhat == 4) {
                a client = this.client;
                // Code 4 stores a result built from the status code in arg2, and the report below
                // uses that stored result.
                client.s = new ConnectionResult(message.arg2);
                if (!client.t && (!TextUtils.isEmpty(client.r()) && !TextUtils.isEmpty(null))) {
                    try {
                        Class.forName(client.r());
                        client = this.client;
                        if (!client.t) {
                            client.w(3, null);
                            return;
                        }
                    } catch (ClassNotFoundException unused) {
                        // Class missing: report the stored result below.
                    }
                }
                // A missing stored result is reported as code 8; code 5 does the same below.
                a client2 = this.client;
                ConnectionResult connectionResult2 = client2.s;
                if (connectionResult2 == null) {
                    connectionResult2 = new ConnectionResult(8);
                }
                client2.i.h(connectionResult2);
                System.currentTimeMillis();
                return;
            }
            if (currentWhat == 5) {
                a client3 = this.client;
                ConnectionResult connectionResult3 = client3.s;
                if (connectionResult3 == null) {
                    connectionResult3 = new ConnectionResult(8);
                }
                client3.i.h(connectionResult3);
                System.currentTimeMillis();
                return;
            }
            if (currentWhat == 3) {
                // The intent is kept only when obj really is a PendingIntent, so any other obj
                // yields a result without one; this result is reported after the branches.
                Object obj2 = message.obj;
                if (obj2 instanceof PendingIntent) {
                    pendingIntent = (PendingIntent) obj2;
                }
                connectionResult = new ConnectionResult(message.arg2, pendingIntent);
            } else {
                if (currentWhat == 6) {
                    // Code 6 passes the cause in arg2 to the listener in client.n only when n is
                    // set, between the calls to w(5, null) and a.v.
                    this.client.w(5, null);
                    a client4 = this.client;
                    MultiHolder multiHolder = client4.n;
                    if (multiHolder != null) {
                        int cause = message.arg2;
                        ((Listener) multiHolder.payload).onStateChanged(cause);
                    }
                    System.currentTimeMillis();
                    a.v(this.client, 5, 1, null);
                    return;
                }
                // Code 2 while client.a() is false finishes its task without reading its outcome.
                if (currentWhat == 2 && !this.client.a()) {
                    TelemetryRequestTask telemetryRequestTask2 = (TelemetryRequestTask) message.obj;
                    telemetryRequestTask2.getClass();
                    telemetryRequestTask2.finish();
                    return;
                }
                int taskWhat = message.what;
                if (taskWhat != 2 && taskWhat != 1 && taskWhat != 7) {
                    new Exception();
                    return;
                }
                TelemetryRequestTask telemetryRequestTask3 = (TelemetryRequestTask) message.obj;
                Boolean outcome;
                // The outcome is read under the task's lock, the same lock used to set delivered
                // below.
                synchronized (telemetryRequestTask3) {
                    outcome = telemetryRequestTask3.outcome;
                    if (telemetryRequestTask3.delivered) {
                        telemetryRequestTask3.toString();
                    }
                }
                // A null outcome skips both callbacks, but the task is still marked delivered and
                // finished.
                if (outcome != null) {
                    a taskClient = telemetryRequestTask3.client;
                    int statusCode = telemetryRequestTask3.statusCode;
                    // Status 0 runs handleSuccess and fails with code 8 only if that returns
                    // false; any other status fails with that code and the pendingIntent parcel
                    // from extras, or null when extras is absent.
                    if (statusCode == 0) {
                        if (!telemetryRequestTask3.handleSuccess()) {
                            taskClient.w(1, null);
                            telemetryRequestTask3.handleFailure(new ConnectionResult(8, null));
                        }
                    } else {
                        taskClient.w(1, null);
                        Bundle bundle = telemetryRequestTask3.extras;
                        telemetryRequestTask3.handleFailure(new ConnectionResult(statusCode, bundle != null ? (PendingIntent) bundle.getParcelable("pendingIntent") : null));
                    }
                }
                synchronized (telemetryRequestTask3) {
                    telemetryRequestTask3.delivered = true;
                }
                telemetryRequestTask3.finish();
                return;
            }
        } else {
            TelemetryRequestTask telemetryRequestTask4 = (TelemetryRequestTask) message.obj;
            telemetryRequestTask4.getClass();
            telemetryRequestTask4.finish();
            return;
        }
        // Only code 3 reaches this point, reporting the result built from arg2 and obj.
        this.client.i.h(connectionResult);
        System.currentTimeMillis();
    }
}
