/*
 * Holds a per-sensor noise model: coefficient arrays A to D (four values each in the built-in and
 * parsed models), a maximum ISO and a sensor name. A static table keyed by lowercase sensor id
 * holds the built-in models. parseFile builds a model from C source text by regex, taking the
 * noise_model_A to D initializers and the divisor of a sens/N.0 expression as the maximum ISO.
 * appendArray and parseFourDoubles turn an array into comma-separated text and back. currentName
 * and current are volatile static slots for a selected model.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NoiseCalibration {

    public static final Pattern noiseModelPattern;
    public static final Pattern sensPattern;
    /** The built-in calibrations, keyed by lowercase sensor id. */
    public static final HashMap<String, NoiseCalibration> builtIn;
    /**
     * Volatile so a write on one thread is seen by readers on others; currentName starts null.
     */
    public static volatile String currentName;
    public static volatile NoiseCalibration current;
    /**
     * The four arrays are stored as passed, not copied.
     */
    public final double[] noiseA;
    public final double[] noiseB;
    public final double[] noiseC;
    public final double[] noiseD;
    public final int maxIso;
    public final String sensorName;

    static {
        HashMap<String, NoiseCalibration> noiseCalibrations = new HashMap<>();
        // Group 1 is the letter and group 2 the text inside the braces, e.g. "noise_model_B[] = {
        // 1e-6, 2e-6, 3e-6, 4e-6 }" gives "B" and " 1e-6, 2e-6, 3e-6, 4e-6 ".
        noiseModelPattern = Pattern.compile("noise_model_([ABCD])\\[\\]\\s*=\\s*\\{\\s*([^}]+)\\}");
        // Captures the digits before ".0", e.g. "sens / 3200.0" gives "3200"; a divisor written
        // without ".0" does not match.
        sensPattern = Pattern.compile("sens\\s*/\\s*(\\d+)\\.0");
        currentName = null;
        // Keys are lowercase while sensorName is upper case, so a lookup in this HashMap needs the
        // lowercased id.
        noiseCalibrations.put("imx586", new NoiseCalibration("IMX586", 3200,
            new double[]{1.0673449016409514E-6, 1.2113369862616123E-6, 6.202622287233161E-7, 6.808332330119998E-7},
            new double[]{-7.768410096045204E-6, 1.2095708095164611E-5, 8.837843014774865E-6, 2.8301656450573236E-6},
            new double[]{4.509425381797041E-12, 2.267471275438403E-12, 1.1001758620061367E-12, 1.3615498511866523E-12},
            new double[]{3.6366384941392123E-7, -1.1207133554947757E-7, 1.7857454243565782E-7, 3.164271743346444E-7}));

        noiseCalibrations.put("ov48c", new NoiseCalibration("OV48C", 3100,
            new double[]{6.83077811393138E-7, 4.5578135829790247E-7, 4.492959389111244E-7, 6.047769308479595E-7},
            new double[]{5.555446484111483E-6, 9.860349720343052E-7, 2.563714582853956E-7, 4.798221767362647E-6},
            new double[]{7.512797765420556E-13, 2.2003222288427424E-12, 2.3098307546795066E-12, 7.372233232276438E-13},
            new double[]{5.557875198589793E-7, 6.258392153420842E-7, 6.453429822922199E-7, 4.991889298556389E-7}));

        noiseCalibrations.put("s5k3t2", new NoiseCalibration("S5K3T2", 800,
            new double[]{3.8284881234522835E-6, 3.7848977572676757E-6, 3.758775362528181E-6, 3.879138095201344E-6},
            new double[]{-8.403812175152402E-6, -5.84528944689354E-6, -6.272956995595406E-6, -8.678621422410783E-6},
            new double[]{1.3032975260869628E-11, 1.4894217831492587E-11, 1.4631059345909564E-11, 1.3407894281327378E-11},
            new double[]{6.983814591824226E-7, 7.025849679230107E-7, 7.185158253704088E-7, 7.108828783350968E-7}));

        noiseCalibrations.put("s5k2l7", new NoiseCalibration("S5K2L7", 800,
            new double[]{2.778172066246081E-6, 2.6880731055362526E-6, 2.6972530755150648E-6, 2.7638338564533415E-6},
            new double[]{1.0358232967322726E-5, 2.595602510146598E-5, 2.549645023865011E-5, 1.8654354508550758E-5},
            new double[]{-3.2766683856770736E-12, -5.8793449133427624E-12, -6.509406786514441E-12, -3.4626701937083386E-12},
            new double[]{6.802182651726613E-7, 3.421306017069367E-7, 3.260641420879179E-7, 5.258869684647925E-7}));

        noiseCalibrations.put("imx350", new NoiseCalibration("IMX350", 800,
            new double[]{3.659450079649712E-6, 3.287612085401278E-6, 3.2806233546224606E-6, 3.7701508925374654E-6},
            new double[]{-1.6420498435960378E-5, 1.5644178722578628E-5, 1.6618852006776274E-5, -2.0892684640190405E-5},
            new double[]{-1.5876762828970301E-12, -3.368108553560359E-12, -3.3068675632541046E-12, -1.0990529334873027E-12},
            new double[]{1.0357533412609843E-6, 8.016090498459925E-7, 7.854274745367139E-7, 1.0063942601102536E-6}));

        builtIn = noiseCalibrations;
    }

    public NoiseCalibration(String sensorName, int maxIso, double[] noiseA, double[] noiseB, double[] noiseC, double[] noiseD) {
        this.sensorName = sensorName;
        this.maxIso = maxIso;
        this.noiseA = noiseA;
        this.noiseB = noiseB;
        this.noiseC = noiseC;
        this.noiseD = noiseD;
    }

    /**
     * Appends ";" and then the values comma-separated in Double's default text, e.g. {1.5, 2.0}
     * gives ";1.5,2.0"; an empty array appends just ";".
     */
    public static void appendArray(StringBuilder sb, double[] arr) {
        sb.append(';');
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(arr[i]);
        }
    }

    /**
     * Reads one appendArray chunk without its ";": exactly four comma-separated parts, else null;
     * a part that is not a number throws NumberFormatException to the caller.
     */
    public static double[] parseFourDoubles(String s) {
        String[] parts = s.split(",");
        if (parts.length != 4) return null;
        double[] result = new double[4];
        for (int i = 0; i < 4; i++) {
            result[i] = Double.parseDouble(parts[i].trim());
        }
        return result;
    }

    public static NoiseCalibration parseFile(FileInputStream fileInputStream, String s) throws IOException {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the reader, and with it the passed stream, even when a read
        // fails; that IOException goes to the caller.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }

        String content = sb.toString();

        try {
            double[] noiseA = null;
            double[] noiseB = null;
            double[] noiseC = null;
            double[] noiseD = null;
            Matcher matcher = noiseModelPattern.matcher(content);
            // A letter matched more than once keeps its last four-value array.
            while (matcher.find()) {
                String group = matcher.group(1);
                String[] split = matcher.group(2).split(",");
                double[] values = new double[split.length];
                for (int i = 0; i < split.length; i++) {
                    values[i] = Double.parseDouble(split[i].trim());
                }
                // Values are parsed before the length check, so a non-numeric entry aborts the
                // whole parse through the catch below, even in an array that would be skipped for
                // its length.
                if (values.length != 4) continue;
                switch (group) {
                    case "A": noiseA = values; break;
                    case "B": noiseB = values; break;
                    case "C": noiseC = values; break;
                    case "D": noiseD = values; break;
                }
            }
            if (noiseA == null || noiseB == null || noiseC == null || noiseD == null) {
                Logger2.c(3, "NoiseCalibration: failed to parse all ABCD arrays from .c file");
                return null;
            }
            // Defaults to 3200 when no sens/N.0 appears; only the first match counts.
            int maxAnalogIso = 3200;
            Matcher sensMatcher = sensPattern.matcher(content);
            if (sensMatcher.find()) {
                maxAnalogIso = Integer.parseInt(sensMatcher.group(1));
            }
            Logger2.c(2, "NoiseCalibration: parsed " + s + " maxAnalogIso=" + maxAnalogIso);
            // The given name becomes sensorName unchanged, with no case change.
            return new NoiseCalibration(s, maxAnalogIso, noiseA, noiseB, noiseC, noiseD);
        } catch (Exception e) {
            Logger2.c(4, "NoiseCalibration: parse error: " + e.getMessage());
            return null;
        }
    }

    @Override
    public final String toString() {
        // Shows only the four A coefficients, in scientific notation with two decimals; noiseA
        // must hold at least four values.
        return String.format("NoiseCalibration{%s, maxISO=%d, A=[%.2e,%.2e,%.2e,%.2e]}",
            this.sensorName, this.maxIso, this.noiseA[0], this.noiseA[1], this.noiseA[2], this.noiseA[3]);
    }

}
