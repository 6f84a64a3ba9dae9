/*
 * Runs one of several unrelated jobs, chosen by taskId in run(), each reading its inputs from
 * three untyped argument fields that it casts to the types that branch needs. The jobs are:
 * stitching a stereo panorama offline from a captured video in an offscreen EGL context;
 * post-processing a captured JPEG (aspect crop, beauty, mirror) before passing the bytes on; a few
 * UI updates (hint overlay, seek bar, report dialog, circular thumbnail); saving and uploading a
 * crash report; and downloading a LUT file. Branch 12 loads an image and posts a new instance,
 * built with the three-argument constructor, so that branch 13 applies it. Callers must pass the
 * arguments in the order and types the chosen branch casts to, or run() throws ClassCastException.
 */
package unnamed;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;
import androidx.preference.Preference;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.app.SettingsFragment;
import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;
import com.lanlaren.gcam.ui.FaceRetouchAdvancedSheet;
import com.google.android.apps.camera.imax.cyclops.image.StereoPanorama;
import com.google.android.apps.camera.imax.cyclops.processing.OmnistereoRendererImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class MultiTaskRunnable implements Runnable {

	/**
	 * Selects the branch in run(). Values with no case of their own, such as 5, 6 and 8, fall into
	 * the default branch, which is the same code as 13.
	 */
	public final int taskId;
	public final Object firstArg;
	public final Object secondArg;
	public final Object thirdArg;

	// generic constructor: the task id selects the branch in run()
	public MultiTaskRunnable(Object a0, Object a1, Object a2, int id) {
		this.taskId = id; this.firstArg = a0; this.secondArg = a1; this.thirdArg = a2;
	}

	/**
	 * Builds a branch-13 task. The parameter order differs from the field order: the image goes to
	 * firstArg and the tag to secondArg, matching the casts in that branch.
	 */
	public MultiTaskRunnable(String tag, ImageView image, Bitmap bitmap) {
		this.taskId = 13;
		this.secondArg = tag;
		this.firstArg = image;
		this.thirdArg = bitmap;
	}

	/**
	 * Decodes the request's capture video frame by frame into a GL texture and feeds each frame to
	 * the omnistereo renderer. The outcome goes into the AtomicReference: the panorama, or null if
	 * the decoder did not open or the loop failed. Progress is set to 0 at the start, 0.2 once the
	 * renderer is initialized, then 0.2 to 0.75 while frames are decoded, and 1.0 at the end, but
	 * only when the renderer was initialized.
	 */
	private final void stitchVideoPanorama() {
		AtomicReference result = (AtomicReference) this.firstArg;
		StitchRequest request = (StitchRequest) this.secondArg;
		PhotoStreamConfigModule progress = (PhotoStreamConfigModule) this.thirdArg;
		progress.setProgress(0.0F);

		// A GLES 2 context is made current on a 1x1 pbuffer. Frames go through textures, so the
		// surface exists only so that the context can be current on this thread.
		EGLDisplay display = ActionModeHelper.getDisplay();
		EGLConfig config = ActionModeHelper.chooseConfig(display, false, true);
		int[] contextAttrs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
		EGLContext eglContext =
				EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttrs, 0);
		int[] surfaceAttrs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
		EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttrs, 0);
		EGL14.eglMakeCurrent(display, surface, surface, eglContext);

		String videoPath = request.config.getCaptureVideoPath();
		// A throwaway extractor reads the track size for the SurfaceTexture. If the file has no
		// video track, the size stays 0x0 and the open step below fails.
		int[] dimensions = {0, 0};
		MediaExtractor extractor = new MediaExtractor();
		MediaFormat format = VideoDecoder.selectVideoTrack(extractor, videoPath);
		extractor.release();
		if (format != null) {
			dimensions[0] = format.getInteger("width");
			dimensions[1] = format.getInteger("height");
		}
		SurfaceTextureHolder holder = new SurfaceTextureHolder(dimensions[0], dimensions[1]);
		Surface surface2 = new Surface(holder.surfaceTexture);
		VideoDecoder decoder = new VideoDecoder(surface2);

		// == open ==
		String sourcePath = request.config.getCaptureVideoPath();
		// opened turns true only after the codec has been both configured and started. A failure
		// at any earlier point leaves it false and takes the release path below.
		decoder.opened = false;
		MediaFormat trackFormat = VideoDecoder.selectVideoTrack(decoder.extractor, sourcePath);
		decoder.format = trackFormat;
		if (trackFormat == null) {
			"Could not extract MediaFormat from ".concat(String.valueOf(sourcePath));
			"CYC_".concat("VideoDecoder");
		} else {
			// durationUs is read only when the format reports it. The progress code treats a zero
			// duration as finished after the first applied frame.
			if (trackFormat.containsKey("durationUs")) {
				decoder.durationUs = decoder.format.getLong("durationUs");
			}
			try {
				decoder.codec = MediaCodec.createDecoderByType(decoder.format.getString("mime"));
				decoder.format.getString("mime");
				"CYC_".concat("VideoDecoder");
				try {
					decoder.codec.configure(decoder.format, decoder.surface, null, 0);
					decoder.codec.start();
					decoder.inputBuffers = decoder.codec.getInputBuffers();
					decoder.opened = true;
				} catch (IllegalArgumentException configureFail) {
					"Could not configure MediaCodec ".concat(String.valueOf(configureFail.getMessage()));
					"CYC_".concat("VideoDecoder");
				} catch (IllegalStateException startFail) {
					"Could not start MediaCodec ".concat(String.valueOf(startFail.getMessage()));
					"CYC_".concat("VideoDecoder");
				}
			} catch (IOException createFail) {
				decoder.format.getString("mime");
				"CYC_".concat("VideoDecoder");
			}
		}

		StereoPanorama panorama;
		// On the failure path, the codec (if one was created), the extractor, the texture and the
		// decoder's output surface are released before returning a null panorama.
		if (!decoder.opened) {
			"Failed to open video file ".concat(String.valueOf(request.config.getCaptureVideoPath()));
			"CYC_".concat("OfflineOmnistereoStitcher");
			if (decoder.codec != null) {
				decoder.codec.release();
			}
			decoder.extractor.release();
			holder.surfaceTexture.release();
			holder.texture.delete();
			surface2.release();
			panorama = null;
		} else {
			// == create renderer ==
			OmnistereoRendererImpl renderer = new OmnistereoRendererImpl(
					request.config.getFullPath(), request.swapEyes, request.outerRadius, request.innerRadius);
			boolean initialized = renderer.isInitialized();
			boolean ok = initialized;
			if (initialized) {
				progress.setProgress(0.2F);
				// idx is the fraction of the video decoded so far. The loop runs until it reaches
				// 1.0.
				float idx = 0.0F;
				for (;;) {
					// The loop ends when the output time reaches the duration, when decodeFrame
					// returns false, when the thread is interrupted, or when anything throws.
					if (!(idx < 1.0F)) {
						break;
					}
					try {
						if (!decoder.decodeFrame()) {
							// decodeFrame() returned false (EOS or failure)
							"CYC_".concat("OfflineOmnistereoStitcher");
							break;
						}
						try {
							// Each decoded frame gets up to 10 seconds to arrive on the
							// SurfaceTexture. On a timeout the loop decodes the next frame without
							// updating idx.
							if (!holder.frameAvailable.tryAcquire(10000L, TimeUnit.MILLISECONDS)) {
								// try-acquire timeout: try the next frame
								"CYC_".concat("OfflineOmnistereoStitcher");
								continue;
							}
							holder.surfaceTexture.updateTexImage();
							renderer.applyNextFrame(holder.texture.getName(),
									decoder.format.getInteger("width"), decoder.format.getInteger("height"));
							// outputTimeUs and durationUs are read while holding the decoder's
							// monitor.
							synchronized (decoder) {
								if (decoder.durationUs != 0L) {
									idx = (float) decoder.outputTimeUs / decoder.durationUs;
								} else {
									idx = 1.0F;
								}
							}
							// Decoding takes the 0.2 to 0.75 band of the progress bar. For
							// example, outputTimeUs 3,000,000 and durationUs 6,000,000 give idx
							// 0.5 and progress 0.475.
							float fraction = 0.2F + 0.55F * idx;
							progress.setProgress(fraction);
						} catch (InterruptedException interruptedException) {
							interruptedException.getMessage();
							// Restores the interrupt flag so that code further up still sees the
							// interruption, and the result is discarded.
							Thread.currentThread().interrupt();
							ok = false;
							break;
						}
					} catch (Throwable throwable) {
						"CYC_".concat("OfflineOmnistereoStitcher");
						ok = false;
						break;
					}
				}
			} else {
				"CYC_".concat("OfflineOmnistereoStitcher");
			}

			if (decoder.opened) {
				// stop() may throw on a codec in an error state. The throw is caught so that
				// release() of the codec and the extractor still runs.
				try {
					decoder.codec.stop();
				} catch (Throwable stopFail) {
					"CYC_".concat("OfflineOmnistereoStitcher");
				}
				decoder.codec.release();
				decoder.extractor.release();
			}
			holder.surfaceTexture.release();
			holder.texture.delete();
			// A renderer that failed to initialize, or a throw in the loop, discards the result,
			// while end of stream keeps whatever frames were applied.
			panorama = ok ? renderer.getResult(false) : null;
			// The renderer is released only after getResult has produced the panorama.
			renderer.release();

			if (initialized) {
				progress.setProgress(1.0F);
			}
		}

		// The EGL context and surface are torn down only if a display was obtained. Unbinding them
		// first lets them be destroyed before the display is terminated.
		if (!Objects.equals(display, EGL14.EGL_NO_DISPLAY)) {
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(display, surface);
			EGL14.eglDestroyContext(display, eglContext);
			EGL14.eglReleaseThread();
			EGL14.eglTerminate(display);
		}
		display = EGL14.EGL_NO_DISPLAY;
		eglContext = EGL14.EGL_NO_CONTEXT;
		surface = EGL14.EGL_NO_SURFACE;
		// The result is published last, after the EGL teardown, so a reader of the reference sees
		// a value only once the GL resources are gone.
		result.set(panorama);
	}

	@Override
	public final void run() {
		switch (this.taskId) {
			case 0:
			{
				AdjustmentsBottomSheet sheet = (AdjustmentsBottomSheet) this.firstArg;
				String section = (String) this.secondArg;
				Runnable selectingAdvanced = (Runnable) this.thirdArg;
				// Shows a hint bubble over the sheet's panel whose tag equals section, after
				// running selectingAdvanced.
				View pEdit = sheet.getView();
				TipOverlayView host = sheet.presetHintView;
				// The hint host is created once on the dialog's content view, so it overlays the
				// whole sheet, and is then cached in presetHintView.
				if (host == null) {
					Dialog d = sheet.getDialog();
					if (d != null && d.getWindow() != null) {
						ViewGroup content = d.getWindow().findViewById(android.R.id.content);
						if (content != null) {
							host = sheet.presetHintView = new TipOverlayView(sheet.requireContext());
							content.addView(host, new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT,
									FrameLayout.LayoutParams.MATCH_PARENT));
						}
					}
				}
				if (pEdit == null || host == null) {
					return;
				}
				// Panels are found by view tag. A width of 0 means the panel has not been laid out
				// yet, so there is no position to point the hint at.
				View target = pEdit.findViewWithTag(section);
				if (target == null || target.getWidth() == 0) {
					// 该面板不在页面上或尚未测量——安静退出
					return;
				}
				// selectingAdvanced runs before show(), so whatever it changes on the sheet is in
				// place when the hint appears.
				selectingAdvanced.run();
				host.show(target, R.drawable.ic_profile_24,
						R.string.preset_export_hint);
				return;
			}
			case 1:
			{
				// Post-processes a captured JPEG: aspect crop, beauty and mirror. Every path ends
				// by handing bytes to wrapper.onBurstMerged, either the processed ones or the
				// original jpegData.
				CameraController cameraController = (CameraController) this.firstArg;
				ContentInfoWrapper wrapper = (ContentInfoWrapper) this.secondArg;
				byte[] jpegData = (byte[]) this.thirdArg;
				try {
					int beautyMode = CameraPrefs.prefs.getInt(
							"pref_beautification_level_key", 1);
					// The nested ternary maps preference values 1 to 4 to 2 to 5, and anything
					// else to 1, before minusOne. The switch then turns the ordinal into a level:
					// 1 or 3 gives level 1, 2 or 4 gives level 2, and anything else gives 0.
					int beautyOrdinal = CameraUtils2.minusOne(beautyMode != 1
							? beautyMode != 2 ? beautyMode != 3 ? beautyMode != 4 ? 1 : 5 : 4 : 3 : 2);
					int beautyLevel;
					switch (beautyOrdinal) {
						case 1: case 3: beautyLevel = 1; break;
						case 2: case 4: beautyLevel = 2; break;
						default: beautyLevel = 0; break;
					}
					// Beauty runs only when IsoExpoSelector.lowLight is set and the level is above
					// 0.
					boolean beautyEnabled = IsoExpoSelector.lowLight && beautyLevel > 0;

					boolean cropRequested = false;
					// This flag drives the mirror step below, not a crop. It is only ever true for
					// cameraType 1, and then it follows the selfie-mirror preference, which
					// defaults to on.
					if (cameraController.cameraType == 1) {
						cropRequested = CameraPrefs.prefs.getBoolean(
								"pref_camera_selfie_mirror_key", true);
					}

					// inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
					// If the bytes cannot be decoded, outHeight stays at or below 0.
					BitmapFactory.Options probeOptions = new BitmapFactory.Options();
					probeOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(
							jpegData, 0, jpegData.length, probeOptions);

					float targetRatio = CameraController.readAspectRatio();
					int imageWidth = probeOptions.outWidth;
					int imageHeight = probeOptions.outHeight;
					// When the height is unknown, the target ratio itself is used, so the ratio
					// test cannot ask for a crop.
					float landscapeImageRatio = imageHeight > 0
							? (float) imageWidth / (float) imageHeight
							: targetRatio;
					// The target is flipped to match the image's orientation. For example,
					// targetRatio 1.7778 with a 3000x4000 portrait image gives 0.5625.
					float landscapeTargetRatio = (landscapeImageRatio >= 1.0f)
							? targetRatio : (1.0f / targetRatio);
					// false when it already fits
					boolean needsAspectCrop = false;
					if (imageHeight > 0) {
						float diff = Math.abs((float) landscapeImageRatio - landscapeTargetRatio);
						// A crop is needed only when the ratios differ by 2% or more. For example,
						// a 4000x3000 image (1.3333) against 1.7778 differs by 0.25 relative, so
						// it is cropped.
						if (diff / landscapeTargetRatio >= 0.02f) {
							needsAspectCrop = true;
						}
					}

					boolean jpegr = false;
					// Checking for a gainmap needs a full decode on API 34 or later. If the image
					// has one, the post-processing below is skipped, because re-encoding through
					// Bitmap.compress would drop it.
					if (CameraPrefs.prefs.getBoolean("pref_ultra_hdr_key", false)
							&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
						Bitmap probe = BitmapFactory.decodeByteArray(
								jpegData, 0, jpegData.length);
						if (probe != null) {
							try {
								jpegr = probe.hasGainmap();
							} finally {
								probe.recycle();
							}
						}
						Logger2.log(2, "JpegPostChain: HAL 直出带 gainmap = " + jpegr
								+ "（Ultra HDR 开着；false = HAL 没给，出片是普通 SDR JPEG）");
					}

					int rotation = 0;
					boolean needsPostProcess = beautyEnabled || cropRequested || needsAspectCrop;

					if (needsPostProcess && jpegr) {
						Logger2.log(3, "JpegPostChain: JPEG_R (gainmap) 原字节直传，跳过"
								+ (needsAspectCrop ? " crop" : "") + (beautyEnabled ? " beauty" : "")
								+ (cropRequested ? " mirror" : "")
								+ " —— 这三样会丢掉 gainmap。要它们就关 Ultra HDR。");
					} else if (needsPostProcess && !jpegr) {
						ExifInterface exif = new ExifInterface(
								new ByteArrayInputStream(jpegData));
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
						// The EXIF orientation becomes a clockwise rotation, with each mirrored
						// orientation grouped with its matching rotation. The rotation is used by
						// the beautifier and to choose the mirror axis, and the pixels themselves
						// are never rotated.
						switch (orientation) {
							case 6: case 7: rotation = 90; break;
							case 3: case 4: rotation = 180; break;
							case 5: case 8: rotation = 270; break;
							default: rotation = 0; break;
						}

						Bitmap bitmap = BitmapFactory.decodeByteArray(
								jpegData, 0, jpegData.length);
						if (bitmap == null) {
							Logger2.log(4, "JpegPostChain: decode failed → 原图直传");
							// fall through to store jpegData unchanged
						} else {
							if (needsAspectCrop) {
								int nw = bitmap.getWidth();
								int nh = bitmap.getHeight();
								int cropW = nw;
								int cropH = nh;
								float nbRatio = (float) nw / (float) nh;
								// A centered crop to the target ratio. For example, 4000x3000 at
								// 1.7778: nbRatio 1.3333 is smaller, so cropH = round(4000 /
								// 1.7778) = 2250 and cropY = 375, giving 4000x2250.
								if (nbRatio > landscapeTargetRatio) {
									cropW = Math.round((float) nh * landscapeTargetRatio);
								} else {
									cropH = Math.round((float) nw / landscapeTargetRatio);
								}
								int cropX = (nw - cropW) / 2;
								int cropY = (nh - cropH) / 2;
								Bitmap cropped = Bitmap.createBitmap(
										bitmap, cropX, cropY, cropW, cropH);
								// createBitmap can return the source itself when nothing changes,
								// so the source is recycled only when a new bitmap came back.
								if (cropped != bitmap) {
									bitmap.recycle();
								}
								Logger2.log(2, "JpegPostChain: aspect crop "
										+ nw + "x" + nh + " → " + cropW + "x" + cropH);
								bitmap = cropped;
							}

							if (beautyEnabled) {
								// The beautifier is created on first use, under the controller's
								// lock, so two concurrent tasks cannot both create one.
								synchronized(cameraController) {
									if (cameraController.beautifier == null) {
										cameraController.beautifier = new CaptureCallback(cameraController.activity2);
									}
								}
								Bitmap beautified;
								beautified = cameraController.beautifier.applyBeauty(
										bitmap, rotation, beautyLevel);
								if (beautified != null && beautified != bitmap) {
									bitmap.recycle();
									bitmap = beautified;
								}
							}

							Bitmap mirrored = bitmap;
							if (cropRequested) {
								// The pixels keep their EXIF orientation, so for a 90° or 270°
								// rotation a vertical flip of the stored pixels shows up as a
								// horizontal mirror on screen.
								boolean sideways = (rotation == 90 || rotation == 270);
								Matrix matrix = new Matrix();
								matrix.preScale(
										sideways ? 1.0f : -1.0f,
										sideways ? -1.0f : 1.0f);
								mirrored = Bitmap.createBitmap(bitmap, 0, 0,
										bitmap.getWidth(), bitmap.getHeight(),
										matrix, true);
								if (mirrored != bitmap) {
									bitmap.recycle();
								}
							}

							ByteArrayOutputStream baos = new ByteArrayOutputStream(
									jpegData.length);
							mirrored.compress(Bitmap.CompressFormat.JPEG,
									CameraPrefs.getJpegQuality(), baos);
							mirrored.recycle();

							byte[] encoded = baos.toByteArray();
							// ExifInterface can only save attributes to a file, so the re-encoded
							// JPEG goes through a temporary file in the cache directory. There the
							// original's tags in exifTagNames are copied onto it, skipping any the
							// original lacks, and the result is read back.
							File tmpFile = File.createTempFile("jpc", ".jpg",
									cameraController.activity2.getCacheDir());
							int total;
							byte[] newData;
							try {
								try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
									fos.write(encoded);
								}

								ExifInterface newExif = new ExifInterface(tmpFile.getAbsolutePath());
								for (String tag : CameraController.exifTagNames) {
									String value = exif.getAttribute(tag);
									if (value != null) {
										newExif.setAttribute(tag, value);
									}
								}
								newExif.saveAttributes();

								total = (int) tmpFile.length();
								newData = new byte[total];
								try (FileInputStream fis = new FileInputStream(tmpFile)) {
									int offset = 0;
									// read() may return fewer bytes than asked for, so the loop
									// repeats until the file is fully read, stopping early at end
									// of stream.
									while (offset < total) {
										int k = fis.read(newData, offset, total - offset);
										if (k < 0) break;
										offset += k;
									}
								}
							} catch (Throwable tmpFail) {
								// 失败也别把临时文件留在缓存里
								tmpFile.delete();
								// The rethrow reaches the outer catch, which logs the failure and
								// keeps the original jpegData.
								throw tmpFail;
							}
							tmpFile.delete();
							Logger2.log(2, "JpegPostChain: done crop=" + needsAspectCrop
									+ " beauty=" + beautyEnabled + " mirror=" + cropRequested
									+ " " + jpegData.length + "B → " + total + "B");
							jpegData = newData;
							// bitmap/mirrored already recycled
						}
					}
				} catch (Throwable throwable) {
					Logger2.log(4, "JpegPostChain failed → 原图直传", throwable);
				}
				// Reached on every path, including the gainmap skip and every failure, so exactly
				// one set of bytes is delivered per task.
				wrapper.onBurstMerged(jpegData);
				return;
			}
			case 2:
			{
				CameraActivity a = (CameraActivity) this.firstArg;
				String requested = (String) this.secondArg, actual = (String) this.thirdArg;
				Logger2.log(2,
						"视频档 " + requested + " 被这台机器拒了 → 已退到 " + actual + "，重开相机");
				Toast.makeText(a,
						a.getString(R.string.video_res_rejected, a.resolutionLabel(requested),
								a.resolutionLabel(actual)), Toast.LENGTH_LONG).show();
				// The opening flag is cleared before reopening. A reopen happens only when a
				// camera object exists.
				a.cameraOpening = false;
				CameraController camera = a.camera;
				if (camera != null) { camera.closeCamera(); a.tryOpenCamera(); }
				return;
			}
			case 3:
			{
				PanoramaProcessor panoramaProcessor = (PanoramaProcessor) this.firstArg;
				File finalFile = (File) this.secondArg;
				MultiRoleHolder temp = (MultiRoleHolder) this.thirdArg;
				// The size is read before the file is passed to savePanoramaFile, and the
				// temporary directory is removed afterwards.
				long finalSize = finalFile.length();
				CameraActivity.savePanoramaFile(panoramaProcessor.activity, finalFile);
				temp.deleteDirectory();
				Logger2.log(2, "ImaxPano: panorama saved to gallery (" + finalSize + "B)");
				return;
			}
			case 4:
			{
				Context reporterContext = (Context) this.firstArg;
				String reportJson = (String) this.secondArg;
				CameraCallbacks crashHandler = (CameraCallbacks) this.thirdArg;
				// The file name follows the pattern crash_yyyyMMdd_HHmmss_nonfatal.json, so
				// reports saved in the same second share one name.
				String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
						.format(new Date());
				File out = new File(CameraUtils.getCrashDir(reporterContext), CameraUtils2.concatThree("crash_", stamp, "_nonfatal.json"));
				boolean saved = false;
				try {
					try (OutputStream os = new FileOutputStream(out)) {
						os.write(reportJson.getBytes(StandardCharsets.UTF_8));
					}
					saved = true;
				} catch (Exception error) {
					Logger2.log(3, CameraUtils2.concatException("CrashReporter: failed to save non-fatal report: ", error));
				}
				// An upload is tried only after a successful save. The local file is deleted only
				// after an upload returned a link, so a failed upload leaves the report on disk.
				String url = saved
						? CrashReporter.upload(reporterContext, out)
						: null;
				if (url != null && !out.delete()) {
					Logger2.log(3, "CrashReporter: uploaded but failed to delete "
							+ out.getName());
				}
				// The first argument is 1 when the upload produced a link and 0 otherwise, and the
				// link itself (possibly null) is passed along.
				crashHandler.showStatus(url != null ? 1 : 0, 1, url);
				return;
			}
			case 7:
			{
				// The wrapped ApiRequest carries the fragment, the preference that started the
				// report, and the summary to restore. secondArg and thirdArg hold the upload's
				// error message and link.
				SettingsFragment settings = (SettingsFragment) ((ApiRequest) this.firstArg).firstArg;
				Preference entry = (Preference) ((ApiRequest) this.firstArg).secondArg;
				CharSequence reportPooled = (CharSequence) ((ApiRequest) this.firstArg).thirdArg;
				String errorMsg = (String) this.secondArg;
				String url = (String) this.thirdArg;
				boolean success = errorMsg == null;
				// When the fragment is no longer added, neither the preference nor any dialog is
				// touched.
				if (!settings.isAdded()) {
					return;
				}
				// The preference is re-enabled and its summary restored on both outcomes, before
				// the dialog is shown.
				entry.setEnabled(true);
				entry.setSummary(reportPooled);
				if (success) {
					boolean hasLink = url != null && !url.isEmpty();
					androidx.appcompat.app.AlertDialog.Builder ok = new androidx.appcompat.app.AlertDialog.Builder(settings.requireContext());
					ok.setTitle(R.string.set_report_sent_title);
					ok.setMessage(hasLink ? url : settings.getString(R.string.set_report_received));
					ok.setPositiveButton(android.R.string.ok, null);
					// The copy-link button is offered only when the server returned a non-empty
					// link. Otherwise the message falls back to the received-report text.
					if (hasLink) {
						DialogClickListener2 copy = new DialogClickListener2(3, settings, url);
						ok.setNeutralButton(R.string.set_report_copy_link, copy);
					}
					ok.show();
				} else {
					androidx.appcompat.app.AlertDialog.Builder fail = new androidx.appcompat.app.AlertDialog.Builder(settings.requireContext());
					fail.setTitle(R.string.set_report_failed_title);
					fail.setMessage(errorMsg == null
							? settings.getString(R.string.set_report_unknown_error) : errorMsg);
					fail.setPositiveButton(android.R.string.ok, null);
					fail.show();
				}
				return;
			}
			case 9:
			{
				NumericSetting setting = (NumericSetting) this.firstArg;
				SeekBar seek = (SeekBar) this.secondArg;
				TextView valueLabel = (TextView) this.thirdArg;
				float v;
				float v2;
				// Integer settings are stored as ints and read with a rounded default. Float
				// settings are read directly.
				if (setting.integer) {
					v = CameraPrefs.prefs.getInt(setting.key, Math.round(setting.defaultValue));
					v2 = v;
				} else {
					v2 = CameraPrefs.prefs.getFloat(setting.key, setting.defaultValue);
				}
				// The value is mapped onto a 0 to 100 seek bar. For example, min 0, max 2 and
				// value 0.5 give progress 25.
				seek.setProgress(Math.round((float) ((v2 - setting.min) / (setting.max - setting.min) * 100.0f)));
				valueLabel.setText(FaceRetouchAdvancedSheet.formatValue(setting, v2));
				return;
			}
			case 10:
			{
				stitchVideoPanorama();
				return;
			}
			case 11:
			{
				LutPreset preset = (LutPreset) this.firstArg;
				MultiRoleHolder h = (MultiRoleHolder) this.secondArg;
				Context ctx = (Context) this.thirdArg;
				// 只留 [A-Za-z0-9 _.-]；剥成空就用 "lut_" + id 兜底
				String stem = preset.name.replaceAll("[^A-Za-z0-9 _.\\-]", "").trim();
				if (stem.isEmpty()) {
					stem = "lut_" + preset.id;
				}
				// 按下载地址（去掉 ? 之后的部分）判扩展名：.png → .png，否则 .cube
				String path = preset.lutLink.toLowerCase(Locale.US);
				// A '?' at index 0 is not stripped. A link ending in ".PNG?v=2" lowercases and
				// strips to ".png", so the file gets a .png extension.
				int q = path.indexOf('?');
				if (q > 0) path = path.substring(0, q);
				String ext = path.endsWith(".png") ? ".png" : ".cube";
				String fileName = CameraUtils2.joinStrings(stem, ext);
				File dir = Dirs.getLutsDir();
				File file = new File(dir, fileName);
				// 撞名递增：a.png → a_1.png → a_2.png ……
				if (file.exists()) {
					int dot = fileName.lastIndexOf('.');
					String baseName = dot > 0 ? fileName.substring(0, dot) : fileName;
					String theExt = dot > 0 ? fileName.substring(dot) : "";
					// The suffix grows until a free name is found, and the same base and extension
					// are kept on each try.
					for (int n = 1; file.exists(); n++) {
						file = new File(dir, baseName + "_" + n + theExt);
					}
				}
				try {
					// A download failure posts status 0 with the exception's message, or its
					// toString when the message is null, and stops before any indexing.
					BackgroundExecutor.download(preset.lutLink, file, new DispatchTask2(8, h));
				} catch (Exception e) {
					Logger2.log(4, "LutStore: download " + preset.id + " failed: " + e, e);
					String d = e.getMessage() == null ? e.toString() : e.getMessage();
					LutDownloader.mainHandler
							.post(new StatusUpdate(h, d, 0));
					return;
				}
				// 下载完先试解一次 56dp 缩略图；解不开就删掉这个文件
				try {
					// The thumbnail is 56dp in pixels. At density 2.75 that is round(154.0) = 154.
					int thumb = Math.round(
							ctx.getResources().getDisplayMetrics().density * 56f);
					Breadcrumbs.getLutThumbnail(ctx,
							new LutItem(file, false), thumb);
				} catch (Exception readFail) {
					Logger2.log(4, "LutStore: downloaded LUT #" + preset.id
							+ " is unreadable: " + readFail, readFail);
					file.delete();
					String d = readFail.getMessage() == null
							? readFail.toString() : readFail.getMessage();
					// An unreadable file is deleted before status 1 is posted, so it is neither
					// indexed nor synced.
					LutDownloader.mainHandler.post(new StatusUpdate(h, d, 1));
					return;
				}
				// 记进 id → 文件名 的索引
				int presetId = preset.id;
				String savedName = file.getName();
				// The id-to-file-name index is loaded once, under the class lock, and saved only
				// if the put succeeded, so a failed put leaves the stored index unchanged.
				synchronized (LutDownloader.class) {
					if (LutDownloader.index == null) {
						LutDownloader.index = LutDownloader.loadIndex();
					}
					JSONObject index = LutDownloader.index;
					boolean indexed = true;
					try {
						index.put(String.valueOf(presetId), savedName);
					} catch (Exception putFail) {
						Logger2.log(3, "LutStore: index put failed for " + presetId + ": " + putFail);
						indexed = false;
					}
					if (indexed) {
						LutDownloader.saveIndex(index);
					}
				}
				Executor executor = BackgroundExecutor.executor;
				// The first sync task always runs.
				executor.execute(new LutTask(preset.id, 1, ctx));
				// The second sync task (add to "my list") runs only while signed in.
				if (!SessionManager.getToken().isEmpty()) {
					executor.execute(new LutTask(preset.id, 0, ctx));
				}
				Logger2.log(2, "LutStore: downloaded #" + preset.id + " → "
						+ file.getName());
				// Success is posted to the main handler last, after indexing and queuing the sync
				// tasks.
				LutDownloader.mainHandler.post(
						new ImaxPanoramaTask(28, h, file));
				return;
			}
			case 12:
			{
				Context context = (Context) this.firstArg;
				String url = (String) this.secondArg;
				ImageView target = (ImageView) this.thirdArg;
				// A null result ends the task without touching the view.
				Bitmap loaded = RemoteImageLoader.loadImage(context, url);
				if (loaded == null) {
					return;
				}
				// Hands the bitmap to the main handler as a branch-13 task, which applies it only
				// if the view still carries this url as its tag.
				RemoteImageLoader.mainHandler.post(new MultiTaskRunnable(url, target, loaded));
				return;
			}
			case 13:
			default:
			{
				ImageView image = (ImageView) this.firstArg;
				String tag = (String) this.secondArg;
				Bitmap bitmap = (Bitmap) this.thirdArg;
				// If the view was re-tagged for another image in the meantime, this bitmap is
				// dropped and the view keeps its current image.
				if (tag.equals(image.getTag())) {
					Resources res = image.getResources();
					RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, bitmap);
					// Circular: the radius is half the shorter side, 120x80 gives 40.
					drawable.setAntiAlias(true);
					drawable.setCircular(true);
					image.setImageDrawable(drawable);
				}
				return;
			}
		}
	}
}
