package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lanlaren.gcam.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shared helpers.
 */
public final class DngUtils {

    private DngUtils() {}

    /**
     * Asks for a preset name (R.layout.dialog_name_input), writes the writer's profile into a new
     * file of the configs folder named after it, stores the name as the profile's "_name", and
     * hands the new file's path to done. An empty name is refused unless allowEmpty.
     */
    public static void showTextInputDialog(Activity activity, int titleRes, int hintRes, String initial,
            boolean allowEmpty, ProfileWriter writer, StringCallback done) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_name_input, null);
        EditText input = view.findViewById(R.id.name_input);
        input.setHint(hintRes);
        input.setText(initial);
        input.selectAll();
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    if (name.isEmpty() && !allowEmpty) return;
                    File target = Breadcrumbs.uniqueJsonFile(Breadcrumbs.getConfigsDirectory(),
                            Breadcrumbs.toJsonFileName(name));
                    try {
                        try (FileOutputStream out = new FileOutputStream(target)) {
                            writer.writeTo(out);
                        }
                        JSONObject profile = new JSONObject(new String(Files.readAllBytes(target.toPath()),
                                StandardCharsets.UTF_8));
                        profile.put("_name", name);
                        Files.write(target.toPath(), profile.toString(2).getBytes(StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        Logger2.log(4, "ProfileManager: save as " + target.getName() + " failed", e);
                        target.delete();
                        Toast.makeText(activity, R.string.adj_profile_save_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    done.accept(target.getAbsolutePath());
                })
                .show();
    }
}
