/*
 * Parcelable holder for an IntentSender, an Intent, a request code and flags. writeToParcel writes
 * them in that order, and the CREATOR made by CreatorFactory(9) must read them back in the same
 * order.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public final class LaunchRequest implements Parcelable {
    public final IntentSender sender;
    public final Intent intent;
    public final int requestCode;
    public final int flags;

    public LaunchRequest(IntentSender sender, Intent intent, int requestCode, int flags) {
        this.sender = sender;
        this.intent = intent;
        this.requestCode = requestCode;
        this.flags = flags;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelFlags) {
        NullChecks.checkNotNullParameter(dest, "dest");
        dest.writeParcelable(sender, parcelFlags);
        dest.writeParcelable(intent, parcelFlags);
        dest.writeInt(requestCode);
        dest.writeInt(flags);
    }

    public static final Parcelable.Creator<LaunchRequest> CREATOR = new CreatorFactory(9);
}
