/*
 * Builds the list of selectable camera lenses from a scan of camera characteristics, and picks a
 * single camera id per facing. loadOrScanLenses produces a ScanResult and caches it in two places:
 * in memory in scanCache, and as JSON in preferences. The JSON copy is reused only while the
 * schema number, the build fingerprint and the sorted id list all still match. enumerateLenses
 * turns the scan's ultrawide, main, tele and ultra-tele cameras into LensInfo entries and works
 * out how each one is opened through resolveOpenTarget. It then drops hidden lenses, appends
 * sensor-crop steps and remosaic-paired steps, and sorts everything by zoom ratio. The static
 * fields are shared by every instance, so one cached scan or lens list serves all later callers.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;
import android.util.SizeF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LensFinder {
    /**
     * In-memory scan result. Once it is set, loadOrScanLenses returns it directly and checks
     * neither preferences nor the camera id list again. It is not set when a fresh scan finds no
     * cameras.
     */
    public static volatile ScanResult scanCache;
    /**
     * Set before the first diagnostic dump runs, so the 0..127 probe log is written at most once
     * while this class stays loaded, even if the dump throws.
     */
    public static boolean dumpedAllCameras;
    /**
     * Base back-lens list, stored only when it is non-empty. While it is non-null, enumerateLenses
     * rebuilds its output from this list and does not touch the scan.
     */
    public static volatile ArrayList<LensInfo> lastLenses;
    /**
     * Copy of the base lenses from the most recent enumeration, taken before hiding, ISZ steps and
     * remosaic steps are applied.
     */
    public static volatile ArrayList<LensInfo> lastEnumerated = new ArrayList<>();
    /**
     * Used for every id listing and characteristics lookup in this class, including the
     * static-cache refills in addRemosaicLenses.
     */
    public final CameraManager cameraManager;

    public LensFinder(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    // 去掉用户在设置里隐藏的镜头
    public static ArrayList<LensInfo> filterHidden(List<LensInfo> list) {
        // The preference key is built from lensOpenId, so hiding follows the physical id when one
        // is set. A missing key reads as false, which keeps the lens.
        ArrayList<LensInfo> arrayList = new ArrayList<>();
        for (LensInfo lensInfo : list) {
            String lensOpenId = lensOpenId(lensInfo);
            if (CameraPrefs.prefs.getBoolean(CameraPrefs.buildLensOverrideKey(lensOpenId, "hidden"), false)) {
                continue;
            }
            arrayList.add(lensInfo);
        }
        return arrayList;
    }

    /**
     * Sorting makes the key independent of the order in which ids are returned, so the list 2,0,1
     * and the list 0,1,2 both give "0,1,2". This key is compared against the saved scan cache.
     */
    public static String cameraIdListKey(CameraManager cameraManager) {
        try {
            String[] cameraIdList = cameraManager.getCameraIdList();
            List<String> ids = new ArrayList<>(Arrays.asList(cameraIdList));
            Collections.sort(ids);
            return TextUtils.join(",", ids);
        } catch (Exception e) {
            // Any failure to list the ids gives the fixed key "?" instead of throwing.
            return "?";
        }
    }

    /**
     * Returns the id that identifies the lens itself: the physical id when the lens is reached
     * through a logical camera, otherwise the id that is opened.
     */
    public static String lensOpenId(LensInfo lensInfo) {
        String physicalId = lensInfo.physicalId;
        return physicalId != null ? physicalId : lensInfo.id;
    }

    public static String describeRawSensor(CameraCharacteristics characteristics) {
        // 诊断信息:RAW10/RAW12/RAW_SENSOR 各自的第一个输出尺寸,加上 white level 对应的位深
        StringBuilder sb = new StringBuilder();
        try {
            // Without a stream configuration map, the raw list stays empty but the white-level
            // part is still reported.
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map != null) {
                // Each row pairs an image format with the bit-depth label written in front of its
                // first output size.
                int[][] formats = {
                        {ImageFormat.RAW10, 10},
                        {ImageFormat.RAW12, 12},
                        {ImageFormat.RAW_SENSOR, 16},
                };
                for (int[] f : formats) {
                    Size[] sizes = map.getOutputSizes(f[0]);
                    if (sizes != null && sizes.length > 0) {
                        if (sb.length() > 0) sb.append(',');
                        // Produces entries such as 10@4000x3000. Only the first size of each
                        // format is reported, not the largest.
                        sb.append(f[1]).append('@').append(sizes[0]);
                    }
                }
            }
            Integer whiteLevel = characteristics.get(CameraCharacteristics.SENSOR_INFO_WHITE_LEVEL);
            String wl = "wl=" + whiteLevel;
            if (whiteLevel != null && whiteLevel > 0) {
                // The bit count is the position of the highest set bit. For 1023 there are 22
                // leading zeros, giving 32 - 22 = 10 bit; 4095 gives 12 bit.
                wl += "(" + (32 - Integer.numberOfLeadingZeros(whiteLevel)) + "bit)";
            }
            return "raw=[" + sb + "] " + wl;
        } catch (Exception e) {
            // Any exception while reading characteristics turns into a short placeholder with the
            // exception class name, so the scan log keeps going.
            return "raw=[?] (" + e.getClass().getSimpleName() + ")";
        }
    }

    public final List<LensInfo> enumerateLenses() {
        // Reading the volatile field once into a local keeps the whole cached branch working on
        // one list, even if another thread replaces the field.
        ArrayList<LensInfo> cached = lastLenses;
        if (cached != null) {
            lastEnumerated = new ArrayList<>(cached);
            // Hiding and the extra steps are applied again on every call, so preference changes
            // take effect without a rescan.
            List<LensInfo> lenses = addRemosaicLenses(addSensorZoomLenses(filterHidden(cached)));
            // Sorting is needed because the ISZ and remosaic steps are appended after the base
            // lenses.
            Collections.sort(lenses, Comparator.comparingDouble((LensInfo lens) -> lens.zoomRatio));
            return lenses;
        }
        ArrayList<LensInfo> backLenses = new ArrayList<>();
        try {
            ScanResult scan = loadOrScanLenses();
            CameraInfo mainCamera = scan.mainCamera;
            float largestSensorSize = 0.0f;
            // The main camera's 35mm-equivalent focal length is the base from which every role
            // lens's equivalent is derived. It is 0 when the scan found no main camera.
            float mainEquivFocalLength = mainCamera != null ? mainCamera.equivFocalLength : 0.0f;
            // The listed ids tell resolveOpenTarget which ids can be opened directly and which
            // need a logical parent.
            HashSet<String> listedIds = new HashSet<>(Arrays.asList(cameraManager.getCameraIdList()));
            StringBuilder sb = new StringBuilder();
            ArrayList<CameraInfo> roleCameras = new ArrayList<>();
            // Each role slot may be null. Only the roles that were found become lenses, so the
            // list holds from zero to four cameras.
            CameraInfo ultrawide = scan.ultrawideCamera;
            if (ultrawide != null) {
                roleCameras.add(ultrawide);
            }
            CameraInfo main = scan.mainCamera;
            if (main != null) {
                roleCameras.add(main);
            }
            CameraInfo tele = scan.teleCamera;
            if (tele != null) {
                roleCameras.add(tele);
            }
            CameraInfo ultraTele = scan.ultraTeleCamera;
            if (ultraTele != null) {
                roleCameras.add(ultraTele);
            }
            // Sorting by the scan's zoom puts the lenses in ascending order before the per-lens
            // log is built.
            roleCameras.sort(new Comparator<CameraInfo>() {
                @Override
                public int compare(CameraInfo cameraInfo, CameraInfo cameraInfo2) {
                    return Float.compare(cameraInfo.zoom, cameraInfo2.zoom);
                }
            });
            // 遍历所有成功识别的后置摄像头
            for (CameraInfo camera : roleCameras) {
                float zoom = camera.zoom;
                String displayName = LensInfo.formatZoom(zoom);
                String roleTag = camera.name;
                // c starts at a sentinel. The hashCode cases followed by equals checks form a
                // string switch over the four role names. Any other name leaves the sentinel in
                // place, and that maps to lens type 1 below.
                char c = 65535;
                switch (roleTag.hashCode()) {
                    case -837699242:
                        if (roleTag.equals("UltraTele")) {
                            c = 3;
                            break;
                        }
                        break;
                    case -836652961:
                        if (roleTag.equals("Ultrawide")) {
                            c = 0;
                            break;
                        }
                        break;
                    case 2390489:
                        if (roleTag.equals("Main")) {
                            c = 1;
                            break;
                        }
                        break;
                    case 2602954:
                        if (roleTag.equals("Tele")) {
                            c = 2;
                            break;
                        }
                        break;
                }
                // 0=超广角 1=主摄(未知角色也按主摄) 2=长焦 3=超长焦
                int lensType = c == 0 ? 0 : c == 2 ? 2 : c == 3 ? 3 : 1;
                // Example: with the main camera at 24mm, an ultrawide at zoom 0.6 gets 14.4mm. The
                // camera's own equivalent is used only when there is no main equivalent to scale.
                float equivFocalLength = mainEquivFocalLength > 0.0f ? mainEquivFocalLength * zoom : camera.equivFocalLength;
                // In the result, first is the id to open and second is the physical id to route
                // through, or null for a direct open.
                MultiRoleHolder target = resolveOpenTarget(camera.id, listedIds);
                backLenses.add(new LensInfo((String) target.first, (String) target.second, camera.focalLength, zoom,
                        displayName, lensType, equivFocalLength, false));
                // The separator is skipped for the first entry, so the log reads as a
                // comma-separated list.
                sb.append(sb.length() == 0 ? "" : ", ");
                sb.append(displayName);
                sb.append("\u2192open=");
                sb.append((String) target.first);
                sb.append((String) target.second != null ? "/phys" + (String) target.second : "\u76f4\u5f00");
            }
            Logger2.log(2, "Back lenses: " + backLenses.size() + " [" + sb + "]");
            // Reached when the scan assigned no role at all. The largest listed back sensor
            // becomes a 1x main lens with no physical routing.
            if (backLenses.isEmpty()) {
                // 没有识别出任何变焦镜头:退回到传感器最大的那颗后摄
                CameraInfo largest = null;
                for (CameraInfo candidate : scan.cameras) {
                    if (!candidate.front && listedIds.contains(candidate.id)) {
                        // The sensor area decides the winner. Because the threshold starts at 0, a
                        // camera with zero area is never chosen.
                        float sensorSize = candidate.sensorWidth * candidate.sensorHeight;
                        if (sensorSize > largestSensorSize) {
                            largest = candidate;
                            largestSensorSize = sensorSize;
                        }
                    }
                }
                if (largest != null) {
                    Logger2.log(3, "CamerasFinder classified no zoom lens; fallback largest back sensor id=" + largest.id);
                    backLenses.add(new LensInfo(largest.id, null, largest.focalLength, 1.0f, "1", 1,
                            largest.equivFocalLength, false));
                }
            }
            Collections.sort(backLenses, Comparator.comparingDouble((LensInfo lens) -> lens.zoomRatio));
            if (!backLenses.isEmpty()) {
                // An empty result is not stored, so the next call scans again instead of reusing
                // an empty list.
                lastLenses = backLenses;
            }
            lastEnumerated = new ArrayList<>(backLenses);
            // The same post-processing as the cached branch, so both paths return lists of the
            // same shape.
            List<LensInfo> lenses = addRemosaicLenses(addSensorZoomLenses(filterHidden(backLenses)));
            Collections.sort(lenses, Comparator.comparingDouble((LensInfo lens) -> lens.zoomRatio));
            return lenses;
        } catch (CameraAccessException e) {
            Logger2.log(4, "Failed to enumerate lenses", e);
            return backLenses;
        }
    }

    /**
     * lensFacing 0 goes through pickMainLens; any other value goes through findFrontLens. The
     * focal-length scan below runs only when that pick returns null.
     */
    public final String findCameraId2(int lensFacing) throws CameraAccessException {
        LensInfo lensInfo = lensFacing == 0 ? pickMainLens() : findFrontLens();
        if (lensInfo != null) {
            return lensInfo.id;
        }
        Logger2.log(2, "findCameraId(facing=" + lensFacing
                + "): enumeration \u65e0\u5019\u9009\uff0c\u8d70 logical \u515c\u5e95");
        // Converts to CameraCharacteristics facing values: 0 becomes LENS_FACING_BACK (1), and
        // anything else becomes LENS_FACING_FRONT (0).
        int i = lensFacing == 0 ? 1 : 0;
        CameraManager cameraManager = this.cameraManager;
        String[] cameraIdList = cameraManager.getCameraIdList();
        String logical = null;
        float mainCameraFocalLength = 0.0f;
        String firstId = null;
        for (String id : cameraIdList) {
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
            Integer num = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            if (num != null && num == i) {
                // The first id with the wanted facing is remembered even if it reports no usable
                // focal length. It is the last fallback.
                if (firstId == null) {
                    firstId = id;
                }
                float[] focalLengths = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                if (focalLengths != null && focalLengths.length != 0) {
                    // Only the first available focal length is looked at, even for cameras that
                    // report several.
                    float focalLength = focalLengths[0];
                    if (lensFacing == 0) {
                        Logger2.log(1, "Camera " + id + " focal length: " + focalLength + "mm");
                        // 后摄只在 3.5~10mm 区间里挑焦距最长的
                        if (!(focalLength >= 3.5f) || !(focalLength <= 10.0f) || !(focalLength > mainCameraFocalLength)) {
                            continue;
                        }
                    } else {
                        Logger2.log(1, "Front camera " + id + " focal length: " + focalLength + "mm");
                        // For the front camera, the first id that has any focal length wins, and
                        // later ones are ignored.
                        if (logical != null) {
                            continue;
                        }
                    }
                    logical = id;
                    mainCameraFocalLength = focalLength;
                }
            }
        }
        // Returns null when no listed camera has the requested facing.
        String finalId = logical == null ? firstId : logical;
        Logger2.log(2, "Selected camera ID: " + finalId
                + (logical != null ? " (LOGICAL main lens, " + mainCameraFocalLength + "mm)" : " (first match)"));
        return finalId;
    }

    /**
     * Returns null when the scan has no front camera. Otherwise the lens is fixed at zoom 1 and
     * type 1, opened as resolveOpenTarget decides.
     */
    public final LensInfo findFrontLens() throws CameraAccessException {
        LensInfo lensInfo = null;
        CameraInfo cameraInfo = loadOrScanLenses().frontCamera;
        if (cameraInfo != null) {
            HashSet<String> hashSet = new HashSet<>(Arrays.asList(cameraManager.getCameraIdList()));
            MultiRoleHolder target = resolveOpenTarget(cameraInfo.id, hashSet);
            String physicalId = (String) target.second;
            StringBuilder sb = new StringBuilder("Front lens: ");
            sb.append(cameraInfo);
            sb.append(" \u2192 open=");
            sb.append((String) target.first);
            sb.append(physicalId != null ? " routed via physical ".concat(physicalId) : " (direct)");
            Logger2.log(2, sb.toString());
            lensInfo = new LensInfo((String) target.first, (String) target.second, cameraInfo.focalLength, 1.0f, "1", 1,
                    cameraInfo.equivFocalLength, false);
        }
        return lensInfo;
    }

    public final LensInfo pickMainLens() {
        // 1. 优先选角色为主摄的镜头里倍率最接近 1.0 的
        // 2. 都没有就 fallback 到离 ZOOM=1 最近的
        // 3. 完全没东西返回 null（让 caller 走 logical 兜底）
        List<LensInfo> lensList = enumerateLenses();
        // An empty list makes findCameraId2 fall back to its own focal-length scan.
        if (lensList.isEmpty()) return null;

        LensInfo best = null;
        float minDistance = Float.MAX_VALUE;

        // 1. 优先主摄角色的镜头
        for (LensInfo lens : lensList) {
            // ISZ and remosaic entries keep their source lens type, so they can also compete here.
            if (lens.lensType != 1) continue;
            float distance = Math.abs(lens.zoomRatio - 1.0f);
            // Strict less-than on a list sorted by zoom means that, on a tie, the lower zoom ratio
            // wins.
            if (distance < minDistance) {
                minDistance = distance;
                best = lens;
            }
        }
        if (best != null) {
            return best;
        }

        // 2. 没有主摄角色，选离 zoom=1 最近的
        for (LensInfo lens : lensList) {
            float distance = Math.abs(lens.zoomRatio - 1.0f);
            if (distance < minDistance) {
                minDistance = distance;
                best = lens;
            }
        }
        return best;
    }

    public final ScanResult loadOrScanLenses() throws CameraAccessException {
        ScanResult cached = scanCache;
        // A cache hit skips preferences, narrowing and logging entirely.
        if (cached != null) return cached;
        // 缓存命中条件:schema 版本、ROM 指纹、camera id 集合三项全对上
        SharedPreferences prefs = CameraPrefs.prefs;
        String str = "";
        // An empty string means nothing was saved, and that leads straight to a rescan.
        String cachedJson = prefs.getString("pref_lens_scan_cache_key", "");
        ArrayList<CameraInfo> list;
        if (!cachedJson.isEmpty()) {
            try {
                JSONObject cache = new JSONObject(cachedJson);
                // The number 2 here must match the schema value written when the cache is saved.
                // Any other value forces a rescan.
                if (cache.optInt("schema") != 2) {
                    Logger2.log(2, "Lens scan cache: schema " + cache.optInt("schema") + " != 2 \u2192 \u91cd\u626b");
                    list = null;
                } else if (!Build.FINGERPRINT.equals(cache.optString("fingerprint"))) {
                    Logger2.log(2, "Lens scan cache: build fingerprint changed \u2192 \u91cd\u626b");
                    list = null;
                } else if (cameraIdListKey(cameraManager).equals(cache.optString("idList"))) {
                    JSONArray jSONArray = cache.getJSONArray("cameras");
                    list = new ArrayList<>(jSONArray.length());
                    for (int i = 0; i < jSONArray.length(); i++) {
                        // If a single entry fails to parse, the outer catch drops the whole cache
                        // instead of keeping a partial list.
                        list.add(CameraInfo.fromJson(jSONArray.getJSONObject(i)));
                    }
                } else {
                    Logger2.log(2, "Lens scan cache: camera id list changed \u2192 \u91cd\u626b");
                    list = null;
                }
            } catch (Exception e) {
                // Malformed JSON and missing fields end up here and lead to a full rescan, not an
                // error.
                Logger2.log(3, "Lens scan cache: parse failed \u2192 \u91cd\u626b (" + e + ")");
                list = null;
            }
        } else {
            list = null;
        }

        ScanResult scan;
        // A saved cache with an empty cameras array also leads to a rescan.
        if (list != null && !list.isEmpty()) {
            scan = new ScanResult(this.cameraManager);
            String mainLensId = CameraPrefs.prefs.getString("pref_main_lens_id_key", "");
            // The user's main-lens override must be set before selectCameras, which assigns the
            // roles.
            scan.overrideMainId = mainLensId == null ? "" : mainLensId;
            ArrayList<CameraInfo> cameras = scan.cameras;
            cameras.clear();
            cameras.addAll(list);
            scan.selectCameras();
            scan.logSummary("restored");
        } else {
            // 一次性探测转储:HAL 暴露了哪些 camera id、每颗怎么报自己
            if (!dumpedAllCameras) {
                // The flag is set before probing, so a dump that fails is never retried.
                dumpedAllCameras = true;
                try {
                    String[] listed = cameraManager.getCameraIdList();
                    Set<String> listedSet = new HashSet<>(Arrays.asList(listed));
                    Logger2.log(2, "CamScan: getCameraIdList = " + Arrays.toString(listed));
                    for (String lid : listed) {
                        try {
                            Set<String> physIds = cameraManager.getCameraCharacteristics(lid).getPhysicalCameraIds();
                            Logger2.log(2, "CamScan: logical " + lid + " physicalIds = " + physIds);
                        } catch (Exception e) {
                            Logger2.log(3, "CamScan: physicalIds(" + lid + ") failed: " + e);
                        }
                    }
                    // 逐个探测 0..127,包括没列在 getCameraIdList 里的 hidden id
                    StringBuilder readableB = new StringBuilder();
                    StringBuilder failedB = new StringBuilder();
                    // Probes ids 0 through 127 whether or not they are listed, which exposes ids
                    // that exist but are not in the listing.
                    for (int raw = 0; raw < 128; raw++) {
                        String id = String.valueOf(raw);
                        try {
                            CameraCharacteristics ch = cameraManager.getCameraCharacteristics(id);
                            Integer facing = ch.get(CameraCharacteristics.LENS_FACING);
                            SizeF ss = ch.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                            float[] fls = ch.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                            float[] aps = ch.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
                            boolean missFocal = fls == null || fls.length == 0;
                            boolean missAperture = aps == null || aps.length == 0;
                            boolean missSensor = ss == null || ss.getWidth() <= 0f;
                            boolean missFacing = facing == null;
                            // The reason lists every missing field. An empty reason marks the id
                            // as ok in the dump.
                            String reason = (missFocal ? "focal " : "") + (missAperture ? "aperture " : "")
                                    + (missSensor ? "sensorSize " : "") + (missFacing ? "facing " : "");
                            readableB.append("\n  id=").append(id)
                                    .append(listedSet.contains(id) ? " LISTED " : " hidden ")
                                    .append("facing=").append(facing)
                                    .append(" focal=").append(fls != null && fls.length != 0 ? (Object) Float.valueOf(fls[0]) : "n/a")
                                    .append(" sensor=").append(ss)
                                    .append(" phys=").append(ch.getPhysicalCameraIds())
                                    .append(" ").append(describeRawSensor(ch))
                                    .append(reason.isEmpty() ? "  [ok]" : "  [DROPPED missing: " + reason.trim() + "]");
                        } catch (IllegalArgumentException e) {
                            // 预期(id 不存在)
                        } catch (Exception e) {
                            // Only exceptions other than IllegalArgumentException are collected,
                            // and they are logged separately.
                            failedB.append("\n  id=").append(id).append(" \u2192 ").append(e);
                        }
                    }
                    Logger2.log(2, "CamScan: readable ids (0..127):" + readableB);
                    if (failedB.length() > 0) {
                        Logger2.log(3, "CamScan: ids that threw (\u975e IllegalArgumentException):" + failedB);
                    }
                } catch (Exception e) {
                    Logger2.log(3, "CamScan: dumpAllCameras failed: " + e.getMessage());
                }
            }

            scan = new ScanResult(this.cameraManager);
            String mainLensId = CameraPrefs.prefs.getString("pref_main_lens_id_key", "");
            scan.overrideMainId = mainLensId == null ? "" : mainLensId;
            String[] cameraIdList = this.cameraManager.getCameraIdList();
            ArrayList<CameraInfo> cameras = scan.cameras;
            cameras.clear();
            // The two counters are reused for this scan: pendingSelection counts ids whose
            // characteristics came back null, and cameraCount counts access errors.
            scan.cameraCount = 0;
            scan.pendingSelection = 0;
            // 候选 id:列出来的 id 在前,再补上 0..127
            LinkedHashSet<String> candidateIds = new LinkedHashSet<>();
            // The linked set keeps listed ids first and ignores duplicates. With listed 0, 1 and
            // 2, the range only adds 3 through 127.
            if (cameraIdList != null) {
                for (String id : cameraIdList) {
                    candidateIds.add(id);
                }
            }
            for (int i = 0; i < 128; i++) {
                candidateIds.add(String.valueOf(i));
            }
            for (String id : candidateIds) {
                try {
                    CameraCharacteristics characteristics = scan.cameraManager.getCameraCharacteristics(id);
                    if (characteristics == null) {
                        scan.pendingSelection++;
                        continue;
                    }
                    // CameraInfo.from may return null, and such an id is not added.
                    CameraInfo info = CameraInfo.from(characteristics, id);
                    if (info != null) {
                        cameras.add(info);
                    }
                } catch (IllegalArgumentException e) {
                    // id 不存在
                } catch (CameraAccessException e) {
                    scan.cameraCount++;
                    Logger2.log(3, "CamerasFinder: chars(" + id + ") failed: " + e);
                } catch (Exception e) {
                    Logger2.log(3, "CamerasFinder: chars(" + id + ") failed: " + e);
                }
            }
            if (scan.pendingSelection > 0 || scan.cameraCount > 0) {
                Logger2.log(2, "CamScan: \u8bfb\u4e0d\u5230\u7684 id \u2014\u2014 null=" + scan.pendingSelection
                        + " accessError=" + scan.cameraCount
                        + "\uff08\u4e0d\u542b\u300cid \u4e0d\u5b58\u5728\u300d\uff09\uff1b\u591a\u6444\u673a\u5668\u4e0a\u8fd9\u901a\u5e38\u662f\u5305\u540d\u95f8\u95e8\uff0c\u89c1 app/oem_packages.properties");
            }
            // Roles are assigned only after the full candidate list is collected.
            scan.selectCameras();
            scan.logSummary("scanned");
            // 把本次扫描的两个无效来源计数落盘
            int nullChars = scan.pendingSelection;
            int accessErrors = scan.cameraCount;
            // The two counters are stored in preferences even when the scan comes out empty.
            CameraPrefs.prefs.edit()
                    .putInt("pref_lens_probe_null_chars", nullChars)
                    .putInt("pref_lens_probe_access_errors", accessErrors)
                    .apply();
            // 空扫描多半是 cameraserver 空窗,不缓存,下次重扫
            if (scan.cameras.isEmpty()) {
                Logger2.log(4, "CamScan: \u626b\u63cf\u7ed3\u679c\u4e3a\u7a7a\uff08cameraserver \u7a7a\u7a97\uff1f\uff09\u2192 \u4e0d\u7f13\u5b58\uff0c\u7b49\u4e0b\u6b21\u91cd\u8bd5");
                // This early return skips both device-table narrowing and the scanCache
                // assignment.
                return scan;
            }
            ArrayList<CameraInfo> arrayList = scan.cameras;
            try {
                JSONArray jSONArray = new JSONArray();
                for (CameraInfo cameraInfo : arrayList) {
                    jSONArray.put(cameraInfo.toJson());
                }
                // These four fields are exactly the ones checked when the cache is restored.
                String cacheJson = new JSONObject()
                        .put("schema", 2)
                        .put("fingerprint", Build.FINGERPRINT)
                        .put("idList", cameraIdListKey(cameraManager))
                        .put("cameras", jSONArray)
                        .toString();
                CameraPrefs.prefs.edit().putString("pref_lens_scan_cache_key", cacheJson == null ? "" : cacheJson).apply();
                Logger2.log(2, "Lens scan cache: saved " + arrayList.size() + " cameras");
            } catch (Exception e) {
                // A failed save only logs. The scan is still returned and kept in memory.
                Logger2.log(3, "Lens scan cache: save failed (" + e + ")");
            }
            // Pointing list at the scan's own cameras lets the identity check below tell whether
            // narrowing replaced the list.
            list = scan.cameras;
        }
        // 机型镜头配置表:按 id 收窄候选,一个都没命中就忽略该表
        DeviceSpecificConfig dsc = DeviceSpecificConfig.current;
        String cameraIdSource = dsc.source;
        LinkedHashMap<String, String> cameraIds = dsc.cameraIds;
        ArrayList<CameraInfo> narrowed;
        // Narrowing is skipped when the device table is empty or when no list exists.
        if (!cameraIds.isEmpty() && list != null) {
            narrowed = new ArrayList<>();
            for (CameraInfo camera : list) {
                // Example: with table keys 0 and 2 and scanned ids 0, 1, 2 and 3, only cameras 0
                // and 2 stay as candidates.
                if (cameraIds.containsKey(camera.id)) {
                    narrowed.add(camera);
                }
            }
            if (!narrowed.isEmpty()) {
                Logger2.log(2, "DeviceSpecific: \u5019\u9009\u955c\u5934\u6309\u8868\u6536\u7a84 " + list.size() + " \u2192 "
                        + narrowed.size() + " ids=" + cameraIds.keySet() + " (source=" + cameraIdSource + ")");
            } else {
                Logger2.log(4, "DeviceSpecific: \u8868\u91cc\u7684 id " + cameraIds.keySet()
                        + " \u5728\u626b\u63cf\u7ed3\u679c\u91cc\u4e00\u4e2a\u90fd\u6ca1\u547d\u4e2d\uff08source=" + cameraIdSource
                        + "\uff09\uff0c\u672c\u6b21\u5ffd\u7565\u8be5\u8868");
                // If no id in the table matches, the full list is kept, and the rebuild below does
                // not happen.
                narrowed = list;
            }
        } else {
            narrowed = list;
        }
        // This is an identity check. A new ScanResult is built only when narrowing produced a
        // new list; otherwise the finder already built above is kept.
        if (narrowed != list) {
            scan = new ScanResult(this.cameraManager);
            String mainLensId = CameraPrefs.prefs.getString("pref_main_lens_id_key", "");
            // str is the empty string, the same default that the other two paths use.
            scan.overrideMainId = mainLensId != null ? mainLensId : str;
            ArrayList<CameraInfo> arrayList2 = scan.cameras;
            arrayList2.clear();
            if (narrowed != null) {
                arrayList2.addAll(narrowed);
            }
            scan.selectCameras();
            // Narrowed results are logged as restored even when they come from a fresh scan.
            scan.logSummary("restored");
        }
        // Stored only on this path, so an empty fresh scan, which returned earlier, is never
        // cached in memory.
        scanCache = scan;
        return scan;
    }

    /**
     * Returns the first listed id whose physical set contains the given id, or null. Per-id
     * failures are logged and skipped; only a failure to list the ids propagates.
     */
    public final String logicalParentOf(String physicalId) throws CameraAccessException {
        for (String id : cameraManager.getCameraIdList()) {
            try {
                if (cameraManager.getCameraCharacteristics(id).getPhysicalCameraIds().contains(physicalId)) {
                    return id;
                }
            } catch (Exception e) {
                Logger2.log(3, "logicalParentOf: chars(" + id + ") failed: " + e);
            }
        }
        return null;
    }

    // 决定一个镜头 id 怎么打开:机型表 > 直接列出的 id > 经 logical 父节点的 physical id > 直开
    public final MultiRoleHolder resolveOpenTarget(String id, HashSet listedIds) throws CameraAccessException {
        // A table value with a dash, such as 0-5, means: open logical 0 and set physical 5. Only
        // the first dash splits, so 0-5-7 gives 0 and 5-7. A value without a dash is opened
        // directly.
        String tableEntry = (String) DeviceSpecificConfig.current.cameraIds.get(id);
        MultiRoleHolder target;
        if (tableEntry == null) {
            target = null;
        } else if (tableEntry.contains("-")) {
            String[] parts = tableEntry.split("-", 2);
            Logger2.log(2, "resolveOpenTarget: \u673a\u578b\u8868\u6307\u5b9a " + id + " \u2192 logical " + parts[0]
                    + " + setPhysicalCameraId(" + parts[1] + ")");
            target = new MultiRoleHolder(parts[0], parts[1], 25, false);
        } else {
            Logger2.log(2, "resolveOpenTarget: \u673a\u578b\u8868\u6307\u5b9a " + id + " \u2192 \u76f4\u5f00");
            target = new MultiRoleHolder(tableEntry, null, 25, false);
        }
        if (target != null) {
            return target;
        }
        // An id in the listing is opened directly, with no physical routing.
        if (listedIds.contains(id)) {
            return new MultiRoleHolder(id, null, 25, false);
        }
        // The hidden id is routed through the first logical camera that reports it as a physical
        // member.
        String logicalParent = logicalParentOf(id);
        if (logicalParent != null) {
            return new MultiRoleHolder(logicalParent, id, 25, false);
        }
        Logger2.log(1, "resolveOpenTarget: hidden id " + id
                + " \u6ca1\u6709\u53ef\u5f00\u7684 logical \u7236\u8282\u70b9 \u2192 \u76f4\u5f00\u5c1d\u8bd5\uff08\u5c0f\u7c73\u7cfb hidden id \u901a\u5e38\u53ef\u76f4\u5f00\uff09");
        // The last fallback is a direct open of the hidden id.
        return new MultiRoleHolder(id, null, 25, false);
    }

    // 按 sensor 裁切倍率给每颗镜头补一个 ISZ 档,与已有档倍率太近的跳过
    public final List<LensInfo> addSensorZoomLenses(ArrayList<LensInfo> lenses) {
        LensInfo mainLens = null;
        // The first type-1 lens that is not flagged primary serves as the main lens. Since the
        // list is sorted by zoom, the lowest such zoom is chosen.
        for (LensInfo lensInfo : lenses) {
            if (lensInfo.lensType == 1 && !lensInfo.primary) {
                mainLens = lensInfo;
                break;
            }
        }
        // Without a main lens, no ISZ steps are added at all.
        if (mainLens == null) return lenses;
        String mainPhysicalId = mainLens.physicalId;
        // The probe camera is set before any crop factor is resolved, so the lookups below work
        // against the main lens's id.
        QcomSensorMode.probeCamera = mainPhysicalId == null ? mainLens.id : mainPhysicalId;
        // Steps are added to a copy while the loop walks the original, so new entries are never
        // used as sources.
        ArrayList<LensInfo> result = new ArrayList<>(lenses);
        for (LensInfo source : lenses) {
            // Entries flagged primary are skipped as sources, and this method flags every step it
            // adds as primary.
            if (source.primary) {
                continue;
            }
            String id = source.physicalId;
            if (id == null) {
                id = source.id;
            }
            float cropFactor;
            try {
                cropFactor = QcomSensorMode.resolveCropFactor(cameraManager.getCameraCharacteristics(id), id);
                // A crop factor of 1.0 or below would not zoom any further, so no step is added.
                if (cropFactor <= 1.0f) continue;
            } catch (Exception e) {
                Logger2.log(3, "ISZ: \u8bfb\u4e0d\u5230 characteristics(" + id
                        + ")\uff0c\u8fd9\u9897\u4e0d\u7ed9 ISZ \u6863: " + e.getMessage());
                continue;
            }
            // Example: a 1x main with a crop factor of 2 gives a 2x step; a 3x tele with the same
            // crop gives 6x.
            float zoom = source.zoomRatio * cropFactor;
            boolean taken = false;
            for (LensInfo existing : result) {
                // Steps within 0.15 of any existing or already-added zoom are dropped, so a 2.0x
                // step is skipped when there is already a 2.1x entry.
                if (Math.abs(existing.zoomRatio - zoom) < 0.15f) {
                    taken = true;
                    break;
                }
            }
            if (taken) {
                Logger2.log(1, "ISZ: " + id + " \u7684 " + LensInfo.formatZoom(zoom)
                        + "x \u8ddf\u76d8\u4e0a\u5df2\u6709\u6863\u649e\u8f66\uff0c\u8df3\u8fc7");
                continue;
            }
            float sourceZoom = source.zoomRatio;
            // Equivalent focal length per unit of zoom. A 1x source at 24mm gives 24, so a 2x step
            // gets 48mm. It is 0 when the source zoom is not positive.
            float equivPerZoom = sourceZoom > 0.0f ? source.equiv35 / sourceZoom : 0.0f;
            // The step opens the same camera as its source and keeps its lens type. Only the zoom,
            // the label and the equivalent length change.
            result.add(new LensInfo(source.id, source.physicalId, source.focalLength, zoom,
                    LensInfo.formatZoom(zoom), source.lensType, equivPerZoom > 0.0f ? equivPerZoom * zoom : 0.0f, true));
            Logger2.log(2, "ISZ lens: +" + LensInfo.formatZoom(zoom) + "x\uff08" + source.zoomRatio
                    + "x \u00d7 \u88c1\u5207 " + cropFactor + "\uff0copen=" + source.id
                    + (source.physicalId != null ? "/phys" + source.physicalId : "\u76f4\u5f00")
                    + " camId=" + id + " mode=" + QcomSensorMode.lookupModeFromTable(id) + "\uff09");
        }
        return result;
    }

    // 把 HAL 报出的 `_RM`(remosaic)配对镜头作为额外的档加进镜头表
    public final List<LensInfo> addRemosaicLenses(List<LensInfo> list) {
        // The pair map is shared across calls, so the camera ids are scanned for pairs only while
        // the static map is null.
        LinkedHashMap<String, String> lensPairs = RemosaicLensFinder.lensPairs;
        pairScan:
        {
            if (lensPairs == null) {
                lensPairs = new LinkedHashMap<>();
                // Without a camera manager, the map stays empty and the input list is returned
                // unchanged.
                if (cameraManager != null) {
                    try {
                        for (String id : cameraManager.getCameraIdList()) {
                            try {
                                // Pairs are looked up from each listed camera's physical ids. A
                                // failure on one id is ignored, so the other ids still contribute.
                                lensPairs.putAll(RemosaicLensFinder.findLensPairs(cameraManager,
                                        cameraManager.getCameraCharacteristics(id).getPhysicalCameraIds()));
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        Logger2.log(3, "RM lens: \u914d\u5bf9\u626b\u63cf\u5931\u8d25: " + e);
                        // A failed id listing leaves the map empty, so the input list is returned
                        // below.
                        break pairScan;
                    }
                    // An empty result is not stored, so the next call scans for pairs again.
                    if (lensPairs.isEmpty()) {
                        Logger2.log(2, "RM lens: \u8fd9\u53f0\u6ca1\u6709 `_RM` \u914d\u5bf9\uff08HAL \u4e0d\u7ed9 remosaic \u865a\u62df\u955c\u5934\uff09");
                    } else {
                        RemosaicLensFinder.lensPairs = lensPairs;
                        Logger2.log(2, "RM lens: `_RM` \u914d\u5bf9 " + lensPairs
                                + "\uff08\u4e3b id \u2192 _RM id\uff0cgcam noy.java \u5224\u636e\uff09");
                    }
                }
            }
        }
        if (lensPairs.isEmpty()) {
            return list;
        }
        // Even when the hardware reports pairs, remosaic steps are added only when the setting is
        // on.
        if (!CameraPrefs.isRemosaicLensEnabled()) {
            Logger2.log(1, "RM lens: \u4e0d\u7ed9 `_RM` \u6863 \u2014\u2014 \u5f00\u5173=off\uff08\u672c\u673a "
                    + DeviceSpecificConfig.getDeviceKey() + " \u5728\u9a8c\u8fc7\u7684\u540d\u5355\u91cc="
                    + RemosaicLensFinder.remosaicDevices.contains(DeviceSpecificConfig.getDeviceKey())
                    + "\uff0cHAL \u62a5\u5f97\u51fa\u7684\u914d\u5bf9=" + lensPairs + "\uff09");
            return list;
        }
        try {
            // The scan provides the zoom, facing and focal length of each remosaic id.
            ScanResult scan = loadOrScanLenses();
            HashSet<String> listedIds = new HashSet<>(Arrays.asList(this.cameraManager.getCameraIdList()));
            // Tracks identities already in the list, so a remosaic id that is already present, or
            // was added earlier in this loop, is not added twice.
            HashSet<String> openIds = new HashSet<>();
            for (LensInfo lens : list) {
                openIds.add(lensOpenId(lens));
            }
            ArrayList<LensInfo> result = new ArrayList<>(list);
            StringBuilder addedB = new StringBuilder();
            StringBuilder skippedB = new StringBuilder();
            String separator;
            Iterator<Map.Entry<String, String>> it = lensPairs.entrySet().iterator();
            entryLoop:
            while (true) {
                boolean hasNext = it.hasNext();
                // The separator is reset on every pass. After the loop it is the empty string,
                // which the final log relies on.
                separator = "";
                if (!hasNext) {
                    break;
                }
                Map.Entry<String, String> entry = it.next();
                String mainId = entry.getKey();
                String rmId = entry.getValue();
                if (openIds.contains(rmId)) {
                    if (skippedB.length() != 0) {
                        separator = ", ";
                    }
                    skippedB.append(separator).append(rmId).append("(id \u5df2\u5728\u8868\u91cc)");
                    continue;
                }
                CameraInfo rmCam = null;
                // Looks up the remosaic camera by exact id in the scanned cameras.
                for (CameraInfo ci : scan.cameras) {
                    if (ci.id.equals(rmId)) {
                        rmCam = ci;
                        break;
                    }
                }
                // A remosaic id that is not in the scan, or whose zoom is not positive, cannot be
                // placed on the zoom scale.
                if (rmCam == null || rmCam.zoom <= 0.0f) {
                    if (skippedB.length() != 0) {
                        separator = ", ";
                    }
                    skippedB.append(separator).append(rmId).append("(\u626b\u63cf\u91cc\u6ca1\u6709 / \u500d\u7387\u7b97\u4e0d\u51fa)");
                } else if (rmCam.front) {
                    if (skippedB.length() != 0) {
                        separator = ", ";
                    }
                    skippedB.append(separator).append(rmId).append("(\u524d\u6444)");
                } else {
                    // 找焦距相同的主档
                    LensInfo mainLens = null;
                    for (LensInfo li : list) {
                        // The main lens is the first non-primary entry whose focal length is
                        // within 0.01mm of the remosaic camera's.
                        if (li.primary || !(Math.abs(li.focalLength - rmCam.focalLength) < 0.01f)) {
                            continue;
                        }
                        mainLens = li;
                        break;
                    }
                    if (mainLens == null) {
                        if (skippedB.length() != 0) {
                            separator = ", ";
                        }
                        skippedB.append(separator).append(rmId).append("(\u7126\u8ddd ").append(rmCam.focalLength)
                                .append(" \u5728\u8868\u91cc\u6ca1\u6709\u5bf9\u5e94\u4e3b\u955c\u5934)");
                    } else {
                        float rmZoom = rmCam.zoom;
                        for (LensInfo e : result) {
                            // The check runs against result, which includes remosaic steps added
                            // earlier. A clash moves straight on to the next pair.
                            if (Math.abs(e.zoomRatio - rmZoom) < 0.15f) {
                                if (skippedB.length() != 0) {
                                    separator = ", ";
                                }
                                skippedB.append(separator).append(rmId).append("(").append(LensInfo.formatZoom(rmZoom))
                                        .append("x \u8fd9\u4e00\u683c\u5df2\u88ab\u5360)");
                                continue entryLoop;
                            }
                        }
                        // Example: a main lens of 24mm at 1x gives 24 per zoom unit, so a remosaic
                        // step at 2x gets 48mm. When that value is not positive, the remosaic
                        // camera's own equivalent is used.
                        float mainRatio = mainLens.zoomRatio > 0.0f ? mainLens.equiv35 / mainLens.zoomRatio : 0.0f;
                        // The remosaic id goes through the same open-target rules as the role
                        // lenses.
                        MultiRoleHolder target = resolveOpenTarget(rmId, listedIds);
                        // The step inherits the main lens's type and is not flagged primary, so
                        // pickMainLens and later ISZ passes treat it like a base lens.
                        result.add(new LensInfo((String) target.first, (String) target.second, rmCam.focalLength, rmZoom,
                                LensInfo.formatZoom(rmZoom), mainLens.lensType,
                                mainRatio > 0.0f ? mainRatio * rmZoom : rmCam.equivFocalLength, false));
                        openIds.add(rmId);
                        if (addedB.length() != 0) {
                            separator = ", ";
                        }
                        addedB.append(separator).append(LensInfo.formatZoom(rmZoom)).append("x\u2192open=")
                                .append((String) target.first)
                                .append((String) target.second != null ? "/phys" + (String) target.second : "\u76f4\u5f00")
                                .append("(\u4e3b ").append(mainId).append("/\u7126\u8ddd ").append(rmCam.focalLength)
                                .append(")");
                    }
                }
            }
            // Sorting puts the remosaic steps into zoom order among the existing entries.
            Collections.sort(result, Comparator.comparingDouble((LensInfo lensInfo) -> lensInfo.zoomRatio));
            Logger2.log(2, "RM lens: \u52a0\u4e86 [" + addedB + "]"
                    + (skippedB.length() > 0 ? "\uff0c\u8df3\u8fc7 [" + skippedB + "]" : separator));
            return result;
        } catch (Exception e) {
            Logger2.log(3, "RM lens: \u679a\u4e3e\u5931\u8d25\uff0c\u955c\u5934\u8868\u4e0d\u53d8: " + e);
            return list;
        }
    }
}
