/*
 * State callback for the high-speed recording session. A configured session whose generation still
 * matches the controller is stored as captureSession and started with startSloMoRepeating, and
 * then a UI task is posted. A session from an older generation is closed without being used. A
 * configuration failure of a current session goes to onHighSpeedRejected, the same method onError
 * in CameraDeviceStateCallback calls when highSpeed is set.
 */
package com.lanlaren.gcam.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;

import com.lanlaren.gcam.app.CameraActivity;

import unnamed.CameraTask;
import unnamed.Logger2;

/** 高速录像会话回调：配置成功后启动重复 burst（带 generation 过时核对）。 */
class HighSpeedSessionCallback extends CameraCaptureSession.StateCallback {
    public HighSpeedSessionCallback(CameraController cc, int expectedGen) {
        this.cc = cc;
        this.expectedGen = expectedGen;
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        // 过时 session：关掉即可
        if(expectedGen != cc.generation){
            try{ session.close(); }catch(Exception ignored){}
            return;
        }
        // A stale failure is silent; only a current-generation failure rejects high-speed mode.
        cc.onHighSpeedRejected("onConfigureFailed");
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        // 过时 session：关掉释放 Surface，不再下发请求
        if(expectedGen != cc.generation){
            Logger2.log(3, "HS session onConfigured: STALE (gen="+expectedGen
                    +" current="+cc.generation+") — closing, skip");
            try{ session.close(); }catch(Exception ignored){}
            return;
        }

        Logger2.log(2, "Session configured: " + cc.errorMessage);
        // captureSession is assigned before the device check and cleared again if the device
        // turned out to be closed.
        cc.captureSession = session;

        // The device is null when onDisconnected or onError ran while the session was configuring.
        if ( cc.cameraDevice == null ) {
            cc.captureSession = null;
            try{ session.close(); }catch(Exception ignored){}
            return;
        }

        try {
            cc.startSloMoRepeating("hsSession:start");

            CameraActivity activity = cc.activity;
            if ( activity != null )
                activity.runOnUiThread(new CameraTask(activity, 11));
        } catch ( CameraAccessException | IllegalStateException e ) {
            // If the device closes between the check and the start, the error is only logged, and
            // no UI task is posted.
            Logger2.log(3, "HS setRepeatingBurst skipped (device transient close): " + e.getMessage());
        }
    }

    private final CameraController cc;
    private final int expectedGen;
}
