/*
 * Plain mutable holder grouping an animator with its view, window id, transition name and two
 * related helper objects.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;
import android.view.WindowId;

public final class TransitionInfo2
{

    public Animator animator;
    public View view;
    public WindowId windowId;
    public String transitionName;
    public ScanEvent transitionHelper;
    public TransitionValues transitionHost;

    public TransitionInfo2()
    {
    }
}
