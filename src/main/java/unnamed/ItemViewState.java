/*
 * A plain mutable record of one item view's bounds, flags, saved Bundle and helper objects. It has
 * no behavior, so any rule about these fields is kept by the code that fills them.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public final class ItemViewState {
	public View itemView;
	public int top;
	public int bottom;
	public int left;
	public int right;
	public boolean isInitialized;
	public boolean isHidden;
	public boolean isRemoved;
	public boolean isDetached;
	public boolean isSelected;
	public MenuBuilder animation;
	public Bundle savedState;
	public ItemDecorator decorator;
	public View contentView;
	public ContextThemeWrapper2 ripple;
	public AnchorInfo anchorInfo;
}
