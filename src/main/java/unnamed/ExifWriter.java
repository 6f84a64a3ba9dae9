/*
 * Builds EXIF tag values from a camera2 CaptureResult and writes them into JPEG data through
 * ExifInterface. buildExifData turns capture values, the rotation and preferences into an
 * ExifData. writeExif stores that data in a file on disk. embedExif does the same for an in-memory
 * JPEG by way of a temp file, and falls back to the input bytes on any failure. hasApp1Segment
 * walks the JPEG marker chain, and its result is only logged.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;
import android.location.Location;
import android.os.Build;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class ExifWriter {
   /**
    * Produces the EXIF layout of colon-separated date, a space and 24-hour time; Locale.US keeps
    * the digits ASCII whatever the device locale.
    */
   public static final SimpleDateFormat EXIF_DATE_FORMAT = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

   static {
      // EXIF date tags carry no offset, so timestamps are formatted in the device's local time
      // zone.
      EXIF_DATE_FORMAT.setTimeZone(TimeZone.getDefault());
   }

   /**
    * Opens the existing file, sets each tag only when putIfPresent finds a non-empty value, and
    * writes nothing to disk until saveAttributes at the end; read or write failures surface as
    * IOException.
    */
   public static void writeExif(File file, ExifData exifData) throws IOException {
      ExifInterface exif = new ExifInterface(file.getAbsolutePath());
      putIfPresent(exif, "SensitivityType", exifData.sensitivityType);
      putIfPresent(exif, "PhotographicSensitivity", exifData.photographicSensitivity);
      putIfPresent(exif, "FNumber", exifData.fNumber);
      putIfPresent(exif, "ApertureValue", exifData.apertureValue);
      putIfPresent(exif, "FocalLength", exifData.focalLength);
      putIfPresent(exif, "FocalLengthIn35mmFilm", exifData.focalLengthIn35mm);
      putIfPresent(exif, "ExposureTime", exifData.exposureTime);
      putIfPresent(exif, "DateTime", exifData.dateTime);
      // All three timestamp tags get the same formatted capture time.
      putIfPresent(exif, "DateTimeOriginal", exifData.dateTime);
      putIfPresent(exif, "DateTimeDigitized", exifData.dateTime);
      putIfPresent(exif, "Make", exifData.make);
      String model = exifData.model;
      putIfPresent(exif, "Model", model);
      putIfPresent(exif, "Copyright", exifData.copyright);
      putIfPresent(exif, "Compression", exifData.compression);
      putIfPresent(exif, "ColorSpace", exifData.colorSpace);
      putIfPresent(exif, "ExifVersion", exifData.exifVersion);
      String description = exifData.imageDescription;
      String deviceModel = Build.MODEL;
      // Record the real device model when it differs from the reported one
      if (deviceModel != null && !deviceModel.isEmpty() && !deviceModel.equals(model)) {
         String deviceTag = "device=".concat(deviceModel);
         // With description "abc" and device model "X" the result is "abc", a newline, then
         // "device=X"; with no description it is just "device=X".
         if (description != null && !description.isEmpty()) {
            description = description + "\n" + deviceTag;
         } else {
            description = deviceTag;
         }
      }

      putIfPresent(exif, "ImageDescription", description);
      putIfPresent(exif, "Software", exifData.software);
      putIfPresent(exif, "ImageUniqueID", exifData.imageUniqueId);
      // Orientation is an int with no absent case, so it is always written, including the normal
      // value.
      exif.setAttribute("Orientation", String.valueOf(exifData.orientation));
      Double latitude = exifData.latitude;
      // GPS tags need both coordinates; altitude and the GPS timestamp are optional extras written
      // only inside this branch.
      if (latitude != null && exifData.longitude != null) {
         exif.setLatLong(latitude, exifData.longitude);
         Double altitude = exifData.altitude;
         if (altitude != null) {
            exif.setAltitude(altitude);
         }

         if (exifData.gpsTime != null) {
            // setGpsInfo reads its values from a Location, so one is assembled from the same
            // fields; this only happens when a GPS time exists.
            Location location = new Location("gcam_agc_exif");
            Double locationLatitude = exifData.latitude;
            if (locationLatitude != null) {
               location.setLatitude(locationLatitude);
            }

            Double locationLongitude = exifData.longitude;
            if (locationLongitude != null) {
               location.setLongitude(locationLongitude);
            }

            Double locationAltitude = exifData.altitude;
            if (locationAltitude != null) {
               location.setAltitude(locationAltitude);
            }

            Long gpsTime = exifData.gpsTime;
            if (gpsTime != null) {
               location.setTime(gpsTime);
            }

            // Processing method, coordinates, altitude, speed in km/h and GPS date and time.
            exif.setGpsInfo(location);
         }
      }

      // Rewrites the file in place with all attributes set above; this is the only disk write in
      // the method.
      exif.saveAttributes();
   }

   /**
    * Writes the bytes to a temp file in tempDir, tags it with writeExif, reads it back, optionally
    * injects a Display P3 profile and logs a read-back check. Any exception returns the original
    * bytes unchanged, and the temp file is deleted on every path.
    */
   public static byte[] embedExif(byte[] yuvJpeg, ExifData exifData, File tempDir) {
      File tempJpeg = null;

      try {
         // ExifInterface works on a path, so the bytes go through a temp file.
         tempJpeg = File.createTempFile("gcam_exif", ".jpg", tempDir);
         try (FileOutputStream out = new FileOutputStream(tempJpeg)) {
            out.write(yuvJpeg);
         }

         // Checked on the input before tagging; the flag only appears in the log message.
         boolean hadApp1 = hasApp1Segment(yuvJpeg);
         writeExif(tempJpeg, exifData);
         // Read after saveAttributes, so the bytes contain the new tags.
         byte[] result = Files.readAllBytes(tempJpeg.toPath());
         // The profile is added to the returned bytes only; the temp file read back below does not
         // contain it.
         if (exifData.useDisplayP3) {
            result = CameraDiagnostics.injectDisplayP3Profile(result);
         }

         // The read-back has its own try, so a failure here only logs and the tagged bytes are
         // still returned.
         try {
            ExifInterface wrapper = new ExifInterface(tempJpeg.getAbsolutePath());
            String iso = wrapper.getAttribute("PhotographicSensitivity");
            String exposure = wrapper.getAttribute("ExposureTime");
            String fNumber = wrapper.getAttribute("FNumber");
            String focal = wrapper.getAttribute("FocalLength");
            String dateTime = wrapper.getAttribute("DateTime");
            String make = wrapper.getAttribute("Make");
            String model = wrapper.getAttribute("Model");
            String orientation = wrapper.getAttribute("Orientation");
            Object[] logArgs = new Object[1];
            StringBuilder message = new StringBuilder();
            message.append("ExifWriter: verify after save (jpeg ");
            message.append(result.length);
            message.append("B, hadApp1Before=");
            message.append(hadApp1);
            message.append(") iso=");
            message.append(iso);
            message.append(" exp=");
            message.append(exposure);
            message.append(" f=");
            message.append(fNumber);
            message.append(" focal=");
            message.append(focal);
            message.append(" dt=");
            message.append(dateTime);
            message.append(" make=");
            message.append(make);
            message.append(" model=");
            message.append(model);
            message.append(" orient=");
            message.append(orientation);
            logArgs[0] = message.toString();
            Logger2.log(2, (String) logArgs[0]);
         } catch (Exception e) {
            Logger2.log(3, "ExifWriter: verify read-back failed", e);
         }

         return result;
      } catch (Exception e) {
         Logger2.log(4, "ExifWriter: embedExif failed, returning original JPEG", e);
         return yuvJpeg;
      } finally {
         // Runs on success and failure alike; the result of delete and any exception from it are
         // ignored.
         if (tempJpeg != null) {
            try {
               tempJpeg.delete();
            } catch (Exception ignored) {
            }
         }

      }
   }

   public static boolean hasApp1Segment(byte[] jpeg) {
      // Requires the JPEG start-of-image marker, 0xFF 0xD8, in the first two bytes; shorter or
      // null input is false.
      if (jpeg != null && jpeg.length >= 4 && (jpeg[0] & 255) == 255 && (jpeg[1] & 255) == 216) {
         int offset = 2;

         // Each step reads a marker byte pair plus a two-byte length, so at least four bytes must
         // remain past offset.
         while(offset + 4 < jpeg.length) {
            // Every segment must begin with 0xFF; anything else ends the walk with false.
            if ((jpeg[offset] & 255) != 255) {
               return false;
            }

            int marker = jpeg[offset + 1] & 255;
            // 0xE1 (225) is the APP1 marker, where EXIF data lives.
            if (marker == 225) {
               return true;
            }

            // 0xDA (218) is start-of-scan; image data follows and no further header segment can
            // appear.
            if (marker == 218) {
               return false;
            }

            // The big-endian length counts its own two bytes but not the marker, hence +2; at
            // offset 2 with FF E0 00 10 the length is 16 and the next offset is 20.
            offset += ((jpeg[offset + 2] & 255) << 8 | jpeg[offset + 3] & 255) + 2;
         }
      }

      return false;
   }

   public static ExifData buildExifData(CaptureResult result, int rotation, int compression) {
      boolean useP3 = CameraPrefs.prefs.getBoolean("pref_p3_key", false);
      ExifData exifData = new ExifData();
      exifData.make = AppConfig2.brandName(Build.MANUFACTURER);
      exifData.model = AppConfig2.getModelName();
      exifData.copyright = "AGC";
      exifData.orientation = ExifInterface.ORIENTATION_NORMAL;
      exifData.useDisplayP3 = useP3;

      if (result != null) {
         Integer sensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
         if (sensitivity != null) {
            // Scales so the sensor's minimum ISO reads as 100: with minimum 50 and sensitivity 400
            // the scale is 2.0, giving 800, capped at 65535, the largest 16-bit EXIF value.
            double isoScale = 100.0 / IsoExpoSelector.getMinIso();
            exifData.photographicSensitivity = String.valueOf(Math.min(65535, (int)(sensitivity.intValue() * isoScale)));
            exifData.sensitivityType = String.valueOf(ExifInterface.SENSITIVITY_TYPE_ISO_SPEED);
         }

         Float aperture = result.get(CaptureResult.LENS_APERTURE);
         if (aperture != null) {
            exifData.fNumber = String.valueOf(aperture);
            exifData.apertureValue = String.valueOf(aperture);
         }

         Float focalLength = result.get(CaptureResult.LENS_FOCAL_LENGTH);
         if (focalLength != null) {
            StringBuilder builder = new StringBuilder();
            // Written as a rational over 100 with truncation, so 5.5 mm becomes "550/100".
            builder.append((int)(focalLength * 100.0F));
            builder.append("/100");
            exifData.focalLength = builder.toString();
         }

         Long exposureNanos = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
         if (exposureNanos != null) {
            // Nanoseconds to seconds as a decimal string: 10,000,000 ns becomes "0.01".
            exifData.exposureTime = String.valueOf(exposureNanos.longValue() / 1.0E9D);
         }
      }

      exifData.dateTime = EXIF_DATE_FORMAT.format(new Date(System.currentTimeMillis()));
      exifData.compression = String.valueOf(compression);
      // EXIF ColorSpace 1 is sRGB and 65535 is Uncalibrated, used here when the P3 preference is
      // on.
      exifData.colorSpace = useP3 ? "65535" : "1";
      exifData.exifVersion = "0231";
      int orientation;
      // Only exactly 90, 180 or 270 map to rotated values; any other number, including negatives
      // or 360, gives normal, overwriting the default set earlier.
      switch(rotation) {
      case 90:
         orientation = ExifInterface.ORIENTATION_ROTATE_90;
         break;
      case 180:
         orientation = ExifInterface.ORIENTATION_ROTATE_180;
         break;
      case 270:
         orientation = ExifInterface.ORIENTATION_ROTATE_270;
         break;
      default:
         orientation = ExifInterface.ORIENTATION_NORMAL;
      }
      exifData.orientation = orientation;
      exifData.software = "AGC 1.8.6";
      return exifData;
   }

   /**
    * Null and empty values are skipped, leaving whatever the file already holds for that tag.
    */
   public static void putIfPresent(ExifInterface exif, String tag, String value) {
      if (value != null && !value.isEmpty()) {
         exif.setAttribute(tag, value);
      }

   }
}
