package unnamed;

/** Whether the panorama view shows the full frame or the capture strip. */
public enum CropState {
    UNCROPPED,
    CROPPED
}
