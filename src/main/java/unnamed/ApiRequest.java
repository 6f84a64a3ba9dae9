package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * A request whose three arguments depend on kind. Kind 0 is an account call: it posts the JSON
 * body (thirdArg) to the path (secondArg) and answers with the session the server returns.
 */
public final class ApiRequest implements ApiCallable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public ApiRequest(Object firstArg, Object secondArg, Object thirdArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public Object call() throws Exception {
        JSONObject answer = JsonRequests.send((Context) firstArg, "POST", (String) secondArg, (JSONObject) thirdArg, null);
        return AuthToken.parse(answer);
    }
}
