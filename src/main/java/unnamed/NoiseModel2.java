/*
 * Builds a noise model as three (shot, read) pairs, one per color channel, plus their averages in
 * shotNoise and readNoise. fromCaptureResult picks the source in a fixed order: a calibration
 * parsed from saved preferences, then an active sensor calibration from the registry, then the
 * camera's SENSOR_NOISE_PROFILE, and finally a formula in ISO. Parsed preference calibrations are
 * cached in NoiseCalibration's static current and currentName fields, keyed by the raw preference
 * string. Both constructors fill channelModels and start computedModels as a copy, and
 * applyBinning later rebuilds computedModels from channelModels, noiseScale and a binning factor.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CaptureResult;
import android.util.Pair;

import java.util.regex.Pattern;

public final class NoiseModel2 {
   public final float shotNoise;
   public final float readNoise;
   public final int analogIso;
   /**
    * Starts equal to channelModels and is replaced, never edited, by applyBinning.
    */
   public Pair[] computedModels;
   public final Pair[] channelModels;
   public final String source;
   /**
    * Multiplier used only by applyBinning; both constructors set it to 1.0.
    */
   public double noiseScale;
   public final int iso;

   /**
    * Scalar form: the same shot and read values become the pair for all three channels.
    */
   public NoiseModel2(float shotNoise, float readNoise, String source, int analogIso, int iso) {
      this.noiseScale = 1.0D;
      this.shotNoise = shotNoise;
      this.readNoise = readNoise;
      this.source = source;
      this.analogIso = analogIso;
      this.iso = iso;
      Pair[] clon = new Pair[3];
      for(int i=0;i<3;i++){
         clon[i] = new Pair<Double, Double>((double)shotNoise, (double)readNoise);
      }
      this.channelModels=clon;
      clon = new Pair[3];
      for(int i=0;i<3;i++){
         clon[i] = copyPair(channelModels[i]);
      }
      this.computedModels=clon;
      logModels();
   }

   /**
    * Maps any number of input pairs onto three channels. One pair is repeated, three are taken as
    * given, two become [0], [1], [1], and four or more become [0], the mean of [1] and [2], and
    * [3], with anything beyond the fourth ignored. An empty array throws, and elements must hold
    * Doubles or the casts fail.
    */
   public NoiseModel2(Pair[] perChannel, String source, int analogIso, int iso) {
      this.noiseScale = 1.0D;
      if (perChannel.length < 1) {
         throw new IllegalArgumentException("NoiseModel: perChannel must have ≥ 1 element");
      } else {
         this.source = source;
         this.analogIso = analogIso;
         this.iso = iso;
         this.channelModels = new Pair[3];
         if (perChannel.length == 1) {
            this.channelModels[0] = copyPair(perChannel[0]);
            this.channelModels[1] = copyPair(perChannel[0]);
            this.channelModels[2] = copyPair(perChannel[0]);
         } else if (perChannel.length == 3) {
            this.channelModels[0] = copyPair(perChannel[0]);
            this.channelModels[1] = copyPair(perChannel[1]);
            this.channelModels[2] = copyPair(perChannel[2]);
         } else if (perChannel.length >= 4) {
            // The two green channels are averaged into one
            this.channelModels[0] = copyPair(perChannel[0]);
            // For input pairs (1e-5, 2e-8) and (3e-5, 4e-8) the merged pair becomes (2e-5, 3e-8).
            Double first = ((Double) perChannel[1].first + (Double) perChannel[2].first) / 2.0D;
            Double second = ((Double) perChannel[1].second + (Double) perChannel[2].second) / 2.0D;
            this.channelModels[1] = new Pair<>(first, second);
            this.channelModels[2] = copyPair(perChannel[3]);
         } else {
            this.channelModels[0] = copyPair(perChannel[0]);
            this.channelModels[1] = copyPair(perChannel[1]);
            this.channelModels[2] = copyPair(perChannel[1]);
         }
         // The scalar fields are plain means of the three channels, taken after the merge above;
         // shots 1, 2 and 3 give shotNoise 2.
         double averageShot = ((double)(Double)this.channelModels[0].first + (Double)this.channelModels[1].first + (Double)this.channelModels[2].first) / 3.0D;
         double averageRead = ((double)(Double)this.channelModels[0].second + (Double)this.channelModels[1].second + (Double)this.channelModels[2].second) / 3.0D;

         this.shotNoise = (float)averageShot;
         this.readNoise = (float)averageRead;
         Pair[] clon = new Pair[3];
         for(int i=0;i<3;i++){
            clon[i] = copyPair(channelModels[i]);
         }
         this.computedModels=clon;
         logModels();
      }
   }

   public static Pair copyPair(Pair<Double,Double> unit){
      return new Pair<>(unit.first, unit.second);
   }

   /**
    * Quadratic read-noise form: digital gain is sensitivity over analogIso, never below 1, and
    * noise is First·s² + Second·gain². At sensitivity 800 and analogIso 100 the gain is 8, giving
    * First·640000 + Second·64. A negative result is logged but still returned.
    */
   public static double oGenerator(double sensitivity, int analogIso,double First,double Second) {
      double digitalGain = Math.max(sensitivity / (double)analogIso, (double)1.0F);
      double noise = First * sensitivity * sensitivity + Second * digitalGain * digitalGain;
      if (noise < (double)0.0F) {
         Logger2.log(1, "NoiseModeler: Negative noise model oGenerator at Sensivity:" + sensitivity + ",Dgain:" + digitalGain + ",First:" + First + ",Second:" + Second);
      }

      return noise;
   }

   /**
    * Linear shot-noise form First·s + Second; a negative result is logged and still returned.
    */
   public static double sGenerator(double sensitivity,double First,double Second) {
      double noise = First * sensitivity + Second;
      if (noise < (double)0.0F) {
         Logger2.log(1, "NoiseModeler: Negative noise model sGenerator at Sensivity:" + sensitivity + ",First:" + First + ",Second:" + Second);
      }

      return noise;
   }

   /**
    * A null result falls back to the ISO 400 / analog 100 estimate, and a missing or non-positive
    * sensitivity becomes 400. The preference step runs only with a non-null context, and each
    * source that yields nothing lets the next one be tried.
    */
   public static NoiseModel2 fromCaptureResult(CaptureResult result, Context context, int analogIso) {
      if (result == null) {
         Logger2.log(4, "NoiseModel: 无 CaptureResult，退回 ISO400/analog100 估计 —— 出片参数不可信");
         return estimateForIso(400, 100);
      } else {
         Integer sensorSensitivity = (Integer)result.get(CaptureResult.SENSOR_SENSITIVITY);
         int isoValue = sensorSensitivity != null && sensorSensitivity > 0 ? sensorSensitivity : 400;

         if (context != null) {
            Pattern pattern = NoiseCalibration.noiseModelPattern;
            String data = CameraPrefs.getStringPref("pref_noise_model_data_key");
            NoiseCalibration profile;
            if (data != null && !data.isEmpty()) {
               // The cached profile is reused only when the stored string equals the one it was
               // built from; otherwise the string is parsed again.
               if (NoiseCalibration.current != null && data.equals(NoiseCalibration.currentName)) {
                  profile = NoiseCalibration.current;
               } else {
                  String fileName = CameraPrefs.getStringPref("pref_noise_model_name_key");
                  int dot = fileName.lastIndexOf('.');
                  // The sensor name is the file name up to its last dot, so "sensor.txt" gives
                  // "sensor".
                  String sensorName = dot >= 0 ? fileName.substring(0, dot) : fileName;
                  profile = null;
                  if (!data.isEmpty()) {
                     // Format: maxAnalogIso;A;B;C;D
                     try {
                        String[] parts = data.split(";");
                        // Any part count other than five, a part that parseFourDoubles rejects, or
                        // a thrown parse error leaves profile null, and the malformed case is
                        // logged.
                        if (parts.length == 5) {
                           int maxAnalogIso = Integer.parseInt(parts[0].trim());
                           double[] noiseA = NoiseCalibration.parseFourDoubles(parts[1]);
                           double[] noiseB = NoiseCalibration.parseFourDoubles(parts[2]);
                           double[] noiseC = NoiseCalibration.parseFourDoubles(parts[3]);
                           double[] noiseD = NoiseCalibration.parseFourDoubles(parts[4]);
                           if (noiseA != null && noiseB != null && noiseC != null && noiseD != null) {
                              profile = new NoiseCalibration(sensorName, maxAnalogIso, noiseA, noiseB, noiseC, noiseD);
                           }
                        }
                     } catch (Exception e) {
                        profile = null;
                     }
                  }
                  if (profile != null) {
                     NoiseCalibration.current = profile;
                     NoiseCalibration.currentName = data;
                     Logger2.log(2, "NoiseCalibration: rebuilt from Pref (sensor=" + sensorName + ", maxAnalogIso="
                             + profile.maxIso + ")");
                  } else {
                     Logger2.log(3, "NoiseCalibration: Pref data malformed → skip");
                  }
               }
            } else {
               // Empty or absent preference data clears the cache so a stale calibration is not
               // reused later.
               if (NoiseCalibration.current != null) {
                  NoiseCalibration.current = null;
                  NoiseCalibration.currentName = null;
               }
               profile = null;
            }
            if (profile != null) {
               // Extra gain above the profile's maxIso, never below 1: ISO 3200 over maxIso 800
               // gives 4. Each of the four channels gets shot A·iso + B and read C·iso² + D·gain²,
               // and the four-pair constructor then averages channels 1 and 2.
               double isoGain = Math.max(1.0, (double) isoValue / profile.maxIso);
               Pair[] channelNoise = new Pair[4];
               for (int i = 0; i < 4; i++) {
                  double shot = profile.noiseA[i] * isoValue + profile.noiseB[i];
                  double read = profile.noiseC[i] * isoValue * isoValue + profile.noiseD[i] * isoGain * isoGain;
                  channelNoise[i] = new Pair<>(shot, read);
               }
               NoiseModel2 model = new NoiseModel2(channelNoise,
                       "calibration:" + profile.sensorName, analogIso, isoValue);
               Logger2.log(0, "NoiseModel: using calibration " + profile.sensorName
                       + " @ ISO " + isoValue + " → " + model);
               return model;
            }
         }

         SensorCalibrationRegistry registry = SensorCalibrationRegistry.instance;
         // The registry's calibration counts only when the registry is loaded and the calibration
         // is active.
         ColorCalibration cal = registry.loaded ? registry.current : null;
         if (cal != null && cal.active) {
            return fromSensorCalibration(cal, isoValue, analogIso);
         }

         // 尝试从 CaptureResult 获取系统噪声模型
         NoiseModel2 model = null;
         // Any exception while reading the platform profile is swallowed so that the ISO estimate
         // still runs.
         try {
            Pair<Double, Double>[] profile = result.get(CaptureResult.SENSOR_NOISE_PROFILE);
            if (profile != null && profile.length > 0) {
               model = new NoiseModel2(profile, "SENSOR_NOISE_PROFILE", analogIso, isoValue);
            }
         } catch (Exception e) {
         }

         if (model != null) return model;
         // 兜底: 纯 ISO 公式估算
         return estimateForIso(isoValue, analogIso);
      }
   }

   /**
    * An active sensor calibration takes priority; otherwise the fixed coefficients feed sGenerator
    * for shot noise and oGenerator for read noise.
    */
   public static NoiseModel2 estimateForIso(int iso, int analogIso) {
      SensorCalibrationRegistry registry = SensorCalibrationRegistry.instance;
      ColorCalibration cal = registry.loaded ? registry.current : null;
      if (cal != null && cal.active) {
         return fromSensorCalibration(cal, iso, analogIso);
      }
      double isoD = iso;
      double shotFirst = 2.5720647E-6D;
      double shotSecond = 2.8855721E-5D;
      double readFirst = 3.9798506E-11D;
      double readSecond = 4.6578279E-8D;
      float shot = (float) sGenerator(isoD, shotFirst, shotSecond);
      float read = (float) oGenerator(isoD, analogIso, readFirst, readSecond);
      return new NoiseModel2(shot, read, "iso_estimate:" + iso, analogIso, iso);
   }

   public static NoiseModel2 fromSensorCalibration(ColorCalibration cal, int iso, int analogIso) {
      // Average of each row gives one generator coefficient
      double[] avgNoise = new double[4];
      // Rows 0 and 1 of the matrix become the shot generator's coefficients and rows 2 and 3 the
      // read generator's, so a row [1, 2, 3] yields 2. avgNoise has four slots, so the matrix may
      // have at most four rows.
      int index = 0;
      for (double[] channel : cal.conversionMatrix) {
            for (double val : channel) avgNoise[index] += val;
            avgNoise[index] /= (double) channel.length;
            index++;
      }
      double shot = sGenerator(iso, avgNoise[0], avgNoise[1]);
      double read = oGenerator(iso, analogIso, avgNoise[2], avgNoise[3]);
      NoiseModel2 model = new NoiseModel2(
              (float) shot, (float) read,
              "sensor_specific:" + cal.mode + "@iso" + iso,
              analogIso, iso);
      Logger2.log(2, "SensorSpec: 用机型标定噪声模型 sensor_" + cal.mode
              + " sGen=(" + avgNoise[0] + "," + avgNoise[1] + ")"
              + " oGen=(" + avgNoise[2] + "," + avgNoise[3] + ") → " + model);
      return model;
   }

    public final void logModels() {
        Logger2.log(0, "NoiseModeler: NoiseModel0->" + this.channelModels[0]);
        Logger2.log(0, "NoiseModeler: NoiseModel1->" + this.channelModels[1]);
        Logger2.log(0, "NoiseModeler: NoiseModel2->" + this.channelModels[2]);
    }

    /**
     * The factor is clamped to at least 1, and both components of every channel are scaled by
     * noiseScale / factor, so binning 2 at scale 1 halves them. Starting from channelModels each
     * time keeps repeated calls from compounding.
     */
    public final void applyBinning(int binning) {
      int factor = binning < 1 ? 1 : binning;
      Pair[] models = new Pair[3];
      models[0] = new Pair<>((Double) this.channelModels[0].first * noiseScale / (double)factor, (Double)this.channelModels[0].second * noiseScale / (double)factor);
      models[1] = new Pair<>((Double) this.channelModels[1].first * noiseScale / (double)factor, (Double)this.channelModels[1].second * noiseScale / (double)factor);
      models[2] = new Pair<>((Double) this.channelModels[2].first * noiseScale / (double)factor, (Double)this.channelModels[2].second * noiseScale / (double)factor);
      this.computedModels = models;
      Logger2.log(0, "NoiseModeler: ComputedNoiseModel0->" + this.computedModels[0]);
      Logger2.log(0, "NoiseModeler: ComputedNoiseModel1->" + this.computedModels[1]);
      Logger2.log(0, "NoiseModeler: ComputedNoiseModel2->" + this.computedModels[2]);

   }

   @Override
   public final String toString() {
      return String.format("NoiseModel{shot=%.2e, read=%.2e, analogIso=%d, iso=%d, src=%s}",
              shotNoise, readNoise, analogIso, iso, source);
   }
}
