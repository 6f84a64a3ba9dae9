/*
 * View state holder that only passes the parent state to AbsSavedState and adds no fields of its
 * own.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public class ViewSavedState extends AbsSavedState {
    public static final Parcelable.Creator<ViewSavedState> CREATOR = new CreatorFactory(16);

    public ViewSavedState(Parcel parcel) {
        super(parcel);
    }

    /**
     * The int argument is not read; StringSetState uses this form through super(parcel, 0).
     */
    public ViewSavedState(Parcel parcel, int i) {
        super(parcel);
    }

    public ViewSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
