package unnamed;

import android.hardware.camera2.CaptureRequest;

/**
 * Injects Xiaomi UltraHDR vendor keys into CaptureRequest builders.
 *
 * <p>Each key is probed before it is set, so OEMs that do not expose these
 * keys continue without affecting normal still-image capture.</p>
 */
public abstract class XiaomiUltraHdrConfigurator {

    public static final CaptureRequest.Key UHDR_ENABLED
            = CaptureRequestKeys.ultraHdrEnabledKey();
    public static final CaptureRequest.Key UHDR_LINEAR_FRAME
            = CaptureRequestKeys.ultraHdrLinearFrameKey();
    public static final CaptureRequest.Key UHDR_RESIDUAL_GAIN
            = CaptureRequestKeys.ultraHdrResidualGainKey();
    public static final CaptureRequest.Key UHDR_METADATA
            = CaptureRequestKeys.ultraHdrMetadataKey();
    public static final CaptureRequest.Key UHDR_EV_INFO
            = CaptureRequestKeys.ultraHdrEvInfoKey();

    /**
     * Attempt to apply Xiaomi UltraHDR keys to {@code builder}.
     * Does nothing if the enable key is not exposed.
     */
    @SuppressWarnings("unchecked")
    public static void applyUltraHdr(CaptureRequest.Builder builder) {
        // The same boxed Byte 1 is used for the enable, metadata and EV-info keys. The
        // linear-frame key gets byte 0 instead.
        Byte on = (byte) 1;

        // 1. Enable UltraHDR — if this key is unsupported, abort entire block
        CaptureRequest.Key ultraHdrEnabled = UHDR_ENABLED;
        try {
            // Reading the key is the probe. A builder that does not know the key throws
            // IllegalArgumentException, so the method returns before anything is set.
            builder.get(ultraHdrEnabled);
            // Key accessible — continue
        } catch (IllegalArgumentException e) {
            // OEM does not expose this key → abort
            return;
        }

        // Any other failure while setting is caught below and logged at level 3, so capture setup
        // continues. This includes a value type the device rejects. Keys set before the failure
        // stay set.
        try {
            builder.set(ultraHdrEnabled, on);

            // 2. Linear frame = OFF — only if the OEM exposes this key
            CaptureRequest.Key ultraHdrFrame = UHDR_LINEAR_FRAME;
            boolean frameSupported = false;
            try {
                builder.get(ultraHdrFrame);
                frameSupported = true;
            } catch (IllegalArgumentException ignored) {
                // OEM may not support this sub-key — continue
            }
            if (frameSupported) {
                builder.set(ultraHdrFrame, (byte) 0);
            }

            // 3. Residual gain = 2 — only if the OEM exposes this key
            CaptureRequest.Key ultraHdrGain = UHDR_RESIDUAL_GAIN;
            boolean gainSupported = false;
            try {
                builder.get(ultraHdrGain);
                gainSupported = true;
            } catch (IllegalArgumentException ignored) {
                // OEM may not support this sub-key — continue
            }
            if (gainSupported) {
                builder.set(ultraHdrGain, 2.0F);
            }

            // 4. Metadata = 1 — only if the OEM exposes this key
            CaptureRequest.Key ultraHdrMetadata = UHDR_METADATA;
            boolean metadataSupported = false;
            try {
                builder.get(ultraHdrMetadata);
                metadataSupported = true;
            } catch (IllegalArgumentException ignored) {
                // OEM may not support this sub-key — continue
            }
            if (metadataSupported) {
                builder.set(ultraHdrMetadata, on);
            }

            // 5. EvInfo = 1 — only if the OEM exposes this key
            CaptureRequest.Key ultraHdrEvInfo = UHDR_EV_INFO;
            // This flag starts true and is cleared on failure, unlike the three probes above. The
            // outcome is the same.
            boolean evInfoSupported = true;
            try {
                builder.get(ultraHdrEvInfo);
            } catch (IllegalArgumentException ignored) {
                evInfoSupported = false;
            }
            if (evInfoSupported) {
                builder.set(ultraHdrEvInfo, on);
            }

            Logger2.log(2, "XiaomiUltraHdr: com.xiaomi.ultraHDR.* applied");
        } catch (Throwable t) {
            Logger2.log(3, "XiaomiUltraHdr: apply failed: " + t.getMessage());
        }
    }
}
