/*
 * Compile-only stand-in for the hidden platform class of the same name that android-all 15 lacks.
 * The build deletes its class files after compiling; on a device the platform's own class is used.
 */
package com.android.internal.os;

import android.os.Parcelable;

public abstract class BatteryStatsImpl {

    public static Parcelable.Creator<BatteryStatsImpl> CREATOR;

    public abstract void distributeWorkLocked(int which);
}
