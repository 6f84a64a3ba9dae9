/*
 * Builds a per-lens screen in code. It reads the lens_id argument, finds the matching entry in
 * LensFinder.lastEnumerated, and shows an info card followed by a name-override row. Name and
 * focal length come from the LensInfo entry. The other detail rows come from CameraCharacteristics
 * queried for the same id, and each is skipped when that query fails or its value is absent.
 */
package com.lanlaren.gcam.app;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.BaseBundle;
import android.util.Size;
import android.util.SizeF;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.lanlaren.gcam.R;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.CameraPrefs;
import unnamed.CrashInfoBinder;
import unnamed.LensFinder;
import unnamed.LensInfo;
import unnamed.SettingsChangeListener3;

/**
 * Per-lens detail + override screen. Opened from the rows of
 * {@link LensSettingsFragment}.
 * <p>
 * Shows lens details and per-lens name overrides. Detail values come from the
 * live {@link CameraCharacteristics}.
 */
public class LensDetailFragment extends BaseSubScreenFragment
{
	@Override
	public final void onCreatePreferences(final android.os.Bundle savedInstanceState, final String rootKey)
	{
		// Set before any preference is created, so the override row below reads from and writes to
		// the gcam_agc file.
		this.getPreferenceManager().setSharedPreferencesName("gcam_agc");

		final Context prefContext = this.requireContext();

		// Build the PreferenceScreen in code instead of inflating it.
		final PreferenceScreen screen = this.getPreferenceManager().createPreferenceScreen(prefContext);
		this.setPreferenceScreen(screen);

		// lensId may be null when no arguments were passed.
		final BaseBundle argsBundle = this.getArguments();
		final String lensId = argsBundle != null ? argsBundle.getString("lens_id") : null;
		LensInfo info = null;
		if (lensId != null)
		{
			final ArrayList lenses = LensFinder.lastEnumerated;
			if (lenses != null)
			{
				final int count = lenses.size();
				// Linear scan where the first lens whose lensOpenId equals the argument wins, so
				// duplicate ids resolve to the earliest in enumeration order.
				for (int i = 0; i < count; i++)
				{
					final LensInfo candidate = (LensInfo) lenses.get(i);
					if (lensId.equals(LensFinder.lensOpenId(candidate)))
					{
						info = candidate;
						break;
					}
				}
			}
		}
		// A missing argument, a null or empty lens list, and no match all end here: the screen
		// holds only a non-selectable message row and no override group.
		if (info == null)
		{
			final Preference notFound = new Preference(prefContext, null);
			notFound.setTitle(this.getString(R.string.lens_not_found));
			notFound.setSummary(this.getString(R.string.lens_not_found_summary));
			notFound.setSelectable(false);
			notFound.setIconSpaceReserved(false);
			screen.addPreference(notFound);
			return;
		}

		// Raw CameraCharacteristics for the detailed stats. Best-effort.
		CameraCharacteristics characteristics = null;
		try
		{
			final CameraManager manager = (CameraManager) this.requireContext().getSystemService(Context.CAMERA_SERVICE);
			// Any failure, such as an unknown id, is swallowed and leaves characteristics null,
			// which skips every row in the block below.
			if (manager != null) characteristics = manager.getCameraCharacteristics(lensId);
		} catch (final Throwable ignored) { /* details stay unavailable */ }

		// Header info panel — a card with a list of label/value rows.
		final String overrideName = CameraPrefs.prefs.getString(CameraPrefs.buildLensOverrideKey(lensId, "name"), "");
		// An empty stored override falls back to the localized label for the lens type.
		final String displayName = overrideName.isEmpty()
				? this.getString(LensInfo.getLensTypeLabelRes(info.lensType))
				: overrideName;

		final LensInfoPreference infoCard = new LensInfoPreference(prefContext);

		// 1) Lens name / type label.
		infoCard.addInfoRow(
				this.getString(R.string.lens_name),
				displayName);

		// 2) Focal length.
		infoCard.addInfoRow(
				this.getString(R.string.lens_focal_length),
				String.format(Locale.US, "%.2f mm", info.focalLength));

		if (characteristics != null)
		{
			// 3) Aperture (first entry in LENS_INFO_AVAILABLE_APERTURES).
			final float[] apertures = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
			// Boxing to Float lets null stand for a missing or empty aperture array, so no
			// aperture row is added.
			final Float aper = (apertures != null && apertures.length > 0) ? apertures[0] : null;
			if (aper != null)
			{
				infoCard.addInfoRow(
						this.getString(R.string.lens_aperture),
						String.format(Locale.US, "f/%.1f", aper));
			}

			// 4) Field of view & sensor size.
			final SizeF sensor = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
			if (sensor != null)
			{
				final double diag = Math.sqrt(sensor.getWidth() * sensor.getWidth() + sensor.getHeight() * sensor.getHeight());
				// Diagonal field of view from the sensor diagonal and focal length. A 6.4 × 4.8 mm
				// sensor has an 8.0 mm diagonal; at a 4.0 mm focal length atan(8 / 8) is 45°, so
				// the row shows 90°.
				final double fov = 2.0 * Math.atan(diag / (2.0 * info.focalLength));
				final double fovDeg = Math.toDegrees(fov);

				// Math.round yields a whole number of degrees, so 89.6 shows as 90°.
				infoCard.addInfoRow(this.getString(R.string.lens_angle), Math.round(fovDeg) + "\u00B0");
				infoCard.addInfoRow(
						this.getString(R.string.lens_sensor_size),
						String.format(Locale.US, "%.2f \u00D7 %.2f mm", sensor.getWidth(), sensor.getHeight()));
			}

			// 5) Max RAW size.
			Size maxRaw = null;
			try
			{
				final StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
				final Size[] rawSizes = map != null ? map.getOutputSizes(ImageFormat.RAW_SENSOR) : null;
				if (rawSizes != null)
				{
					for (Size s : rawSizes)
					{
						// Pixel counts are compared as long so large sizes cannot overflow int; on
						// equal areas the earlier size is kept.
						if (maxRaw == null || (long) s.getWidth() * s.getHeight() > (long) maxRaw.getWidth() * maxRaw.getHeight())
							maxRaw = s;
					}
				}
			} catch (final Throwable ignored)
			{
				// Discards any size picked before the failure, so no partial result is shown.
				maxRaw = null;
			}

			if (maxRaw != null)
			{
				infoCard.addInfoRow(
						this.getString(R.string.lens_raw_size),
						maxRaw.getWidth() + " \u00D7 " + maxRaw.getHeight());
			}
		}

		screen.addPreference(infoCard);

		// Override group — name only.
		final PreferenceCategory overrideGroup = new PreferenceCategory(prefContext, null);
		overrideGroup.setTitle(this.getString(R.string.lens_override_group));
		overrideGroup.setIconSpaceReserved(false);
		screen.addPreference(overrideGroup);

		final SettingsChangeListener3 rebind = new SettingsChangeListener3(3);

		final EditTextPreference nameOverride = new EditTextPreference(prefContext, null);
		// Persists under the same key read into overrideName above, so a saved edit appears in the
		// card the next time the screen is built.
		nameOverride.setKey(CameraPrefs.buildLensOverrideKey(lensId, "name"));
		nameOverride.setTitle(this.getString(R.string.lens_name));
		nameOverride.setDialogTitle(this.getString(R.string.lens_name_dialog));
		nameOverride.setIcon(R.drawable.ic_lens_24);
		// Summary provider for the name row.
		nameOverride.setSummaryProvider(new CrashInfoBinder(3, this, info));
		nameOverride.setOnPreferenceChangeListener(rebind);
		overrideGroup.addPreference(nameOverride);
	}
}
