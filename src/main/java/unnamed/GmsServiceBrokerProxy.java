/*
 * Client-side Binder proxy that sends one getService call to a remote broker: it packs the
 * callbacks binder and the ServiceRequest into a parcel, runs a synchronous transaction and
 * rethrows any error carried back in the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class GmsServiceBrokerProxy implements IInterface {
    public final IBinder remote;

    public GmsServiceBrokerProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final void getService(GmsCallbacksStub gmsCallbacksStub, ServiceRequest serviceRequest) {
        try {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
                // The interface token lets the receiving stub check that the caller targets the
                // same interface before it reads the rest.
                obtain.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                obtain.writeStrongBinder(gmsCallbacksStub);
                // A 1 ahead of the request marks a non-null parcelable, which AIDL-style readers
                // expect before its contents.
                obtain.writeInt(1);
                ParcelableWriter.write(serviceRequest, obtain, 0);
                this.remote.transact(46, obtain, obtain2, 0);
                obtain2.readException();
            } finally {
                // Both parcels go back to the pool even when transact or readException throws.
                obtain2.recycle();
                obtain.recycle();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
