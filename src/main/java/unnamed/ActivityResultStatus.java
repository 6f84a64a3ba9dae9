/*
 * Holds the request code, result code and Intent of an activity result so it can be written to a
 * Parcel and reported as a Status.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class ActivityResultStatus extends AbstractSafeParcelable implements HasStatus {
    public static final Parcelable.Creator<ActivityResultStatus> CREATOR = new CreatorFactory(24);
    public final Intent data;
    public final int requestCode;
    public final int resultCode;

    public ActivityResultStatus(int i, int i2, Intent intent) {
        this.requestCode = i;
        this.resultCode = i2;
        this.data = intent;
    }

    @Override // unnamed.HasStatus
    public final Status getStatus() {
        Status status;
        // A result code of zero maps to Status.g, and every other value, negatives included, maps
        // to Status.k.
        if (this.resultCode == 0) {
            status = Status.g;
        } else {
            status = Status.k;
        }
        return status;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // Fields are written in a fixed order: request code as field 1, result code as field 2,
        // then the Intent as field 3 with the flags passed through. finishObjectHeader closes the
        // object opened here at start, so it must come after every field.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.requestCode);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.resultCode);
        ParcelWriter.writeParcelable(parcel, 3, this.data, i);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
