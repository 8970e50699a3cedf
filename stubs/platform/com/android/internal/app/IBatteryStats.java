/*
 * Compile-only stand-in for the hidden platform interface of the same name, whose getStatistics()
 * android-all 15 lacks. The build deletes its class files after compiling; on a device the
 * platform's own interface is used.
 */
package com.android.internal.app;

import android.os.IBinder;
import android.os.RemoteException;

public interface IBatteryStats {

    byte[] getStatistics() throws RemoteException;

    abstract class Stub {
        public static IBatteryStats asInterface(IBinder binder) {
            throw new UnsupportedOperationException("compile-only stand-in");
        }
    }
}
