/*
 * Holds the cameras found through a CameraManager and sorts them into roles. Once cameras is
 * filled and overrideMainId is optionally set, selectCameras clears earlier results and asks
 * filterCandidates for usable rear and front cameras. It picks main by sensor width and the other
 * rear roles by field-of-view angle relative to main, labelling each chosen camera through its
 * name field. It then gives every camera a zoom factor relative to main or to the chosen front
 * camera, and logSummary reports the current choices.
 */
package unnamed;

import android.hardware.camera2.CameraManager;
import android.os.Build;

import java.util.ArrayList;

public final class ScanResult {
    public final CameraManager cameraManager;
    public final ArrayList<CameraInfo> cameras;
    public int cameraCount;
    /**
     * Empty means no override; a non-empty id replaces the automatic main only if it matches a
     * rear candidate, and is ignored otherwise.
     */
    public String overrideMainId = "";
    public int pendingSelection;
    public CameraInfo frontCamera;
    public CameraInfo ultraTeleCamera;
    public CameraInfo teleCamera;
    public CameraInfo ultrawideCamera;
    public CameraInfo mainCamera;
    public ScanResult(CameraManager cameraManager) {
        this.cameras = new ArrayList<>();
        this.cameraManager = cameraManager;
    }

    public static boolean isManufacturer(String targetManufacturer) {
        String p = Build.MANUFACTURER;
        // Only the device side is lowercased, so the target must already be lowercase; a null
        // manufacturer gives false.
        return (p != null && p.toLowerCase().contains(targetManufacturer));
    }

    public final void selectCameras() {
        // Roles and names are cleared on every call, so cameras that are no longer chosen lose
        // their labels.
        this.ultraTeleCamera = (this.frontCamera = (this.teleCamera = (this.ultrawideCamera = (this.mainCamera = null))));

        for (CameraInfo c : cameras) {
            c.name = "";
        }
        if (cameras.isEmpty()) {
            return;
        }

        boolean samsung = isManufacturer("samsung");
        // The Samsung check is passed as includeLogical, so the id regrouping applies only on
        // Samsung devices. That changes which camera wins wherever the choices below take the
        // first match.
        ArrayList<CameraInfo> rear = filterCandidates(false, samsung);
        ArrayList<CameraInfo> front = filterCandidates(true, samsung);

        // 后置选择：先记录 rear 集合里的最大 angle；优先选与最大
        // angle 不同的最大 sensor（避免"最广 = 最大"时把广角误选为主摄）。
        // 若候选全等 max，不可拒绝主摄
        // — 回退到 rear 集合最大 sensor，保证手机至少有主摄。
        int maxRearAngle = Integer.MIN_VALUE;
        for (CameraInfo c : rear) {
            if (c.angle > maxRearAngle) maxRearAngle = c.angle;
        }
        // main：第一遍排除"angle == max"的候选（避免 maxed 情境下广角误当主摄）
        float bestSize = 0f;
        // Example: rear angles 80, 120 and 25 with sensor widths 6, 3 and 2 give a max angle of
        // 120, main = the 6-wide camera, ultrawide = the 120 one, tele = the 25 one and no ultra
        // tele. Because the comparison is strict, the earlier camera wins on equal widths and a
        // width of 0 is never picked.
        for (CameraInfo c : rear) {
            if (c.sensorWidth > bestSize && c.angle != maxRearAngle) {
                bestSize = c.sensorWidth;
                mainCamera = c;
            }
        }
        // 第一遍找空（所有候选 angle 相同）→ 回退到最大 sensor
        if (mainCamera == null) {
            bestSize = 0f;
            for (CameraInfo c : rear) {
                if (c.sensorWidth > bestSize) {
                    bestSize = c.sensorWidth;
                    mainCamera = c;
                }
            }
            if (mainCamera != null) {
                Logger2.log(2, "CamerasFinder: " + "第一遍无主摄（后置候选 " + rear.size()
                        + " 颗视角全等于最广 " + maxRearAngle
                        + "°）→ 退回底最大 id=" + mainCamera.id);
            }
        }
        // 用户 override：根据 id 精确查 rear；找到则替换自动选
        if (!overrideMainId.isEmpty()) {
            for (CameraInfo c : rear) {
                if (c.id.equals(overrideMainId)) {
                    Logger2.log(2, "CamerasFinder: " + "main overridden by user → id=" + overrideMainId
                            + " (auto would be " + (mainCamera != null ? mainCamera.id : "none") + ")");
                    mainCamera = c;
                    break;
                }
            }
        }

        if (mainCamera != null) {
            mainCamera.name = "Main";

            // ultraWide：比主摄视角更大且等于最大视角
            for (CameraInfo c : rear) {
                // When main itself has the maximum angle, as in the fallback case, ultrawide stays
                // null.
                if (c.angle > mainCamera.angle && c.angle == maxRearAngle) {
                    ultrawideCamera = c;
                    ultrawideCamera.name = "Ultrawide";
                    break;
                }
            }
            // macro：比主摄更宽但比 ultrawide 还窄
            for (CameraInfo c : rear) {
                // The macro camera is only labelled; no field keeps it.
                if (c.angle > mainCamera.angle && c.angle < maxRearAngle) {
                    c.name = "Macro";
                    break;
                }
            }

            // 长焦：取后置候选中第一个视角小于主摄的镜头；
            // 以下机型固定取 id 为 5 的摄像头。
            String model = Build.MODEL;
            if ("M2102K1AC".equals(model) || "mars".equals(Build.DEVICE) || "M2102K1C".equals(model) || "star".equals(Build.DEVICE)) {
                teleCamera = null;
                // For these devices the search covers all cameras, not just rear candidates, so a
                // camera that filterCandidates dropped can still become tele; without an id "5",
                // tele stays null.
                for (CameraInfo c : cameras) {
                    if (c.id.equals("5")) {
                        teleCamera = c;
                        break;
                    }
                }
                if (teleCamera != null) teleCamera.name = "Tele";
            } else {
                teleCamera = null;
                for (CameraInfo c : rear) {
                    // The first narrower camera in list order wins, not the narrowest; ultra tele
                    // is picked the same way relative to tele.
                    if (c.angle < mainCamera.angle) {
                        teleCamera = c;
                        teleCamera.name = "Tele";
                        break;
                    }
                }
            }
            if (teleCamera != null) {
                for (CameraInfo c : rear) {
                    if (c.angle < teleCamera.angle) {
                        ultraTeleCamera = c;
                        ultraTeleCamera.name = "UltraTele";
                        break;
                    }
                }
            }
        }

        // Front is the front candidate with the widest sensor; no angle rule applies.
        float frontSize = 0f;
        for (CameraInfo c : front) {
            if (c.sensorWidth > frontSize) {
                frontSize = c.sensorWidth;
                frontCamera = c;
            }
        }
        if (frontCamera != null) {
            frontCamera.name = "Front";
        }

        // 变焦倍率：后置以主摄为 1x 基准，前置以选出的前置镜头为基准，
        // 保留一位小数；ultrawide 会 <1x。
        if (mainCamera != null) {
            // Zoom is this camera's focalLength/sensorWidth divided by main's, rounded to one
            // decimal. With main at 5.0/6.0 ≈ 0.833, a 2.2/4.0 = 0.55 camera gets 0.66, which
            // rounds to 0.7. Every rear camera in cameras gets a zoom, including ones
            // filterCandidates skipped.
            float mainTan = mainCamera.focalLength / mainCamera.sensorWidth;
            for (CameraInfo c : cameras) {
                if (!c.front) {
                    float tan = c.focalLength / c.sensorWidth;
                    c.zoom = Math.round((tan / mainTan) * 10f) / 10f;
                }
            }
        }
        if (frontCamera != null) {
            float frontTan = frontCamera.focalLength / frontCamera.sensorWidth;
            for (CameraInfo c : cameras) {
                // Front cameras are scaled against the chosen front camera in the same way; if
                // there is none, their zoom is left unchanged.
                if (c.front) {
                    float tan = c.focalLength / c.sensorWidth;
                    c.zoom = Math.round((tan / frontTan) * 10f) / 10f;
                }
            }
        }
    }

