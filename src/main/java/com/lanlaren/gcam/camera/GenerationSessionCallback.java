/*
 * Wraps the controller's sessionCallback so that a preview session superseded by a newer one is
 * dropped. The generation captured at construction is compared with cc.generation when
 * configuration finishes. On a mismatch the session is closed and neither outcome reaches
 * sessionCallback; on a match both outcomes are forwarded unchanged.
 */
package com.lanlaren.gcam.camera;

import android.hardware.camera2.CameraCaptureSession;

import unnamed.Logger2;

/**
 * 预览会话 StateCallback 包装：session onConfigured/onConfigureFailed 时比对创建时的
 * generation 与当前 generation，过时则关掉 session 并跳过真处理。
 */
class GenerationSessionCallback extends CameraCaptureSession.StateCallback {
    public GenerationSessionCallback(CameraController cc, int expectedGen) {
        this.cc = cc;
        this.expectedGen = expectedGen;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        // Example: a wrapper created at generation 4 that finishes after the controller moved to 5
        // closes its session and returns.
        if(expectedGen != cc.generation){
            Logger2.log(3, "Preview session onConfigured: STALE (gen="+expectedGen
                    +" current="+cc.generation+") — closing stale session, skip");

            // Any exception from close is swallowed so that closing a stale session never ends the
            // callback with an error.
            try{ session.close(); }catch(Exception ignored){}
            return;
        }

        cc.sessionCallback.onConfigured(session);
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        if(expectedGen != cc.generation){
            Logger2.log(1, "Preview session onConfigureFailed: STALE (gen="+expectedGen
                    +" current="+cc.generation+") — skip (newer session in flight)");

            // try/catch吞异常防 close 自身 throw 漏出闭包
            try{ session.close(); }catch(Exception ignored){}
            return;
        }

        // Only a current-generation failure reaches the real handler, which may start a retry.
        cc.sessionCallback.onConfigureFailed(session);
    }

    private final CameraController cc;
    private final int expectedGen;
}
