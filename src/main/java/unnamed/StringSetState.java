/*
 * Saved view state that carries a set of strings through a Parcel after the parent state. The
 * parcel holds the superclass state, then the element count, then the string array, and the parcel
 * constructor reads them back in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import java.util.Collections;
import java.util.HashSet;

public final class StringSetState extends ViewSavedState {
    public static final Parcelable.Creator<StringSetState> CREATOR = new CreatorFactory(13);

    public HashSet values;

    public StringSetState(Parcel parcel) {
        super(parcel, 0);
        // The count read here sizes the array, and readStringArray expects the array length stored
        // in the parcel to match it.
        int readInt = parcel.readInt();
        this.values = new HashSet<>();
        String[] strings = new String[readInt];
        parcel.readStringArray(strings);
        // Duplicates collapse in the set, and the order of the strings is not kept.
        Collections.addAll(this.values, strings);
    }

    /**
     * values stays null here and must be assigned before writeToParcel, which calls size on it.
     */
    public StringSetState() {
        super(AbsSavedState.EMPTY_STATE);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.values.size());
        HashSet hashSet = this.values;
        parcel.writeStringArray((String[]) hashSet.toArray(new String[hashSet.size()]));
    }
}
