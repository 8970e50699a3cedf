package cn.lorreren.android.collector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 电量广播接收器: keeps the last battery level and status for AppInfoGatherer.
 */
public final class BatteryReceiver extends BroadcastReceiver {

    volatile int level = -1;
    volatile int status = -1;

    /**
     * Starts from the current sticky battery state, if the system has one.
     */
    public BatteryReceiver(Context context) {
        Intent current = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (current != null) {
            onReceive(context, current);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    }
}
