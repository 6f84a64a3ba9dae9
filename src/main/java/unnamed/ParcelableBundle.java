/*
 * Parcelable container of string lists, a typed array, a version number, a title and two typed
 * lists.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelableBundle
    implements Parcelable
{

    public ParcelableBundle()
    {
    }

    /**
     * Returns 0, meaning the contents carry no special objects such as file descriptors.
     */
    public final int describeContents()
    {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int i)
    {
        // Parcel data carries no field names, so the reader behind CREATOR must consume the values
        // in exactly this order.
        parcel.writeStringList(names);
        parcel.writeStringList(aliases);
        parcel.writeTypedArray(items, i);
        parcel.writeInt(version);
        parcel.writeString(title);
        parcel.writeStringList(labels);
        parcel.writeTypedList(entries);
        parcel.writeTypedList(extras);
    }

    public static final Parcelable.Creator<ParcelableBundle> CREATOR = new CreatorFactory(7);
    public ArrayList aliases;
    public ArrayList entries;
    public ArrayList extras;
    public SavedStackEntry items[];
    public ArrayList labels;
    public ArrayList names;
    public String title;
    public int version;

}
