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
