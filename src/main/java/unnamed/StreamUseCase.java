/*
 * Seven kinds of camera stream use, from viewfinder to max-resolution raw; declaration order fixes
 * each ordinal().
 */
package unnamed;

public enum StreamUseCase {
    VIEWFINDER,
    JPEG,
    RAW_HDRPLUS,
    RAW_DNG,
    YUV_ANALYSIS,
    PRIVATE_RECORDING,
    RAW_MAXRES;
}
