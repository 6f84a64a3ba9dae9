/*
 * Binds numbered float camera preferences to a FloatSource and FloatChangeListener pair: get()
 * reads one preference chosen by type, and onChanged writes one. Reading and writing use different
 * ids. Type 16 reads sharpen radius and 17 writes it. The pairs for detail, masking, denoise
 * detail and denoise contrast are 18/19, 20/21, 23/24 and 25/26. Type 27 reads denoise smoothness.
 * All writing ids land in get()'s default branch, which reads highlights.
 */
package unnamed;

public final class PrefFloatSetting implements FloatSource, FloatChangeListener {
   /**
    * Type 0 falls into both defaults: it reads highlights and writes denoise smoothness.
    */
   public static final PrefFloatSetting DEFAULT = new PrefFloatSetting(0);
   public final int type;

   public PrefFloatSetting(int id) {
      this.type = id;
   }

   @Override
   public float get() {
      switch(this.type) {
      case 1:
         return CameraPrefs.getSaturation();
      case 2:
         return CameraPrefs.getFloatPref("pref_blacks_key", 0.0F);
      case 3:
         return CameraPrefs.getDenoise();
      case 4:
         return CameraPrefs.getFloatPref("pref_color_denoise_strength_key", 0.0F);
      case 5:
         return CameraPrefs.getSharpenStrength();
      case 6:
         return CameraPrefs.getFloatPref("pref_color_temp_key", 0.0F);
      case 7:
         return CameraPrefs.getFloatPref("pref_color_tint_key", 0.0F);
      case 8:
         return CameraPrefs.getFloatPref("pref_saturation_bright_key", 0.0F);
      case 9:
         return CameraPrefs.getFloatPref("pref_color_vibrance_key", 0.0F);
      case 10:
         return CameraPrefs.getFloatPref("pref_effect_texture_key", 0.0F);
      case 11:
         return CameraPrefs.getFloatPref("pref_effect_clarity_key", 0.0F);
      case 12:
         return CameraPrefs.getContrast();
      case 13:
         return CameraPrefs.getFloatPref("pref_effect_dehaze_key", 0.0F);
      case 14:
         return CameraPrefs.getFloatPref("pref_effect_vignette_key", 0.0F);
      case 15:
         return CameraPrefs.getFloatPref("pref_effect_grain_key", 0.0F);
      case 16:
         return CameraPrefs.getFloatPref("pref_sharpen_radius_key", 1.0F);
      case 17:
      case 19:
      case 21:
      case 24:
      case 26:
      case 28:
      default:
         return CameraPrefs.getFloatPref("pref_highlights_key", 0.0F);
      case 18:
         return CameraPrefs.getFloatPref("pref_sharpen_detail_key", 0.25F);
      case 20:
         return CameraPrefs.getFloatPref("pref_sharpen_masking_key", 0.0F);
      case 22:
         return CameraPrefs.getFloatPref("pref_saturation_dark_key", 0.0F);
      case 23:
         return CameraPrefs.getFloatPref("pref_denoise_detail_key", 0.5F);
      case 25:
         return CameraPrefs.getFloatPref("pref_denoise_contrast_key", 0.0F);
      case 27:
         return CameraPrefs.getFloatPref("pref_denoise_smoothness_key", 0.5F);
      }
   }

   @Override
   public void onChanged(float value) {
      switch(this.type) {
      case 17:
         CameraPrefs.setFloatPref("pref_sharpen_radius_key", value);
         break;
      case 19:
         CameraPrefs.setFloatPref("pref_sharpen_detail_key", value);
         break;
      case 21:
         CameraPrefs.setFloatPref("pref_sharpen_masking_key", value);
         break;
      default:
         CameraPrefs.setFloatPref("pref_denoise_smoothness_key", value);
         break;
      case 24:
         CameraPrefs.setFloatPref("pref_denoise_detail_key", value);
         break;
      case 26:
         CameraPrefs.setFloatPref("pref_denoise_contrast_key", value);
      }

   }
}
