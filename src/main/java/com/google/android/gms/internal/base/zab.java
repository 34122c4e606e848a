/*
 * Base Binder that attaches itself as the local interface for a descriptor and routes incoming
 * transactions to a subclass handler chosen by the class id given at construction. Transaction
 * codes up to 16777215 must carry this interface's token before the handler runs. Higher codes go
 * first to Binder.onTransact and reach the handler only if Binder declines them.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class zab extends Binder implements IInterface {
    /**
     * Fixed at construction; onTransact switches on it to pick the handler.
     */
    public final int $r8$classId;

    public zab(int i, String str) {
        this.$r8$classId = i;
        switch (i) {
            case 1:
                // Every branch attaches this object under the given descriptor, so a local query
                // for that descriptor returns this instance.
                attachInterface(this, str);
                return;
            case 2:
                attachInterface(this, str);
                return;
            case 3:
                attachInterface(this, str);
                return;
            default:
                attachInterface(this, str);
                return;
        }
    }

    @Override
    public final IBinder asBinder() {
        switch (this.$r8$classId) {
            default:
                return this;
        }
    }

    /**
     * Fallback handler for class ids other than 0 and 2, reporting every code as unhandled unless
     * a subclass overrides it.
     */
    public boolean zza(int i, Parcel parcel, Parcel parcel2) {
        return false;
    }

    public abstract boolean zza(Parcel parcel, int i);

    public abstract boolean zaa(int i, Parcel parcel, Parcel parcel2);

    @Override // android.os.Binder
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch (this.$r8$classId) {
            case 0:
                if (i <= 16777215) {
                    // Parcel.enforceInterface throws SecurityException when the caller's token
                    // does not match the descriptor, so the handler never sees mismatched calls.
                    parcel.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(i, parcel, parcel2, i2)) {
                    return true;
                }
                return zaa(i, parcel, parcel2);
            case 1:
                if (i <= 16777215) {
                    parcel.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(i, parcel, parcel2, i2)) {
                    return true;
                }
                // Class 0 dispatches to zaa and class 2 to zza(parcel, i), which receives the
                // arguments in swapped order; all other ids use this three-argument zza.
                return zza(i, parcel, parcel2);
            case 2:
                if (i <= 16777215) {
                    parcel.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(i, parcel, parcel2, i2)) {
                    return true;
                }
                return zza(parcel, i);
            default:
                if (i <= 16777215) {
                    parcel.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(i, parcel, parcel2, i2)) {
                    return true;
                }
                return zza(i, parcel, parcel2);
        }
    }
}
