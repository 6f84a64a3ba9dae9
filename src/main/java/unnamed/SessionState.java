/*
 * Parcelable carrying extras, an item array, an int version and a status, written as numbered
 * fields 1 to 4 between beginHeader and finishHeader, which receives the start position. CREATOR
 * rebuilds instances from parcels.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class SessionState extends e0 {
    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeBundle(parcel, 1, this.extras);
        ParcelWriter.writeTypedArray(parcel, 2, this.items, i);
        int version = this.version;
        // The header for field 3 declares four bytes, exactly one int.
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(version);
        ParcelWriter.writeParcelable(parcel, 4, this.status, i);
        ParcelWriter.finishHeader(parcel, start);
    }

    public static final Parcelable.Creator<SessionState> CREATOR = new AccountInfoParcelCreator(9);
    public StatusInfo status;
    public st[] items;
    public Bundle extras;
    public int version;
}
