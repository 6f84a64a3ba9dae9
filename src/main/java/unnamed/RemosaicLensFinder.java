/*
 * Pairs cameras that report the same focal length. For each focal length, findLensPairs tracks the
 * camera with the largest sensor-width-to-focal ratio and one camera with a smaller ratio. It then
 * maps each such winner id to that other id.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.SizeF;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 查找共用同一焦距的镜头对：同一焦距下"传感器宽度 / 焦距"最大的镜头映射到比值更小的另一颗镜头。
 */
public abstract class RemosaicLensFinder {

    public static volatile LinkedHashMap lensPairs;

    /** Known brand/device signatures. */
    public static final HashSet<String> remosaicDevices = new HashSet<>(
            Arrays.asList(new String[]{"google/caiman"}));

    /** Build a {@code winner camera id → other camera id} map for focal lengths
     *  reported by more than one of the given cameras. */
    public static LinkedHashMap<String, String> findLensPairs(
            CameraManager manager, Set<String> cameraIds) {
        LinkedHashMap<String, String> pairs = new LinkedHashMap<>();
        // A null manager or an empty id set returns the empty map without querying any camera.
        if (manager == null || cameraIds == null || cameraIds.isEmpty()) return pairs;

        /*  Per focal length: the camera with the largest width/focal ratio, that ratio,
         *  and a camera with a smaller ratio.  */
        HashMap<Float, String> winnerIds = new HashMap<>();
        HashMap<Float, Float> winnerRatios = new HashMap<>();
        HashMap<Float, String> otherIds = new HashMap<>();

        for (String cameraId : cameraIds) {
            CameraCharacteristics chars;
            try {
                // A camera whose characteristics cannot be read is logged at level 3 and skipped.
                chars = manager.getCameraCharacteristics(cameraId);
            } catch (Exception e) {
                Logger2.log(3, "RemosaicLensFinder: chars(" + cameraId + ") \u8bfb\u4e0d\u5230\uff0c\u8df3\u8fc7: " + e);
                continue;
            }

            float[] focal = chars.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            SizeF sensor = chars.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            if (focal == null || focal.length == 0 || sensor == null || sensor.getWidth() <= 0)
                continue;
            final float sensorWidthMm = sensor.getWidth();

            for (float f : focal) {
                if (f <= 0) continue;
                // Example: a 6.4 mm wide sensor at 4.0 mm gives 1.6; a 5.6 mm sensor at 4.0 mm
                // gives 1.4.
                final float ratio = sensorWidthMm / f;
                final Float bestRatio;
                // The first camera seen at a focal length becomes its winner. A larger ratio later
                // demotes the old winner into the other slot, a smaller one overwrites the other
                // slot, and an equal ratio changes nothing. Either visiting order of the two
                // cameras above ends with the 1.6 camera winning.
                if ((bestRatio = winnerRatios.get(f)) == null) {
                    winnerRatios.put(f, ratio);
                    winnerIds.put(f, cameraId);
                } else if (ratio > bestRatio) {
                    otherIds.put(f, winnerIds.get(f));
                    winnerRatios.put(f, ratio);
                    winnerIds.put(f, cameraId);
                } else if (ratio < bestRatio) {
                    otherIds.put(f, cameraId);
                }
            }
        }

        // The map is keyed by winner id, so a camera winning several focal lengths keeps only the
        // last pair visited in HashMap order.
        for (Map.Entry<Float, String> entry : otherIds.entrySet()) {
            String winner = winnerIds.get(entry.getKey());
            if (winner == null || winner.equals(entry.getValue())) continue;

            pairs.put(winner, entry.getValue());
        }
        return pairs;
    }
}
