/*
 * Immutable parcelable holding an account, an optional accessor binder, a version and two flags;
 * writeToParcel serializes them as numbered fields and CREATOR rebuilds them. equals compares the
 * accounts first, then turns each side's binder into an AccountAccessor and compares those
 * accessors, so equality depends on the binder's interface lookup rather than on the raw IBinder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class AccountInfoParcel extends e0 {

	/**
	 * Deserialization goes through AccountInfoParcelCreator, so the fields it reads must match the
	 * ids written in writeToParcel.
	 */
	public static final Parcelable.Creator<AccountInfoParcel> CREATOR = new AccountInfoParcelCreator(1);
	public final int version;
	public final ej account;
	/**
	 * May be null; writeToParcel then leaves out field 2 entirely.
	 */
	public final IBinder accountAccessorBinder;
	public final boolean useDefaultAccount;
	public final boolean fromAuthService;

	public AccountInfoParcel(int version, IBinder accountAccessorBinder, ej account, boolean useDefaultAccount, boolean fromAuthService) {
		this.version = version;
		this.accountAccessorBinder = accountAccessorBinder;
		this.account = account;
		this.useDefaultAccount = useDefaultAccount;
		this.fromAuthService = fromAuthService;
	}

	public final boolean equals(Object object) {
		if (object != null) {
			if (this == object) {
				return true;
			}
			if (!(object instanceof AccountInfoParcel)) {
				return false;
			}
			AccountInfoParcel accountInfoParcel = (AccountInfoParcel)object;
			if (!this.account.equals(accountInfoParcel.account)) return false;
			AccountAccessor otherAccessor = null;
			IBinder iBinder = this.accountAccessorBinder;
			AccountAccessor accessor;
			if (iBinder == null) {
				accessor = null;
			} else {
				int ignored = e1.b;
				// queryLocalInterface returns the in-process implementation when the binder lives
				// in this process; otherwise the binder is wrapped in a new AccountAccessorProxy.
				IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
				accessor = localInterface instanceof AccountAccessor ? (AccountAccessor)localInterface : new AccountAccessorProxy(iBinder);
			}
			iBinder = accountInfoParcel.accountAccessorBinder;
			if (iBinder != null) {
				int ignored = e1.b;
				IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
				otherAccessor = localInterface instanceof AccountAccessor ? (AccountAccessor)localInterface : new AccountAccessorProxy(iBinder);
			}
			if (AppUtils.objectsEqual(accessor, otherAccessor)) return true;
		}
		return false;
	}

	public final void writeToParcel(Parcel parcel, int flags) {
		// Opens an outer header that finishHeader closes only after every field is written, so
		// this must stay the first step and the closing call the last; the inner fields carry ids
		// 1 to 5.
		int header = DebugDump.beginHeader(parcel, 20293);
		DebugDump.writeSizedHeader(parcel, 1, 4);
		parcel.writeInt(this.version);
		IBinder iBinder = this.accountAccessorBinder;
		if (iBinder != null) {
			int binderHeader = DebugDump.beginHeader(parcel, 2);
			parcel.writeStrongBinder(iBinder);
			DebugDump.finishHeader(parcel, binderHeader);
		}
		DebugDump.writeParcelable(parcel, 3, this.account, flags);
		DebugDump.writeSizedHeader(parcel, 4, 4);
		// Booleans are written as 4-byte ints, 1 for true and 0 for false.
		parcel.writeInt(this.useDefaultAccount ? 1 : 0);
		DebugDump.writeSizedHeader(parcel, 5, 4);
		parcel.writeInt(this.fromAuthService ? 1 : 0);
		DebugDump.finishHeader(parcel, header);
	}
}
