/*
 * Client-side Binder proxy for a Custom Tabs service. Each call obtains a data Parcel and a reply
 * Parcel, then writes the interface token and the arguments. It sends a synchronous transaction
 * with its own code through binder, rethrows any exception the remote side wrote, and then reads
 * an int result. Both parcels are recycled in finally, even when the call throws.
 */
package customtabs;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import gallery.AudioGalleryFragment;

public final class CustomTabsServiceProxy implements CustomTabsService {
    /**
     * The remote object every call goes through; it must be set before any call.
     */
    public IBinder binder;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }

    public final boolean newSession(AudioGalleryFragment audioGalleryFragment) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            // Written first on every call so the receiving side can check that the parcel is meant
            // for this interface.
            data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            data.writeStrongBinder(audioGalleryFragment);
            if (!this.binder.transact(3, data, reply, 0)) {
                int fallback = CustomTabsServiceStub.fallbackMarker;
            }
            // Rethrows an exception written by the remote side before the result is read, so a
            // failed call never yields a value.
            reply.readException();
            // Any nonzero reply int means true.
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } finally {
            // Done in finally so the pooled parcels go back even if transact or readException
            // throws.
            reply.recycle();
            data.recycle();
        }
    }

    public final int postMessage(AudioGalleryFragment audioGalleryFragment, String str, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            data.writeStrongBinder(audioGalleryFragment);
            data.writeString(str);
            // The 1 marks a present bundle ahead of its contents; bundle is written with no null
            // check, so a null bundle throws.
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
            if (!this.binder.transact(8, data, reply, 0)) {
                int fallback = CustomTabsServiceStub.fallbackMarker;
            }
            reply.readException();
            // Returned exactly as the remote side sent it.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final boolean mayLaunchUrl(AudioGalleryFragment audioGalleryFragment, Uri uri) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            data.writeStrongBinder(audioGalleryFragment);
            // A null uri is sent as a lone 0 marker, so the remote side reads no uri body.
            if (uri != null) {
                data.writeInt(1);
                uri.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            if (!this.binder.transact(7, data, reply, 0)) {
                int fallback = CustomTabsServiceStub.fallbackMarker;
            }
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final boolean warmup() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            // The only argument is the long 0.
            data.writeLong(0L);
            if (!this.binder.transact(2, data, reply, 0)) {
                int fallback = CustomTabsServiceStub.fallbackMarker;
            }
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
