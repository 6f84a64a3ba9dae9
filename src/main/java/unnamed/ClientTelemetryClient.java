/*
 * Client for the ClientTelemetry API whose sign-out either completes locally or goes through the
 * service connection, depending on a cached availability state. checkAvailability computes that
 * state once and stores it in a static field shared by every instance. signOut reads it, clears
 * the stored sign-in state, and attaches a ResultNotifier that ties the pending result to a new
 * TaskSource.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.Status;

public final class ClientTelemetryClient extends ApiClient {
    /**
     * 1 means not yet checked; checkAvailability replaces it with 2, 3 or 4 and afterwards returns
     * the stored value without checking again.
     */
    public static int availabilityState = 1;
    public static final ApiDescriptor API;

    static {
        ApiClientKey clientKey = new ApiClientKey(26);
        ApiClientBuilder builder = new ApiClientBuilder(2);
        API = new ApiDescriptor("ClientTelemetry.API", builder, clientKey);
    }

    public void signOut() {
        // In state 3 the result is set locally to Status.g instead of a SignOutResult being
        // enqueued on the connection.
        boolean useLocalResult = checkAvailability() == 3;
        SignInHelper.LOG.log("Signing out");
        SignInHelper.clearSignInState(this.context);
        ApiConnection connection = this.connection;
        if (useLocalResult) {
            StatusPendingResult statusPendingResult = new StatusPendingResult(connection);
            statusPendingResult.J(Status.g);
            ResultMapper mapper = new ResultMapper(10);
            TaskSource taskSource = new TaskSource();
            statusPendingResult.F(new ResultNotifier(statusPendingResult, taskSource, mapper));
            return;
        }
        SignOutResult signOutResult = new SignOutResult(connection, 0);
        connection.enqueue(signOutResult);
        ResultMapper mapper2 = new ResultMapper(10);
        TaskSource taskSource2 = new TaskSource();
        signOutResult.F(new ResultNotifier(signOutResult, taskSource2, mapper2));
    }

    public synchronized int checkAvailability() {
        int state = ClientTelemetryClient.availabilityState;
        if (state == 1) {
            Context context = this.context;
            AvailabilityChecker checker = ApiAvailability.instance;
            int status = checker.getAvailability(context, 12451000);
            // Status 0 gives state 4; a status with no resolution intent while ServiceUtils
            // reports a nonzero state gives 3; every other case gives 2.
            if (status == 0) {
                state = 4;
                ClientTelemetryClient.availabilityState = 4;
            } else if (checker.getResolutionIntent(status, context, null) == null && ServiceUtils.getServiceState(context) != 0) {
                state = 3;
                ClientTelemetryClient.availabilityState = 3;
            } else {
                state = 2;
                ClientTelemetryClient.availabilityState = 2;
            }
        }
        return state;
    }

    public ClientTelemetryClient(Context context, ApiDescriptor api, ApiOptions options, ApiSettings settings) {
        super(context, api, options, settings);
    }
}
