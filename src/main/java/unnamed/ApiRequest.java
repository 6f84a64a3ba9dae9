package unnamed;

import android.content.Context;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
     * Kind 1: the preset in secondArg is renamed to name (thirdArg: the adjustments sheet). Its
     * settings move into a new file named after it with the name stored as "_name", the old file
     * goes, the selection follows, and the sheet takes it on.
     */
    @Override
    public void accept(String name) {
        File old = (File) secondArg;
        File target = Breadcrumbs.uniqueJsonFile(Breadcrumbs.getConfigsDirectory(), Breadcrumbs.toJsonFileName(name));
        try {
            try (FileOutputStream out = new FileOutputStream(target)) {
                new FileSource(old).writeTo(out);
            }
            JSONObject profile = new JSONObject(new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
            profile.put("_name", name);
            Files.write(target.toPath(), profile.toString(2).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger2.log(4, "ProfileManager: rename to " + target.getName() + " failed", e);
            target.delete();
            CameraActivity.onProfileSaved((CameraActivity) ((MultiRoleHolder) firstArg).second, null,
                    (AdjustmentsBottomSheet) thirdArg);
            return;
        }
        String path = target.getAbsolutePath();
        if (!old.delete()) {
            Logger2.log(3, "ProfileManager: rename left " + old.getName());
        }
        if (old.getName().equals(CameraPrefs.getSelectedProfile())) {
            CameraPrefs.setSelectedProfile(new File(path).getName());
        }
        ((StringCallback) thirdArg).accept(path);
    }
}
