/*
 * Sets up MediaRecorder sessions that write MP4 files into the app's external cache directory, and
 * copies finished files into the shared DCIM collection. prepareSloMo builds a high-frame-rate
 * recorder fed by the camera and returns its surface. prepareRecording builds a recorder fed
 * through a persistent input surface kept in inputSurface, and leaves out audio for timelapse.
 * Both store the file path in outputPath. reset releases the recorder and surface and clears
 * timelapseFactor and captureRate. publishVideo later moves a finished file into the media
 * collection in one of two ways, chosen by SDK level.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Size;
import android.view.Surface;

import com.lanlaren.gcam.camera.CameraController;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lombok.SneakyThrows;

public final class VideoRecorder2 {
    public final MultiHolder cameraHost;
    
    public MediaRecorder recorder;
    public Surface inputSurface;
    /**
     * Only prepareSloMo reads this flag here; it refuses to reconfigure while it is true.
     */
    public boolean recording;
    public boolean paused;
    public String outputPath;
    public MultiRoleHolder cameraSettings;
    /**
     * A positive value makes prepareRecording leave out audio. reset sets it back to 0, so it must
     * be set after any reset and before prepareRecording.
     */
    public int timelapseFactor;
    public int captureRate;
    
    public VideoRecorder2(MultiHolder cameraHost) {
        recording = false;
        paused = false;
        timelapseFactor = 0;
        captureRate = 0;
        this.cameraHost = cameraHost;
    }
    
    /**
     * Picks the smallest listed rate that is at least 44100 / factor, using integer division.
     * Factor 8 gives 5512, so 8000; factor 4 gives 11025, so 11025; factor 1 gives 44100. A factor
     * of zero throws ArithmeticException.
     */
    public static int pickAudioSampleRate(int timelapseFactor) {
        int br = 44100 / timelapseFactor;
        int[] rates = {8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000};
        
        for (int rate : rates) {
            if (rate >= br) {
                return rate;
            }
        }
        
        return 48000;
    }
    
    /**
     * SneakyThrows lets checked exceptions from prepare() propagate without a throws clause.
     */
    @SneakyThrows
    public Surface prepareSloMo(int captureRate) {
        if (recording) {
            throw new IllegalStateException("prepareSloMo while recording");
        } else {
            // reset releases any previous recorder and zeroes captureRate, so the new rate must be
            // stored after it.
            reset();
            this.captureRate = captureRate;
            // Playback runs at 30 fps, so pfps is the slow-down factor, e.g. 240 / 30 = 8.
            int pfps = captureRate / 30;
            
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                    .format(new Date());
            File cacheDir = ((CameraController) cameraHost.payload)
                    .activity2
                    .getExternalCacheDir();
            
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            
            outputPath = new File(cacheDir, CameraUtils2.concatThree("VID_", timestamp, ".mp4"))
                    .getAbsolutePath();
            
            int hint = CameraController.sensorOrientation();
            CameraController camera = (CameraController) cameraHost.payload;
            
            int orientation = camera.burstIndex;
            int calculatedOrientation;
            // Example with hint 90 and burstIndex 270: cameraType 1 gives (90 - 270 + 360) % 360 =
            // 180, and any other type gives (90 + 270) % 360 = 0. Adding 360 keeps the first form
            // non-negative for angles in 0..359.
            if (camera.cameraType == 1) {
                calculatedOrientation = (hint - orientation + 360) % 360;
            } else {
                calculatedOrientation = (hint + orientation) % 360;
            }
            
            // MediaRecorder needs this order: sources before setOutputFormat, then the file, rates
            // and encoder settings, and prepare last; calls out of order throw
            // IllegalStateException.
            recorder = new MediaRecorder();
            // 1 is AudioSource.MIC, 2 is VideoSource.SURFACE, and the format 2 is
            // OutputFormat.MPEG_4.
            recorder.setAudioSource(1);
            recorder.setVideoSource(2);
            recorder.setOutputFormat(2);
            recorder.setOutputFile(outputPath);
            // Frames are captured at captureRate but encoded for 30 fps playback, which produces
            // slow motion.
            recorder.setCaptureRate((double) captureRate);
            recorder.setVideoFrameRate(30);
            
            Size size = cameraHost.getPreviewSize();
            recorder.setVideoEncodingBitRate(cameraHost.getVideoBitRate());
            recorder.setVideoSize(size.getWidth(), size.getHeight());
            // 2 is VideoEncoder.H264 and 3 is AudioEncoder.AAC.
            recorder.setVideoEncoder(2);
            recorder.setAudioEncoder(3);
            recorder.setAudioEncodingBitRate(128000);
            // The audio sample rate is scaled down by the slow-down factor, e.g. captureRate 240
            // gives 8000 Hz.
            recorder.setAudioSamplingRate(pickAudioSampleRate(pfps));
            recorder.setOrientationHint(calculatedOrientation);
            recorder.prepare();
            
            int sampleRate = pickAudioSampleRate(pfps);
            Logger2.log(2, "MediaRecorder prepared (HFR): " + size + " captureRate=" + captureRate + " encode=30fps (1/" + pfps + "x) audioRate=" + sampleRate + " hint=" + calculatedOrientation + "\u00b0 (camera-direct)");
            // The camera feeds this surface directly; inputSurface is not set in this mode.
            return recorder.getSurface();
        }
    }
    
    /**
     * Each release sits in its own try, so one failure does not stop the next. Nulling the fields
     * makes a second call skip them.
     */
    public void reset() {
        timelapseFactor = 0;
        captureRate = 0;
        
        if (recorder != null) {
            try {
                recorder.reset();
            } catch (Exception e) {
            }
            
            try {
                recorder.release();
            } catch (Exception e) {
            }
            
            recorder = null;
        }
        
        if (inputSurface != null) {
            try {
                inputSurface.release();
            } catch (Exception e) {
            }
            
            inputSurface = null;
        }
    }
    
    /**
     * Returns a file path below SDK 29 and a content URI string from 29 on. It returns null when
     * the source is missing or empty or any step fails; failures are logged, not thrown.
     */
    public String publishVideo(String videoPath) {
        Context ctx = ((CameraController) cameraHost.payload).activity2;
        File src = new File(videoPath);
        
        if (src.exists() && src.length() != 0L) {
            String fileName = src.getName();
            
            try {
                // MediaStore relative paths and pending items, used in the branch below, exist
                // from API 29.
                if (Build.VERSION.SDK_INT < 29) {
                    File result = AppUtils.saveMediaToDcim(
                            ctx,
                            fileName,
                            "video/mp4",
                            new FileSource(src),
                            null);
                    
                    Logger2.log(2, "publishVideoToMediaStore: published legacy \u2192 " + result.getAbsolutePath());
                    return result.getAbsolutePath();
                } else {
                    ContentValues values = new ContentValues();
                    values.put("_display_name", fileName);
                    values.put("mime_type", "video/mp4");
                    values.put("relative_path", Environment.DIRECTORY_DCIM + "/" + CameraPrefs.getSaveFolder());
                    // is_pending 1 hides the new entry from other apps until the copy finishes and
                    // the flag is cleared below.
                    values.put("is_pending", 1);
                    
                    Uri volume = MediaStore.Video.Media.getContentUri("external_primary");
                    Uri uri = ctx.getContentResolver().insert(volume, values);
                    
                    if (uri == null) {
                        Logger2.log(3, "publishVideoToMediaStore: insert returned null");
                        return null;
                    }
                    
                    // Try-with-resources closes both streams before the pending flag is cleared,
                    // so the data is flushed first; the early return inside still closes the input
                    // stream.
                    try (InputStream in = new FileInputStream(src);
                         OutputStream out = ctx.getContentResolver().openOutputStream(uri)) {
                        if (out == null) {
                            Logger2.log(3, "publishVideoToMediaStore: openOutputStream null");
                            ctx.getContentResolver().delete(uri, (String) null, (String[]) null);
                            return null;
                        }
                        
                        byte[] buf = new byte[65536];
                        // Copies in 64 KiB chunks until read returns -1 at end of file.
                        for (int n; (n = in.read(buf)) > 0; out.write(buf, 0, n)) {
                        }
                    } catch (Exception e) {
                        // A failed copy deletes the half-written entry before rethrowing to the
                        // outer catch, which logs and returns null.
                        ctx.getContentResolver().delete(uri, (String) null, (String[]) null);
                        throw e;
                    }
                    
                    values.clear();
                    values.put("is_pending", 0);
                    ctx.getContentResolver().update(uri, values, (String) null, (String[]) null);
                    
                    Logger2.log(2, "publishVideoToMediaStore: published via MediaStore \u2192 " + uri);
                    return uri.toString();
                }
            } catch (Exception e) {
                Logger2.log(4, "publishVideoToMediaStore failed", e);
                return null;
            }
        } else {
            Logger2.log(3, CameraUtils2.concatPair("publishVideoToMediaStore: src missing or empty: ", videoPath));
            return null;
        }
    }
    
    @SneakyThrows
    public Size prepareRecording() {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                .format(new Date());
        File cacheDir = ((CameraController) cameraHost.payload)
                .activity2
                .getExternalCacheDir();
        
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        
        outputPath = new File(cacheDir, CameraUtils2.concatThree("VID_", timestamp, ".mp4"))
                .getAbsolutePath();
        
        Size previewSize = cameraHost.getPreviewSize();
        // Width and height are swapped from the preview size, e.g. a 1920x1080 preview records as
        // 1080x1920.
        Size videoSize = new Size(previewSize.getHeight(), previewSize.getWidth());
        
        int orientation = ((CameraController) cameraHost.payload).burstIndex;
        // The persistent surface is kept in inputSurface for callers to render into, and reset
        // releases it.
        inputSurface = MediaCodec.createPersistentInputSurface();
        
        // In timelapse mode both the audio source and the audio encoder settings are skipped, so
        // the file has no audio track.
        boolean isTimelapse = timelapseFactor > 0;
        recorder = new MediaRecorder();
        
        if (!isTimelapse) {
            recorder.setAudioSource(1);
        }
        
        recorder.setVideoSource(2);
        recorder.setInputSurface(inputSurface);
        recorder.setOutputFormat(2);
        recorder.setOutputFile(outputPath);
        recorder.setVideoEncodingBitRate(cameraHost.getVideoBitRate());
        
        int fps;
        // Settings 2 and 5 encode at 24 fps, 4 at 60 fps and the other listed values at 30 fps.
        // Any other value reaches throw null, which throws NullPointerException before prepare.
        switch (((CameraController) cameraHost.payload).getVideoFpsSetting()) {
            case 1:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                fps = 30;
                break;
            case 2:
            case 5:
                fps = 24;
                break;
            case 4:
                fps = 60;
                break;
            default:
                throw null;
        }
        
        recorder.setVideoFrameRate(fps);
        recorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
        recorder.setVideoEncoder(2);
        
        if (!isTimelapse) {
            recorder.setAudioEncoder(3);
            recorder.setAudioEncodingBitRate(128000);
            recorder.setAudioSamplingRate(44100);
        }
        
        // Unlike prepareSloMo, the hint here is burstIndex on its own, without the sensor
        // orientation.
        recorder.setOrientationHint(orientation);
        recorder.prepare();
        
        String log = "MediaRecorder prepared: " + videoSize.getWidth() + "x" + videoSize.getHeight() + " hint=" + orientation + "\u00b0 (= deviceOrientation, GL-fed persistent input surface)" + (isTimelapse ? CameraUtils2.appendIntAndString(new StringBuilder(" timelapse="), timelapseFactor, "x(\u65e0\u97f3\u9891,\u5408\u6210PTS)") : "");
        Logger2.log(2, log);
        // Only the swapped size is returned; callers read the input surface from the field.
        return videoSize;
    }
}
