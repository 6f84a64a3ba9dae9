package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The per-sensor calibration table of this phone model, and the entry of the camera that is open.
 *
 * <p>The table is text, one block per sensor; "#" starts a comment:
 * <pre>
 *   sensor = 0                     camera id; starts a block
 *   variant = isz                  optional: the entry for that sensor mode only
 *   noiseModel = 16 numbers        shot A, shot B, read A, read B rows of 4 (per channel)
 *   preferredResolution = 4000x3000
 *   captureSharpenings = 1.2
 *   captureSharpeningIntense = 0.5
 * </pre>
 * A malformed line throws IllegalArgumentException, and the caller keeps the defaults.
 */
public final class SensorCalibrationRegistry {
    public static final SensorCalibrationRegistry instance = new SensorCalibrationRegistry();

    /** The loaded entries; null when there is none or it was malformed. */
    public volatile ArrayList<ColorCalibration> table;
    /** Set once loading has finished, whatever its outcome. */
    public volatile boolean loaded;
    /** The open camera and its sensor mode ("isz" or ""), as setActiveSensor last gave them. */
    public volatile String cameraId;
    public volatile String cameraInfo = "";
    /** The entry of the open camera; an invalid default when the table has none. */
    public volatile ColorCalibration current = new ColorCalibration();

    /** The table's name: this phone model. */
    public static String getSensorKey() {
        return Build.MODEL;
    }

    public static ArrayList<ColorCalibration> loadFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return parse(in);
        }
    }

    /** The shipped table specific/sensors/&lt;model&gt;.txt; a missing one throws IOException. */
    public static ArrayList<ColorCalibration> loadAssets(Context context, String model) throws IOException {
        try (InputStream in = context.getAssets().open("specific/sensors/" + model + ".txt")) {
            return parse(in);
        }
    }

    private static ArrayList<ColorCalibration> parse(InputStream in) throws IOException {
        ArrayList<ColorCalibration> entries = new ArrayList<>();
        ColorCalibration entry = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int eq = line.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("no '=' in: " + line);
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if (key.equals("sensor")) {
                entry = new ColorCalibration();
                entry.mode = Integer.parseInt(value);
                entries.add(entry);
                continue;
            }
            if (entry == null) throw new IllegalArgumentException(key + " before the first sensor line");
            switch (key) {
                case "variant":
                    entry.profileName = value;
                    break;
                case "noiseModel": {
                    String[] numbers = value.split(",");
                    if (numbers.length != 16) throw new IllegalArgumentException("noiseModel needs 16 numbers: " + value);
                    for (int i = 0; i < 16; i++) entry.conversionMatrix[i / 4][i % 4] = Double.parseDouble(numbers[i].trim());
                    entry.active = true;
                    break;
                }
                case "preferredResolution": {
                    String[] size = value.split("x");
                    if (size.length != 2) throw new IllegalArgumentException("preferredResolution is WxH: " + value);
                    entry.preferredResolution = new int[]{Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim())};
                    break;
                }
                case "captureSharpenings":
                    entry.sharpening.captureSharpenings = Float.parseFloat(value);
                    break;
                case "captureSharpeningIntense":
                    entry.sharpening.captureSharpeningIntense = Float.valueOf(value);
                    break;
                default:
                    throw new IllegalArgumentException("unknown key " + key);
            }
        }
        return entries;
    }

    public void apply(ArrayList<ColorCalibration> sensors) {
        table = sensors;
        Logger2.log(2, "SensorSpec: " + sensors.size() + " sensor entries loaded");
    }

    /** The camera was opened; its entry is selected now, or when the table arrives. */
    public void setActiveSensor(String id, String sensorMode) {
        cameraId = id;
        cameraInfo = sensorMode;
        if (table != null) selectCamera(id, sensorMode);
    }

    /** The entry for this camera and sensor mode, else the camera's plain entry, else the default. */
    public void selectCamera(String id, String sensorMode) {
        ColorCalibration plain = null;
        ColorCalibration exact = null;
        ArrayList<ColorCalibration> entries = table;
        if (entries != null) {
            for (ColorCalibration entry : entries) {
                if (!String.valueOf(entry.mode).equals(id)) continue;
                if (entry.profileName.equals(sensorMode)) exact = entry;
                else if (entry.profileName.isEmpty()) plain = entry;
            }
        }
        ColorCalibration chosen = exact != null ? exact : plain;
        current = chosen != null ? chosen : new ColorCalibration();
        Logger2.log(2, "SensorSpec: camera " + id + (sensorMode.isEmpty() ? "" : "@" + sensorMode)
                + (chosen != null ? " → table entry" : " → defaults"));
    }
}
