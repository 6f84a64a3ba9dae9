/*
 * Saved view state carrying one string, which is written after the parent state and read back in
 * the same order by the Parcel constructor; the two orders must stay matched.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public final class ProbeSavedState extends ViewSavedState {
    public static final Parcelable.Creator<ProbeSavedState> CREATOR = new CreatorFactory(11);
    public String value;

    public ProbeSavedState(Parcel parcel) {
        super(parcel, 0);
        this.value = parcel.readString();
    }

    public ProbeSavedState() {
        super(AbsSavedState.EMPTY_STATE);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.value);
    }
}
