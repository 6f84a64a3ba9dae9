/*
 * Base for an effect run on a container in response to a back event. Subclasses must implement
 * onStart and onEnd. onProgress and onCommit only pass their arguments to
 * DngUtils.checkParameterNotNull unless they are overridden. The canceled and completed flags are
 * not read anywhere in this class.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class TransitionEffect
{
	public boolean canceled;
	public boolean completed;

	public void onProgress(BackEventInfo backEvent, ViewGroup container)
	{
		DngUtils.checkParameterNotNull(backEvent, "backEvent");
		DngUtils.checkParameterNotNull(container, "container");
	}

	public void onCommit(ViewGroup container)
	{
		DngUtils.checkParameterNotNull(container, "container");
	}

	public abstract void onStart(ViewGroup container);

	public abstract void onEnd(ViewGroup container);
}
