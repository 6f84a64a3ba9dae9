package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;

/**
 * A request whose three arguments depend on kind. Kind 0 is an account call: it posts the JSON
 * body (thirdArg) to the path (secondArg) and answers with the session the server returns.
 */
public final class ApiRequest implements ApiCallable, StringCallback {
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

    /**
     * Kind 1: a preset was renamed into the file at path (secondArg: the old file, thirdArg: the
     * adjustments sheet). The old file goes, the selection follows, and the sheet takes it on.
     */
    @Override
    public void accept(String path) {
        File old = (File) secondArg;
        if (!old.delete()) {
            Logger2.log(3, "ProfileManager: rename left " + old.getName());
        }
        if (old.getName().equals(CameraPrefs.getSelectedProfile())) {
            CameraPrefs.setSelectedProfile(new File(path).getName());
        }
        ((StringCallback) thirdArg).accept(path);
    }
}
