package unnamed;

import java.util.Objects;
import java.util.Optional;

/** Options for setting up and FaceLandmarker. */
public final class FaceLandmarkerOptions extends AssetNameFilter {
  public final x9 baseOptions;
  public final int runningMode;
  /**
   * An empty Optional means unset; e() writes only the values that are present.
   */
  public final Optional numFaces;

  public final Optional minFaceDetectionConfidence;
  /**
   * Sets the minimum confidence score for the face presence score in the face landmarks detection.
   */
  public final Optional minFacePresenceConfidence;
  /** Sets the minimum confidence score for the face tracking to be considered successful. */
  public final Optional minTrackingConfidence;
  /**
   * Whether FaceLandmarker outputs face blendshapes classification. Face blendshapes are used for
   * rendering the 3D face model.
   */
  public final boolean outputFaceBlendshapes;
  /**
   * Whether FaceLandmarker outputs a transformation matrix. Use it to apply the transformations to
   * the face landmarks in order to go from the face landmarks Model coordinate system to the
   * metric coordinate system.
   */
  public final boolean outputFacialTransformationMatrixes;
  public final Optional resultListener;
  public final Optional errorListener;

  public FaceLandmarkerOptions(
      x9 baseOptions,
      int runningMode,
      Optional numFaces,
      Optional minFaceDetectionConfidence,
      Optional minFacePresenceConfidence,
      Optional minTrackingConfidence,
      boolean outputFaceBlendshapes,
      boolean outputFacialTransformationMatrixes,
      Optional resultListener,
      Optional errorListener) {
    this.baseOptions = baseOptions;
    this.runningMode = runningMode;
    this.numFaces = numFaces;
    this.minFaceDetectionConfidence = minFaceDetectionConfidence;
    this.minFacePresenceConfidence = minFacePresenceConfidence;
    this.minTrackingConfidence = minTrackingConfidence;
    this.outputFaceBlendshapes = outputFaceBlendshapes;
    this.outputFacialTransformationMatrixes = outputFacialTransformationMatrixes;
    this.resultListener = resultListener;
    this.errorListener = errorListener;
  }

  /**
   * Creates a builder with the default options for {@link FaceLandmarkerOptions}:
   *
   * <ul>
   *   <li>{@code numFaces}: {@code 1}
   *   <li>{@code minFaceDetectionConfidence}: {@code 0.5}
   *   <li>{@code minFacePresenceConfidence}: {@code 0.5}
   *   <li>{@code minTrackingConfidence}: {@code 0.5}
   *   <li>{@code outputFaceBlendshapes}: {@code false}
   *   <li>{@code outputFacialTransformationMatrixes}: {@code false}
   * </ul>
   *
   * @return a new builder with the default options for {@link FaceLandmarkerOptions}.
   */
  public static FaceLandmarkerOptionsBuilder createBuilder() {
    FaceLandmarkerOptionsBuilder builder = new FaceLandmarkerOptionsBuilder();
    // Everything is cleared first, so i and j stay empty while c to f get their defaults below.
    builder.c = Optional.empty();
    builder.d = Optional.empty();
    builder.e = Optional.empty();
    builder.f = Optional.empty();
    builder.i = Optional.empty();
    builder.j = Optional.empty();
    // runningMode starts at 1, which is not listed among the documented defaults.
    builder.b = 1;
    builder.c = Optional.of(1);
    // One boxed Float is shared by three Optionals; Float is immutable, so sharing it is harmless.
    Float defaultConfidence = 0.5F;
    builder.d = Optional.of(defaultConfidence);
    builder.e = Optional.of(defaultConfidence);
    builder.f = Optional.of(defaultConfidence);
    builder.h = builder.g = Boolean.FALSE;
    return builder;
  }

