/*
 * Binder-backed certificate data whose identity is the Arrays.hashCode of a 25-byte array given at
 * construction. Subclasses supply the bytes themselves through getCertBytes. equals compares
 * cached hashes first and then full byte contents, and onTransact serves code 1 with the wrapped
 * bytes and code 2 with the hash.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class CertData extends BinderBase implements CertDataInterface {

    public final int hash;

    public CertData(byte[] bArr) {
        super(3, "com.google.android.gms.common.internal.ICertData");
        // Any length other than 25 is rejected. Only the hash of the array is kept, so
        // getCertBytes must return the same content for equals to agree with hashCode.
        if (bArr.length != 25) {
            throw new IllegalArgumentException();
        }
        this.hash = Arrays.hashCode(bArr);
    }

    public static byte[] toLatin1Bytes(String str) {
        try {
            // ISO-8859-1 is a standard charset every Java runtime must support, so the
            // AssertionError branch is not expected to run. Each char becomes one byte.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof CertDataInterface)) {
            try {
                // keeps the RemoteException handler valid
                if (false) {
                    throw (RemoteException) null;
                }
                CertDataInterface certDataInterface = (CertDataInterface) obj;
                // A differing hash rules out equality without fetching any bytes. The byte
                // comparison runs only when the hashes collide.
                if (((CertData) certDataInterface).hash == this.hash) {
                    byte[] otherBytes = (byte[]) new WrappedBytes(((CertData) certDataInterface).getCertBytes()).bytes;
                    return Arrays.equals(getCertBytes(), otherBytes);
                }
            } catch (RemoteException unused) {
            }
        }
        return false;
    }

    public final int hashCode() {
        return this.hash;
    }

    @Override // unnamed.BinderBase
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        // Only codes 1 and 2 are handled. Any other code returns false.
        if (i != 1) {
            if (i != 2) {
                return false;
            }
            // writeNoException comes before the payload in both branches, so the caller's
            // exception check passes before it reads the value.
            parcel2.writeNoException();
            parcel2.writeInt(this.hash);
            return true;
        }
        byte[] certBytes = getCertBytes();
        WrappedBytes wrappedBytes = new WrappedBytes(certBytes);
        parcel2.writeNoException();
        int i2 = BinderFlags.FLAG;
        parcel2.writeStrongBinder(wrappedBytes);
        return true;
    }

    public abstract byte[] getCertBytes();
}
