/*
 * Holds a status code, a ConnectionOutcome and an AccountInfoParcel, and writes them into a parcel
 * as fields 1, 2 and 3 inside a single object header; the static CREATOR is used to rebuild
 * instances from parcels.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionResponse extends SafeParcelableBase {
    public static final Parcelable.Creator<ConnectionResponse> CREATOR = new CreatorFactory(28);
    public final AccountInfoParcel extra;
    public final ConnectionOutcome payload;
    public final int statusCode;

    public ConnectionResponse(int i, ConnectionOutcome connectionOutcome, AccountInfoParcel accountInfoParcel) {
        this.statusCode = i;
        this.payload = connectionOutcome;
        this.extra = accountInfoParcel;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned start position must reach finishObjectHeader after every field has been
        // written, so any new field goes between these two calls.
        int headerStart = CommonHelpers.beginObjectHeader(parcel, 20293);
        CommonHelpers.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.statusCode);
        CommonHelpers.writeParcelable(parcel, 2, this.payload, i);
        CommonHelpers.writeParcelable(parcel, 3, this.extra, i);
        CommonHelpers.finishObjectHeader(parcel, headerStart);
    }
}
