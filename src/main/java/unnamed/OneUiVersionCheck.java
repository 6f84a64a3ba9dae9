/*
 * Reads the system property ro.build.version.oneui once by calling Build's hidden getLong method
 * through reflection. The result is cached, and the check reports whether it is at least 40100.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

public final class OneUiVersionCheck implements VersionCheck
{
	public Long cachedVersion;

	@Override
	public final boolean isOneUi41OrNewer()
	{
		Long v = this.cachedVersion;
		if (v == null)
		{
			try
			{
				Class[] types = {String.class};
				Method key = Build.class.getDeclaredMethod("getLong", types);
				key.setAccessible(true);
				long j = (Long)key.invoke(null, "ro.build.version.oneui");
				v = Long.valueOf(j);
			}
			catch (Exception _e)
			{
				// Any reflection failure caches -1, so the lookup is not retried and every later
				// check returns false.
				v = -1L;
			}

			this.cachedVersion = v;
		}
		// Example: a value of 40100 or more passes, while 40000 does not.
		return v.longValue() >= 40100L;
	}
}
