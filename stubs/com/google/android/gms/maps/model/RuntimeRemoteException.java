// Stand-in for com.google.android.gms.maps.model.RuntimeRemoteException (play-services-maps): an
// unchecked wrapper for android.os.RemoteException.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
