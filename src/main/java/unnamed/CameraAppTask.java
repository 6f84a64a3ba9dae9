/*
 * Runnable that calls one CameraApp setup method picked by action: 0 fetchDeviceSpecific, 1
 * runDiagnosticsInit, 2 loadSensorSpecifics.
 */
package unnamed;

import com.lanlaren.gcam.app.CameraApp;

/**
 * 按 action 标识调用 {@link CameraApp} 的一个静态任务。
 */
public final class CameraAppTask implements Runnable {
    public final int action;
    public final CameraApp app;

    public CameraAppTask(CameraApp app, int action) {
        this.action = action;
        this.app = app;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.app.fetchDeviceSpecific();
                return;
            case 1:
                this.app.runDiagnosticsInit();
                return;
            case 2:
                this.app.loadSensorSpecifics();
                return;
            // Any action other than 0, 1 or 2 runs the LUT installer.
            default:
                this.app.runLutInstaller();
                return;
        }
    }
}
