/*
 * Parcelable result carrying an optional token and a string list; its status is Status.g when the
 * token is set and Status.k otherwise.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class StatusResult extends AbstractSafeParcelable implements HasStatus {
   public static final Parcelable.Creator<StatusResult> CREATOR = new CreatorFactory(27);
   public final List stringList;
   public final String token;

   public StatusResult(String token, ArrayList stringList) {
      this.stringList = stringList;
      this.token = token;
   }

   @Override
   public final Status getStatus() {
      return this.token != null ? Status.g : Status.k;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // Both fields sit inside this object header, so endHeader on it must come after them.
      int objectHeader = ParcelWriter.beginHeader(parcel, 20293);
      List list = this.stringList;
      // A null list omits field 1 entirely; the token is written as field 2.
      if (list != null) {
         int listHeader = ParcelWriter.beginHeader(parcel, 1);
         parcel.writeStringList(list);
         ParcelWriter.endHeader(parcel, listHeader);
      }

      ParcelWriter.writeString(parcel, 2, this.token);
      ParcelWriter.endHeader(parcel, objectHeader);
   }
}
