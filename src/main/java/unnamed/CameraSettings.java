/*
 * Bundles an activity with fourteen arrays of setting values. The constructor stores each
 * reference exactly as passed, with no copying, length checks or null checks. As a result, every
 * holder that shares an array sees any later write to its elements.
 */
package unnamed;

import com.lanlaren.gcam.app.CameraActivity;

/**
 * Holds the activity together with the parallel setting arrays passed in alongside it.
 */
public final class CameraSettings {

    public final CameraActivity activity;

    /**
     * The fields are final but the arrays they point to are not, so anyone holding this object can
     * still change their elements.
     */
    public final String[] aspectRatio;
    public final int[] rawFormat;
    public final int[] analysisYuv;
    public final String[] analysisSize;
    public final int[] jpegStream;
    public final boolean[] inSensorZoom;
    public final int[] iszMode;
    public final boolean[] maxResProbe;
    public final int[] captureResolution;
    public final boolean[] remosaicLens;
    public final String[] videoResolution;
    public final boolean[] videoLut;
    public final String[] videoFps;
    public final int[] hdrMode;

    public CameraSettings(
        CameraActivity activity,
        String[] aspectRatio, int[] rawFormat, int[] analysisYuv, String[] analysisSize,
        int[] jpegStream, boolean[] inSensorZoom, int[] iszMode, boolean[] maxResProbe,
        int[] captureResolution, boolean[] remosaicLens, String[] videoResolution,
        boolean[] videoLut, String[] videoFps, int[] hdrMode
    ) {
        // Null arguments are accepted and stored as they are, since nothing here checks them.
        this.activity = activity;
        this.aspectRatio = aspectRatio;
        this.rawFormat = rawFormat;
        this.analysisYuv = analysisYuv;
        this.analysisSize = analysisSize;
        this.jpegStream = jpegStream;
        this.inSensorZoom = inSensorZoom;
        this.iszMode = iszMode;
        this.maxResProbe = maxResProbe;
        this.captureResolution = captureResolution;
        this.remosaicLens = remosaicLens;
        this.videoResolution = videoResolution;
        this.videoLut = videoLut;
        this.videoFps = videoFps;
        this.hdrMode = hdrMode;
    }
}
