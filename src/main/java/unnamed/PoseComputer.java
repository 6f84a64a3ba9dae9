package unnamed;

/** Works out the camera pose of each frame of a recorded panorama dataset before it is stitched. */
public interface PoseComputer {
    /** Returns false when the dataset's poses could not be computed. */
    boolean computePose(String datasetPath, PhotoStreamConfigModule progress);
}
