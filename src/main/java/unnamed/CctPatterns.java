package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A CCT calibration file (cct_calibration/*.txt): groups of points written as
 * "cct_GROUP[ID] = { value, c0, c1, ... }", in the style of the AWB and noise model files. The
 * calibration last built from the stored profile is cached with the profile text it came from.
 */
public final class CctPatterns {
    /** Group 1 is the group number, group 2 the point id, group 3 the value list up to the first '}'. */
    public static final Pattern CCT_PATTERN = Pattern.compile("cct_(\\d+)\\[(\\d+)\\]\\s*=\\s*\\{\\s*([^}]+)\\}");

    public static volatile CctPatterns cachedCalibration;
    public static volatile String cachedPrefData;

    public final String name;
    /** The groups in group-number order; each a List of CctEntry in file order. */
    public final ArrayList groups;

    public CctPatterns(String name, ArrayList groups) {
        this.name = name;
        this.groups = groups;
    }

    /**
     * The profile the Pro tab picked (pref_cct_data_key, as FileCalibrationCallback stores it:
     * groups split by '|', points by ';', each "id,value,c0,c1,..."), cached with its text; null
     * when none is set or it does not parse.
     */
    public static synchronized CctPatterns fromPreferences() {
        String data = CameraPrefs.getStringPref("pref_cct_data_key");
        if (data == null || data.isEmpty()) {
            return null;
        }
        CctPatterns cached = cachedCalibration;
        if (cached != null && data.equals(cachedPrefData)) {
            return cached;
        }
        ArrayList groups = new ArrayList();
        try {
            for (String group : data.split("\\|")) {
                List<CctEntry> points = new ArrayList<>();
                for (String point : group.split(";")) {
                    float[] v = AwbCalibration.parseFloatList(point);
                    float[] coefficients = new float[v.length - 2];
                    System.arraycopy(v, 2, coefficients, 0, coefficients.length);
                    points.add(new CctEntry((int) v[0], v[1], coefficients));
                }
                groups.add(points);
            }
        } catch (RuntimeException e) {
            Logger2.log(3, "CctCalibration: Pref data malformed → skip");
            return null;
        }
        cachedCalibration = new CctPatterns(CameraPrefs.getStringPref("pref_cct_name_key"), groups);
        cachedPrefData = data;
        return cachedCalibration;
    }

    /**
     * The colour matrix (camera to linear sRGB, row-major) at a colour temperature: the points
     * with nine coefficients, interpolated in 1/K between the two around cct and held at the
     * nearest outside them; null when no point has a matrix.
     */
    public final float[] matrixFor(float cct) {
        TreeMap<Float, float[]> byValue = new TreeMap<>();
        for (Object group : groups) {
            for (CctEntry point : (List<CctEntry>) group) {
                if (point.coefficients.length == 9 && point.value > 0.0f) {
                    byValue.put(point.value, point.coefficients);
                }
            }
        }
        if (byValue.isEmpty()) {
            return null;
        }
        java.util.Map.Entry<Float, float[]> lo = byValue.floorEntry(cct);
        java.util.Map.Entry<Float, float[]> hi = byValue.ceilingEntry(cct);
        if (lo == null || hi == null || lo.getKey().equals(hi.getKey())) {
            return (lo != null ? lo : hi).getValue();
        }
        float t = (1.0f / lo.getKey() - 1.0f / cct) / (1.0f / lo.getKey() - 1.0f / hi.getKey());
        float[] m = new float[9];
        for (int i = 0; i < 9; i++) {
            m[i] = lo.getValue()[i] + t * (hi.getValue()[i] - lo.getValue()[i]);
        }
        return m;
    }

    /** Reads a CCT file (src is closed); null when it holds no valid point. */
    public static CctPatterns parse(FileInputStream src, String name) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(src))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }
        TreeMap<Integer, List<CctEntry>> byGroup = new TreeMap<>();
        Matcher m = CCT_PATTERN.matcher(sb);
        while (m.find()) {
            float[] values;
            try {
                values = AwbCalibration.parseFloatList(m.group(3).replaceAll("[fF](?=\\s*(,|$))", ""));
            } catch (NumberFormatException e) {
                values = null;
            }
            // A point needs its value; one that does not parse is skipped.
            if (values == null || values.length == 0) {
                Logger2.log(3, "CctCalibration: bad point cct_" + m.group(1) + "[" + m.group(2) + "] in " + name);
                continue;
            }
            float[] coefficients = new float[values.length - 1];
            System.arraycopy(values, 1, coefficients, 0, coefficients.length);
            byGroup.computeIfAbsent(Integer.parseInt(m.group(1)), g -> new ArrayList<>())
                    .add(new CctEntry(Integer.parseInt(m.group(2)), values[0], coefficients));
        }
        if (byGroup.isEmpty()) {
            Logger2.log(3, "CctCalibration: no cct_ points in " + name);
            return null;
        }
        return new CctPatterns(name, new ArrayList<>(byGroup.values()));
    }
}
