/*
 * Keeps a Toolbar in step with a set of display-option bits and the title, icon, logo, navigation
 * and custom-view values stored here. setDisplayOptions compares the old and new bits and touches
 * only the toolbar parts whose bits changed. updateLogo and updateNavigationDescription each
 * rebuild one part from the current bits. Turning a bit on applies whatever the matching fields
 * hold at that moment.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarDecorWrapper implements DecorToolbar
{
	public int defaultNavigationDescriptionRes;
	public Drawable defaultNavigationIcon;
	public int displayOptions;

	public boolean menuPrepared;
	public boolean titleSet;

	public CharSequence title;
	public CharSequence subtitle;
	public CharSequence navigationDescription;
	public Drawable navigationIcon;
	public Drawable icon;
	public Drawable logo;

	public Window.Callback windowCallback;
	public View customView;

	public ActionMenuPresenter actionMenuPresenter;

	public Toolbar toolbar;

	public final void setDisplayOptions(int newDisplayOptions)
	{
		Drawable nav;
		Toolbar toolbar = this.toolbar;
		int previousDisplayOptions = this.displayOptions;
		// XOR keeps only the bits that changed. Example: going from 5 (bits 1 and 4) to 12 (bits 4
		// and 8) gives 9, so the logo and the title are updated while navigation is left alone.
		int diff = previousDisplayOptions ^ newDisplayOptions;
		// The new bits are stored before the helpers run, because updateNavigationDescription and
		// updateLogo read this.displayOptions.
		this.displayOptions = newDisplayOptions;
		if (diff != 0)
		{
			if ((diff & 4) != 0)
			{
				// The description is refreshed only when the navigation bit turns on.
				if ((newDisplayOptions & 4) != 0)
					updateNavigationDescription();

				if ((this.displayOptions & 4) != 0)
				{
					// The icon set here wins, and the default navigation icon is used when none
					// was set.
					nav = this.navigationIcon;
					if (nav == null)
						nav = this.defaultNavigationIcon;

					toolbar.setNavigationIcon(nav);
				}
				else
					toolbar.setNavigationIcon((Drawable)null);
			}

			// Bits 1 and 2 both affect the logo, so a change in either one rebuilds it.
			if ((diff & 3) != 0)
				updateLogo();

			if ((diff & 8) != 0)
			{
				if ((newDisplayOptions & 8) != 0)
				{
					toolbar.setTitle(this.title);
					toolbar.setSubtitle(this.subtitle);
				}
				else
				{
					// Title and subtitle are cleared only on the toolbar and kept here, so turning
					// bit 8 back on restores them.
					toolbar.setTitle((CharSequence)null);
					toolbar.setSubtitle((CharSequence)null);
				}
			}

			if ((diff & 0x10) != 0)
			{
				View customView = this.customView;
				if (customView != null)
				{
					// The custom view is added when bit 16 turns on and removed when it turns off,
					// so it is attached only while the bit is set.
					if ((newDisplayOptions & 0x10) != 0)
						toolbar.addView(customView);
					else
						toolbar.removeView(customView);
				}
			}
		}
	}

	public final void updateNavigationDescription()
	{
		Toolbar toolbar = this.toolbar;
		if ((this.displayOptions & 4) != 0)
		{
			// A null or empty description falls back to the default string resource.
			if (TextUtils.isEmpty(this.navigationDescription))
				toolbar.setNavigationContentDescription(this.defaultNavigationDescriptionRes);
			else
				toolbar.setNavigationContentDescription(this.navigationDescription);
		}
	}

	public final void updateLogo()
	{
		Drawable drawable = null;
		// With bit 2 off, no logo is shown. With bits 2 and 1 both on, the logo is shown, falling
		// back to the icon. With bit 2 on alone, the icon is shown.
		if ((this.displayOptions & 2) != 0)
		{
			if ((this.displayOptions & 1) != 0)
			{
				drawable = this.logo;
				if (drawable == null)
					drawable = this.icon;
			}
			else
				drawable = this.icon;
		}

		this.toolbar.setLogo(drawable);
	}
}
