package cn.lorreren.android.device;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import cn.lorreren.android.device2.BaseStation;
import cn.lorreren.android.util.Logger;
import cn.lorreren.android.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public final class DeviceUtils {

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    /**
     * Empty without READ_PHONE_STATE or when the system refuses it.
     */
    public static String getSimSerial(Context context) {
        if (!PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return "";
        }
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        } catch (SecurityException e) {
            Logger.logDebug("DeviceUtils", "sim serial error");
            return "";
        }
    }

    /**
     * The GSM, WCDMA and LTE cells the radio reports; empty without ACCESS_FINE_LOCATION.
     */
    public static BaseStation[] getBaseStations(Context context, TelephonyManager telephonyManager) {
        List<BaseStation> stations = new ArrayList<BaseStation>();
        if (!PermissionUtil.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            return new BaseStation[0];
        }
        try {
            List<CellInfo> cells = telephonyManager.getAllCellInfo();
            for (int i = 0; cells != null && i < cells.size(); i++) {
                CellInfo cell = cells.get(i);
                BaseStation station = new BaseStation();
                if (cell instanceof CellInfoGsm) {
                    station.setLac(((CellInfoGsm) cell).getCellIdentity().getLac());
                    station.setCid(((CellInfoGsm) cell).getCellIdentity().getCid());
                    station.setRssi(((CellInfoGsm) cell).getCellSignalStrength().getDbm());
                } else if (cell instanceof CellInfoWcdma) {
                    station.setLac(((CellInfoWcdma) cell).getCellIdentity().getLac());
                    station.setCid(((CellInfoWcdma) cell).getCellIdentity().getCid());
                    station.setRssi(((CellInfoWcdma) cell).getCellSignalStrength().getDbm());
                } else if (cell instanceof CellInfoLte) {
                    station.setLac(((CellInfoLte) cell).getCellIdentity().getTac());
                    station.setCid(((CellInfoLte) cell).getCellIdentity().getCi());
                    station.setRssi(((CellInfoLte) cell).getCellSignalStrength().getDbm());
                } else {
                    continue;
                }
                stations.add(station);
            }
        } catch (SecurityException e) {
            Logger.logDebug("DeviceUtils", "cell info error");
        }
        return stations.toArray(new BaseStation[stations.size()]);
    }
}
