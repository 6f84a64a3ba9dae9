/*
 * Runnable whose kind selects one of four jobs on target and argument. Kind 0 builds an object
 * detector from a bundled model for a SubjectDetector. Kind 1 applies a Typeface to
 * CameraDiagnostics. Kind 2 pairs a capture result with a buffered ZslRing image by sensor
 * timestamp. Any other kind runs a Callable and completes a CompletableFuture with its result or
 * exception. target and argument must have the types their kind expects.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.camera2.CaptureResult;

import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;
import com.google.mediapipe.tasks.vision.objectdetector.ObjectDetector;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

public final class TaskRunner implements Runnable {

	public final int kind;

	public final Object target;

	public final Object argument;

	public TaskRunner(final int kind, final Object target, final Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0: {
				final SubjectDetector detectorState = (SubjectDetector) this.target;
				final Context context = (Context) this.argument;
				try {
					final ObjectDetector.ObjectDetectorOptions.Builder optionsBuilder = ObjectDetector.ObjectDetectorOptions.builder();
					optionsBuilder.setBaseOptions(BaseOptions.builder().setModelAssetPath("models/efficientdet_lite0.tflite").build());
					// The detector runs in single-image mode, returns at most 5 detections and
					// uses a score threshold of 0.4.
					optionsBuilder.setRunningMode(RunningMode.IMAGE);
					optionsBuilder.setMaxResults(5);
					optionsBuilder.setScoreThreshold(0.4f);
					detectorState.detector = ObjectDetector.createFromOptions(context, optionsBuilder.build());
					detectorState.ready = true;
					Logger2.log(2, "ObjectDetector ready (IMAGE mode, model=models/efficientdet_lite0.tflite)");
				} catch (Throwable t) {
					final String concat = "ObjectDetector init failed（模型缺失？assets/"
						+ "models/efficientdet_lite0.tflite）";
					Logger2.log(4, concat, t);
					detectorState.ready = false;
				}
				break;
			}
			case 1: {
				final CameraDiagnostics cameraDiagnostics = (CameraDiagnostics) this.target;
				final Typeface typeface = (Typeface) this.argument;
				cameraDiagnostics.setTypefaceCompat(typeface);
				break;
			}
			case 2: {
				final ZslRing zslRing = (ZslRing) this.target;
				final CaptureResult captureResult = (CaptureResult) this.argument;
				// Once the ring is released, results are dropped and only droppedCount is advanced.
				if (zslRing.released) {
					zslRing.droppedCount++;
					break;
				}
				final Long managedObjectReference = captureResult.get(CaptureResult.SENSOR_TIMESTAMP);
				// A result without a sensor timestamp cannot be paired, so it is logged and
				// dropped.
				if (managedObjectReference == null) {
					Logger2.log(3, "ZslRing: CaptureResult 无 SENSOR_TIMESTAMP，无法配对，丢弃");
					break;
				}
				final long longValue = managedObjectReference;
				final int capacity = zslRing.capacity;
				boolean b = true;
				// Scans all capacity slots for an occupied slot with the same timestamp. The first
				// match stores the result and advances lastIndex.
				for (int i = 0; i < capacity; i++) {
					if (zslRing.images[i] != null && zslRing.timestamps[i] == longValue) {
						zslRing.results[i] = captureResult;
						b = false;
						zslRing.lastIndex++;
						break;
					}
				}
				// When no buffered image has that timestamp yet, the result is kept in callbacks
				// under its timestamp.
				if (b) {
					zslRing.callbacks.put(managedObjectReference, captureResult);
					break;
				}
				break;
			}
			default: {
				final CompletableFuture completableFuture = (CompletableFuture) this.target;
				final Callable callable = (Callable) this.argument;
				try {
					// Catching Throwable means errors as well as exceptions from the callable
					// complete the future exceptionally, so a waiter is released in either case.
					completableFuture.complete(callable.call());
				} catch (Throwable exceptionally) {
					completableFuture.completeExceptionally(exceptionally);
				}
				break;
			}
		}
	}
}