    public final void logSummary(String label) {
        // Roles print through CameraInfo's string conversion, and unassigned roles print as
        // "null".
        Logger2.log(2, "CamerasFinder: " + label + " " + cameras.size() + " cameras; "
                + "main=" + mainCamera + " uw=" + ultrawideCamera
                + " tele=" + teleCamera + " ultraTele=" + ultraTeleCamera
                + " front=" + frontCamera);
    }

    // 筛选符合条件的前置或后置摄像头
    // isFront: 筛前置还是后置
    // includeLogical: 为 true 时结果按 id 分组重排
    public final ArrayList<CameraInfo> filterCandidates(boolean isFront, boolean includeLogical) {
        ArrayList<CameraInfo> out = new ArrayList<>();
        for (CameraInfo c : cameras) {
            if (c.front != isFront) continue;

            if (c.logical && !isManufacturer("google")) continue;

            float w = c.sensorWidth;
            float h = c.sensorHeight;
            float aspect = w / h;
            // 长宽比超过 2.0（或无法计算）的视为拼接/虚拟 sensor，剔除避免它抢主摄。
            if (!(aspect <= 2.0f)) {
                Logger2.log(2, "CamerasFinder: " + "跳过 id=" + c.id +
                        " —— 底 " + w + "x" + h +
                        " 长宽比 " + (Math.round(aspect * 10f) / 10f) +
                        " > 2.0（拼接/虚拟 sensor）");
                continue;
            }

            // AE 档位过滤：后置镜头 AE 模式未提供或数量 <= 2 时视为
            // 深度 / 人像辅助镜头，不作为候选。Samsung 设备不做此检查。
            if (!isFront && !isManufacturer("samsung")) {
                int[] aeModes = c.aeModes;
                if (aeModes == null || aeModes.length <= 2) {
                    Logger2.log(2, "CamerasFinder: " + "跳过后置 id=" + c.id +
                            " —— AE 档位 " + (aeModes == null ? "HAL 没给" : String.valueOf(aeModes.length))
                            + " ≤2（深度 / 人像辅助镜头）");
                    continue;
                }
            }
            out.add(c);
        }
        // 按 id 分组：id >= 20 的排在前面，其余在后，组内保持原顺序；
        // 非数字 id 按 0 处理。
        if (includeLogical) {
            // Two passes keep the original order within each group; ids "0", "21", "2" and "20"
            // come out as 21, 20, 0, 2.
            ArrayList<CameraInfo> over20 = new ArrayList<>();
            for (CameraInfo c : out) {
                int id;
                try { id = Integer.parseInt(c.id); }
                catch (NumberFormatException e) { id = 0; }
                if (id >= 20) over20.add(c);
            }

            for (CameraInfo c : out) {
                int id;
                try { id = Integer.parseInt(c.id); }
                catch (NumberFormatException e) { id = 0; }
                if (id < 20) over20.add(c);
            }
            return over20;
        }
        return out;
    }

}