  @Override
  public final MergeMessage e() {
    TaskGraphBuilder taskGraphBuilder = (TaskGraphBuilder) TaskGraphMessage.g.h();
    ConfigBuilder configBuilder = (ConfigBuilder) Config.g.h();
    configBuilder.f();
    configBuilder.h(d(this.baseOptions));
    Config config = (Config) configBuilder.b();

    taskGraphBuilder.f();
    FaceDetectorOptionsBuilder faceDetectorBuilder = (FaceDetectorOptionsBuilder) qs.g.h();
    // Fails fast here if h() returned null, before any consumer touches the builder.
    Objects.requireNonNull(faceDetectorBuilder);
    ValueConsumer numFacesConsumer = new ValueConsumer(faceDetectorBuilder, 0);
    numFaces.ifPresent(numFacesConsumer);
    ValueConsumer minFaceDetectionConfidenceConsumer =
        new ValueConsumer(faceDetectorBuilder, 1);
    minFaceDetectionConfidence.ifPresent(minFaceDetectionConfidenceConsumer);

    DetectorNodeBuilder faceLandmarksDetectorBuilder =
        (DetectorNodeBuilder) DetectorNodeOptions.g.h();
    Objects.requireNonNull(faceLandmarksDetectorBuilder);
    Consumer4 minFacePresenceConfidenceConsumer =
        new Consumer4(faceLandmarksDetectorBuilder, 0);
    // Presence confidence goes to the landmarks builder, tracking confidence to taskGraphBuilder.
    minFacePresenceConfidence.ifPresent(minFacePresenceConfidenceConsumer);
    Consumer4 minTrackingConfidenceConsumer =
        new Consumer4(taskGraphBuilder, 1);
    minTrackingConfidence.ifPresent(minTrackingConfidenceConsumer);

    qs faceDetectorOptions =
        (qs) faceDetectorBuilder.b();
    taskGraphBuilder.f();

    DetectorNodeOptions faceLandmarksDetector =
        (DetectorNodeOptions) faceLandmarksDetectorBuilder.b();
    taskGraphBuilder.f();

    MergeBuilder mergeBuilder = (MergeBuilder) MergeMessage.i.h();
    // The task graph is stored in the merge message under the TaskGraphMessage.i extension.
    mergeBuilder.k(TaskGraphMessage.i, (TaskGraphMessage) taskGraphBuilder.b());
    return (MergeMessage) mergeBuilder.b();
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof FaceLandmarkerOptions) {
      FaceLandmarkerOptions other = (FaceLandmarkerOptions) o;
      // Compares all ten fields. runningMode goes through CameraUtils2.matchesValue, while hashCode
      // uses CameraUtils2.minusOne; change the two together.
      if (this.baseOptions.equals(other.baseOptions)
          && CameraUtils2.matchesValue(this.runningMode, other.runningMode)
          && this.numFaces.equals(other.numFaces)
          && this.minFaceDetectionConfidence.equals(other.minFaceDetectionConfidence)
          && this.minFacePresenceConfidence.equals(other.minFacePresenceConfidence)
          && this.minTrackingConfidence.equals(other.minTrackingConfidence)
          && this.outputFaceBlendshapes == other.outputFaceBlendshapes
          && this.outputFacialTransformationMatrixes == other.outputFacialTransformationMatrixes
          && this.resultListener.equals(other.resultListener)
          && this.errorListener.equals(other.errorListener)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int hash = 1;
    // Same field order as equals. 1231 and 1237 match Boolean.hashCode for true and false.
    hash = (hash * 1000003) ^ this.baseOptions.hashCode();
    hash = (hash * 1000003) ^ CameraUtils2.minusOne(this.runningMode);
    hash = (hash * 1000003) ^ this.numFaces.hashCode();
    hash = (hash * 1000003) ^ this.minFaceDetectionConfidence.hashCode();
    hash = (hash * 1000003) ^ this.minFacePresenceConfidence.hashCode();
    hash = (hash * 1000003) ^ this.minTrackingConfidence.hashCode();
    hash = (hash * 1000003) ^ (this.outputFaceBlendshapes ? 1231 : 1237);
    hash = (hash * 1000003) ^ (this.outputFacialTransformationMatrixes ? 1231 : 1237);
    hash = (hash * 1000003) ^ this.resultListener.hashCode();
    hash = (hash * 1000003) ^ this.errorListener.hashCode();
    return hash;
  }

  @Override
  public final String toString() {
    // runningMode is printed by name through FormatUtils.runningModeName, not as the raw int.
    return "FaceLandmarkerOptions{"
        + "baseOptions="
        + this.baseOptions
        + ", runningMode="
        + FormatUtils.runningModeName(this.runningMode)
        + ", numFaces="
        + this.numFaces
        + ", minFaceDetectionConfidence="
        + this.minFaceDetectionConfidence
        + ", minFacePresenceConfidence="
        + this.minFacePresenceConfidence
        + ", minTrackingConfidence="
        + this.minTrackingConfidence
        + ", outputFaceBlendshapes="
        + this.outputFaceBlendshapes
        + ", outputFacialTransformationMatrixes="
        + this.outputFacialTransformationMatrixes
        + ", resultListener="
        + this.resultListener
        + ", errorListener="
        + this.errorListener
        + "}";
  }
}
