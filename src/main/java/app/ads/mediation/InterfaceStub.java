/*
 * Base for local Binder objects that serve one interface descriptor and route incoming calls to
 * dispatchTransaction.
 */
package app.ads.mediation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceStub extends Binder
        implements IInterface {
    public InterfaceStub(String interfaceDescriptor) {
        // Registers this object so that queryLocalInterface with the same descriptor returns it
        // directly.
        attachInterface(this, interfaceDescriptor);
    }

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        throw null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above FIRST_CALL_TRANSACTION's user range go to the framework first
        if (code > 16777215) {
            // Framework handling runs first here, and dispatchTransaction only sees codes it did
            // not handle.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        }
        else {
            // Throws SecurityException when the caller's interface token differs from this
            // descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply);
    }
}
