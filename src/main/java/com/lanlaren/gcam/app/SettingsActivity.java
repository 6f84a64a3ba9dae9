package com.lanlaren.gcam.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.lanlaren.gcam.R;
import com.google.android.material.appbar.MaterialToolbar;

import unnamed.ActionClickListener;
import unnamed.InsetsPaddingListener;
import unnamed.Logger2;
import unnamed.SettingsActivityHolder;

// SettingsActivity — settings host. Hosts the preference fragments below a
// toolbar and pushes sub-screens onto the fragment back stack.
public class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback
{
	public static final int INITIAL_STATE;

	static
	{
		INITIAL_STATE = 0;
	}

	public MaterialToolbar toolbar;

	/**
	 * OnPreferenceStartFragmentCallback impl — push sub-screens onto the back
	 * stack titled by the preference's own title. Logs the push for debugging.
	 */
	@Override
	public final boolean onPreferenceStartFragment(final PreferenceFragmentCompat caller, final Preference pref)
	{
		final String fragmentClassName = pref.getFragment();
		// A preference without a fragment class is reported as not handled, and nothing is pushed.
		if (fragmentClassName == null)
		{
			Logger2.log(3, "SettingsActivity: onPreferenceStartFragment with null fragment class for "
			                          + pref.getKey());
			return false;
		}

		try
		{
			final Fragment sub = this.getSupportFragmentManager().getFragmentFactory()
					                     .instantiate(this.getClassLoader(), fragmentClassName);
			// The preference's extras bundle is handed to the new fragment. For lens rows this
			// carries "lens_id".
			sub.setArguments(pref.getExtras());

			// Push with the preference's own title as the back-stack entry name.
			final CharSequence prefTitle = pref.getTitle();
			// A missing title gives an empty back-stack entry name.
			final String title = prefTitle != null ? prefTitle.toString() : "";

			final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.m3_sub_enter, R.anim.m3_sub_exit,
					R.anim.m3_sub_pop_enter, R.anim.m3_sub_pop_exit);
			transaction.setReorderingAllowed(true);
			transaction.replace(R.id.fragment_container, sub);
			// A transaction that may not join the back stack throws here. The exception lands in
			// the catch below, which logs it and returns false.
			transaction.addToBackStack(title);
			transaction.commit();

			Logger2.log(2, "SettingsActivity: push sub-fragment "
			                          + fragmentClassName + " (title=" + title + ")");
			return true;
		} catch (final Throwable t)
		{
			Logger2.logException(4, "SettingsActivity: failed to instantiate " + fragmentClassName, t);
			return false;
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		EdgeToEdge.enable(this);

		// Configure the window's system bars.
		SettingsActivity.handleEdgeToEdge(this.getWindow());
		this.setContentView(R.layout.activity_settings);

		// Back-arrow navigation handled via setNavigationOnClickListener.
		this.toolbar = (MaterialToolbar) this.findViewById(R.id.toolbar);
		this.toolbar.setNavigationOnClickListener(new ActionClickListener(7, this));

		// Apply the window-inset padding on the toolbar itself.
		toolbar.setOnApplyWindowInsetsListener(new InsetsPaddingListener());

		// Register the listener on this activity's fragment manager.
		this.getSupportFragmentManager().addOnBackStackChangedListener(new SettingsActivityHolder(this));
	}

	/**
	 * Configure the system bars through the window's insets controller.
	 */
	private static void handleEdgeToEdge(final Window window)
	{
		final View decorView = window.getDecorView();
		final WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decorView);
		// Dark bar icons on a light theme, light ones on a dark theme.
		final boolean light = (decorView.getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
		controller.setAppearanceLightStatusBars(light);
		controller.setAppearanceLightNavigationBars(light);
	}
}
