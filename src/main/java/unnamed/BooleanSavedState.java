/*
 * Saved view state that adds one checked flag to the parent's parcel data. The flag is written as
 * an int after the parent's fields and read back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public final class BooleanSavedState extends ViewSavedState {
   public static final Parcelable.Creator<BooleanSavedState> CREATOR = new CreatorFactory(21);
   public boolean checked;

   public BooleanSavedState(Parcel parcel) {
      super(parcel, 0);
      // Only the int 1 reads back as true, matching writeToParcel's 1 or 0.
      this.checked = parcel.readInt() == 1;
   }

   public BooleanSavedState() {
      super(AbsSavedState.EMPTY_STATE);
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      parcel.writeInt(this.checked ? 1 : 0);
   }
}
