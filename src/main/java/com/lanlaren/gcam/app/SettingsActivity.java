package com.lanlaren.gcam.app;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.preference.Preference;

import com.lanlaren.gcam.R;
import com.google.android.material.appbar.MaterialToolbar;

import unnamed.ActionClickListener;
import unnamed.ActivityBase;
import unnamed.BackStackRecord;
import unnamed.DefaultInsetsController;
import unnamed.Fragment;
import unnamed.InsetsController35;
import unnamed.InsetsControllerImpl;
import unnamed.InsetsPaddingListener;
import unnamed.Logger2;
import unnamed.OnPreferenceStartFragmentCallback;
import unnamed.SettingsActivityHolder;
import unnamed.SoftKeyboardController;
import unnamed.WindowStyler;

// SettingsActivity — settings host. Hosts the preference fragments below a
// toolbar and pushes sub-screens onto the fragment back stack.
public class SettingsActivity extends ActivityBase implements OnPreferenceStartFragmentCallback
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
	public final boolean o(final Preference pref)
	{
		final String fragmentClassName = pref.p;
		// A preference without a fragment class is reported as not handled, and nothing is pushed.
		if (fragmentClassName == null)
		{
			Logger2.log(3, "SettingsActivity: onPreferenceStartFragment with null fragment class for "
			                          + pref.n);
			return false;
		}

		try
		{
			final Fragment sub = this.l().G()
					                     .a(fragmentClassName);
			// The preference's extras bundle is handed to the new fragment. For lens rows this
			// carries "lens_id".
			sub.Q(pref.d());

			// Push with the preference's own title as the back-stack entry name.
			final CharSequence prefTitle = pref.j;
			// A missing title gives an empty back-stack entry name.
			final String title = prefTitle != null ? prefTitle.toString() : "";

			final BackStackRecord transaction = new BackStackRecord(this.l());
			transaction.b = R.anim.m3_sub_enter;
			transaction.c = R.anim.m3_sub_exit;
			transaction.d = R.anim.m3_sub_pop_enter;
			transaction.e = R.anim.m3_sub_pop_exit;
			transaction.p = true;
			transaction.f(R.id.fragment_container, sub, null, 2);
			// This check runs before the back-stack flag is set. The exception lands in the catch
			// below, which logs it and returns false.
			if (!transaction.h)
			{
				throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
			}
			transaction.g = true;
			transaction.i = title;
			transaction.e(false, true);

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

		WindowStyler.apply(this);

		// Configure the window's system bars.
		SettingsActivity.handleEdgeToEdge(this.getWindow());
		this.setContentView(R.layout.activity_settings);

		// Back-arrow navigation handled via setNavigationOnClickListener.
		this.toolbar = (MaterialToolbar) this.findViewById(R.id.toolbar);
		this.toolbar.setNavigationOnClickListener(new ActionClickListener(7, this));

		// Apply the window-inset padding on the toolbar itself.
		toolbar.setOnApplyWindowInsetsListener(new InsetsPaddingListener());

		// Register the listener on this activity's fragment manager.
		this.l().n.add(new SettingsActivityHolder(this));
	}

	/**
	 * Configure the system bars through the window's insets controller.
	 */
	private static void handleEdgeToEdge(final Window window)
	{
		final View decorView = window.getDecorView();
		final SoftKeyboardController keyboard = new SoftKeyboardController(decorView);
		final int sdk = Build.VERSION.SDK_INT;
		final InsetsControllerImpl controller;
		// API 35 and up use InsetsController35. API 30 to 34 pass 1 and older releases pass 0 to
		// DefaultInsetsController.
		if (sdk >= 35)
			controller = new InsetsController35(window, keyboard, 1);
		else if (sdk >= 30)
			controller = new DefaultInsetsController(window, keyboard, 1);
		else
			controller = new DefaultInsetsController(window, keyboard, 0);

		controller.configureSystemBars();
		controller.configureBarsBehavior();
	}
}
