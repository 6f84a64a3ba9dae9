/*
 * Maps each recognised broadcast action to a change in diagnostic state. That state is either the
 * static trace flag and log level or a preference that is saved. A null intent or an unknown
 * action changes nothing. The crash-test action is matched only so that it can be ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 按收到的 action 切换诊断模式、日志级别以及 ExposureFusion (LTM) 偏好。
 */
public final class DiagBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which fails every equals check below, so the receiver
        // does nothing.
        final String intentAction = (intent != null) ? intent.getAction() : null;

        if ("com.lanlaren.gcam.PCDIAG_ON".equals(intentAction)) {
            DebugDump.traceEnabled = true;
            Logger2.level = 0;
            Logger2.log(2, "PCDiag: enabled via broadcast (trace mode, log level → VERBOSE)");
        } else if (!"com.lanlaren.gcam.CRASH_TEST".equals(intentAction)) {
            if ("com.lanlaren.gcam.PCDIAG_LOG_ON".equals(intentAction)) {
                Logger2.level = 0;
                Logger2.log(2, "PCDiag: log level → VERBOSE (DiagMean readback 保持关闭)");
            } else if ("com.lanlaren.gcam.LTM_OFF".equals(intentAction)) {
                // The LTM actions write a saved preference, so their effect outlasts the process,
                // unlike the static trace and level fields.
                CameraPrefs.prefs.edit()
                        .putBoolean("pref_exposure_fusion_enable_key", false)
                        .apply();
                Logger2.log(2, "PCDiag: LTM (ExposureFusion) OFF via broadcast —— fusionGain 将恒为 1.0，Initial 之后可与上游逐行对表。⚠️ 这是真 Pref，记得开回来");
            } else if ("com.lanlaren.gcam.LTM_ON".equals(intentAction)) {
                CameraPrefs.prefs.edit()
                        .putBoolean("pref_exposure_fusion_enable_key", true)
                        .apply();
                Logger2.log(2, "PCDiag: LTM (ExposureFusion) ON via broadcast（恢复默认）");
            } else if ("com.lanlaren.gcam.PCDIAG_OFF".equals(intentAction)) {
                DebugDump.traceEnabled = false;
                // Switching diagnostics off sets the level to a fixed 2 rather than restoring the
                // level that was active before.
                Logger2.level = 2;
                Logger2.log(2, "PCDiag: disabled via broadcast (production mode, log level reset)");
            }
        }
    }
}
