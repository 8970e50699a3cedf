/*
 * Helpers that read local IPv4 addresses, the raw /proc/cpuinfo text and an MD5 fingerprint of the
 * media-store album list for DeviceManager. An instance method also pulls battery statistics from
 * the system battery service through hidden platform interfaces. Each helper logs its failures and
 * returns a null, empty or partial result instead of throwing.
 */
package cn.lorreren.android.sdk.entity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.ServiceManager;
import android.provider.MediaStore;

import com.android.internal.app.IBatteryStats;
import com.android.internal.os.BatteryStatsImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import cn.lorreren.android.sdk.util.Logger;

import org.apache.http.conn.util.InetAddressUtils;

public final class BatteryInfo {
	
    /**
     * Binder proxy set up in the constructor; it is null when the service lookup finds nothing,
     * and loadBatteryStats then returns null.
     */
    private  IBatteryStats batteryStats = null;
    public static BatteryStatsImpl batteryStatsImpl = null;

    
    public BatteryInfo(){
    	batteryStats =  IBatteryStats.Stub.asInterface(ServiceManager.getService("batteryinfo"));
    }
    
    
    /**
     * 加载电池信息
     * @return
     */
    public BatteryStatsImpl loadBatteryStats() {
            BatteryStatsImpl batteryStatsT = null;
            Parcel parcel = null;
            try {
                    if (batteryStats != null) {
                            byte[] data = batteryStats.getStatistics();
                            parcel = Parcel.obtain();
    
                            parcel.unmarshall(data, 0, data.length);
    
                            // unmarshall leaves the read position at the end of the data, so it is
                            // reset to 0 before createFromParcel reads the statistics.
                            parcel.setDataPosition(0);
    
                            batteryStatsT = (BatteryStatsImpl) BatteryStatsImpl.CREATOR
                                            .createFromParcel(parcel);
    
                            // distributeWorkLocked is called only from API level 10 onward.
                            if (android.os.Build.VERSION.SDK_INT >= 10) {
                                    batteryStatsT.distributeWorkLocked(0);
                            }
                    }
            } catch (Exception ex) {
                    Logger.d("BatteryUtilsT",
                            "BatteryUtils load error");
                    if(Logger.printStackTraces)
                    ex.printStackTrace();
            } catch (Error ex) {
            		Logger.d("BatteryUtilsT",
                            "BatteryUtils load error");
            		if(Logger.printStackTraces)
                    ex.printStackTrace();
        } finally {
            // Recycling in finally returns the pooled Parcel even when parsing fails.
            if (parcel != null)
                parcel.recycle();
        }

        return batteryStatsT;
    }
    
    
    /**
     * md5加密
     * @param plainTax
     * @return
     */
    private static String md5(String plainTax){
    	try{
    		MessageDigest md = MessageDigest.getInstance("MD5");
    		md.update(plainTax.getBytes());
    		byte[] bytes = md.digest();
    		StringBuffer sb = new StringBuffer();
    		for(int i=0;i<bytes.length;i++){
    			// Each byte is written as two lowercase hex digits, with values below 16 padded by
    			// a zero: 0x0A becomes "0a", so the 16-byte digest always gives 32 characters.
    			if((bytes[i] & 0xFF) < 16)
    				sb.append("0");
    			sb.append(Integer.toHexString(bytes[i] & 0xFF));
    		}
    		return sb.toString();
    	}catch(NoSuchAlgorithmException e){
    		e.printStackTrace();
    	}
    	// Reached only when MD5 is unavailable, in which case callers get an empty string.
    	return "";
    }

    /** 
     * 获取当前的可用的IP地址
     * @return
     */
    public static String getLocalIpAddresses(){
    	String ipList = "";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf
						.getInetAddresses());
				for (InetAddress addr : addrs) {
					// Loopback addresses and anything that is not IPv4 are skipped, and the rest
					// are joined with commas.
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						
						if(InetAddressUtils.isIPv4Address(sAddr)){
							ipList += sAddr + ",";
						}
					}
				}
			}

			// The trailing comma is cut, so addresses A and B come back as "A,B"; with none, or on
			// a SocketException, the result is null.
			if(ipList.length() > 0){
				return ipList.substring(0, ipList.length() -1);
			}else{
				return null;
			}
		} catch (SocketException e) {
			if(Logger.printStackTraces)
			e.printStackTrace();
		}
		return null;
    }
    
   
    /** 
     * 读取CPU型号信息。
     * @return
     */
    public static String readCpuInfo() {
    	String result = "";
    	try {
    	     // Runs cat as a child process and reads its output in 1,024-byte chunks, decoding
    	     // each chunk separately with the default charset; an IOException returns whatever was
    	     // read before it.
    	     String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
    	     ProcessBuilder cmd = new ProcessBuilder(args);
    	     Process process = cmd.start();
    	     InputStream in = process.getInputStream();
    	     byte[] re = new byte[1024];
    	     int len;
    	     while((len = in.read(re)) != -1){
    	    	 result = result + new String(re, 0, len);
    	     }
    	     in.close();
    	} catch (IOException ex) {
    		Logger.d("DeviceGetter", "collect cpu info error");
    		if(Logger.printStackTraces)
    	     ex.printStackTrace();
    	}
    	return result;
    }	 
	
    /**
     * MD5加密用户的所有专辑信息
     * @param context 上下文对象
     * @return 用户所有专辑信息的md5加密串
     */
	public static String getMusicAlbumHash(final Context context) {
	   String[] proj = new String[] {
	                "_id",
	                "artist",
	                "album",
	                "numsongs"
	        };
	
	   String musicHash = "";
	   Cursor cursor = null;
	   Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
	   try {
			// Albums are sorted by artist and then by album, so the same library always yields the
			// same concatenation and digest.
			cursor = context.getContentResolver().query(uri, proj,
					null, null, "artist, album");

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String albumName = cursor.getString(cursor.getColumnIndex("album"));
						cursor.getInt(cursor.getColumnIndex("numsongs"));
						// Only album names feed the hash, each followed by ':': albums X and Y
						// give "X:Y:" before hashing.
						musicHash = musicHash + albumName+":";
					} while (cursor.moveToNext());
				}
	               cursor.close();
			}
			// A null cursor skips the loop but the digest is still computed; any exception,
			// including a failed query, returns an empty string instead.
			musicHash = md5(musicHash);
	
	   } catch (Exception ex) {
	      Logger.d("DeviceGetter", "music hash error");
	      if(Logger.printStackTraces)
	      ex.printStackTrace();
	      return "";
	   }
	   return musicHash;
	 }

}
