package cn.lorreren.android.device;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.os.Parcel;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Base64;

import cn.lorreren.android.FMAgent;
import cn.lorreren.android.util.Base642;
import cn.lorreren.android.util.Logger;
import cn.lorreren.android.util.PermissionUtil;
import cn.lorreren.android.util.StringUtil;

import com.android.internal.app.IBatteryStats;
import com.android.internal.os.BatteryStatsImpl;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class DeviceInfoUtil {

    private IBatteryStats batteryStats;
    public static BatteryStatsImpl batteryStatsImpl;

    private Context context;

    public DeviceInfoUtil(Context context) {
        this.context = context;
        this.batteryStats = IBatteryStats.Stub.asInterface(ServiceManager.getService("batteryinfo"));
    }

    public final BatteryStatsImpl getBatteryStats() {
        BatteryStatsImpl batteryStats = null;
        if (PermissionUtil.hasPermission(this.context, Manifest.permission.BATTERY_STATS)) {
            Parcel parcel = null;
            try {
                if (this.batteryStats != null) {
                    byte[] statistics = this.batteryStats.getStatistics();
                    parcel = Parcel.obtain();
                    parcel.unmarshall(statistics, 0, statistics.length);
                    parcel.setDataPosition(0);
                    batteryStats = BatteryStatsImpl.CREATOR.createFromParcel(parcel);
                    if (PermissionUtil.isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD_MR1)) {
                        batteryStats.distributeWorkLocked(0);
                    }
                }
            } catch (Exception e) {
                Logger.logDebug("BatteryGetter", "电量信息可用数据获取异常！");
                if (Logger.printStackEnabled) {
                    e.printStackTrace();
                }

            } catch (Error e) {
                Logger.logDebug("BatteryGetter", "电量信息可用数据获取异常！");
                if (Logger.printStackEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (parcel != null) {
                    parcel.recycle();
                }
            }
        }
        return batteryStats;
    }

    public static String getProxyInfo(Context context) {
        try {
            String proxyHost;
            int proxyPort;
            if (PermissionUtil.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                proxyHost = System.getProperty("http.proxyHost");
                String proxyPortStr = System.getProperty("http.proxyPort");
                if (proxyPortStr == null) {
                    proxyPortStr = "-1";
                }

                proxyPort = Integer.parseInt(proxyPortStr);
            } else {
                proxyHost = Proxy.getHost(context);
                proxyPort = Proxy.getPort(context);
            }

            return StringUtil.isEmpty(proxyHost) ? "" : proxyHost + ":" + proxyPort;
        } catch (Exception e) {
            Logger.logDebug("SettingsGetter", "proxy info error");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }

            return "";
        }
    }

    public static String getScreenBrightness(Context context) {
        int screenBrightness = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            screenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Logger.logDebug("SettingsGetter", "screenBrightness error");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
        }
        return screenBrightness * 100 / 255 + "%";
    }

    public static Map buildRequestParams(int type, String content) {
        Map params = new HashMap();
        String date = System.currentTimeMillis() + "";
        String sessionId = FMAgent.getSession_ID();
        String encryptStr = encryptForUpload(type + "" + sessionId + "" + date + "" + content, sessionId);

        params.put("type", String.valueOf(type));
        params.put("session_id", sessionId);
        params.put("data", encryptStr);
        params.put("date", date);

        return params;
    }

    public static String encryptLocal(String localStr) {
        String encryptStr = "";
        try {
            if (StringUtil.isEmpty(localStr)) {
                return null;
            }
            String[] strs = localStr.split("\\|\\|");
            for (int i = 0; i < strs.length; i++) {
                strs[i] = i + base64Encode(strs[i].getBytes());
                encryptStr += (strs[i] + ",");
            }
            if (StringUtil.isEmpty(encryptStr)) {
                return null;
            }
            encryptStr = encryptStr.substring(0, encryptStr.length() - 1);
        } catch (Exception e) {
            Logger.logDebug("CipherUtil", "encryptLocalDemote error");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
            return null;
        }
        return encryptStr;
    }

    public static String decryptLocal(String localStr) {
        String decryptStr = "";
        try {
            if (StringUtil.isEmpty(localStr)) {
                return null;
            }
            String[] strs = localStr.split(",");
            if (strs.length != 5) {
                return null;
            }
            for (int i = 0; i < strs.length; i++) {
                strs[i] = new String(base64Decode(strs[i].substring(1, strs[i].length())));
                if (i == 0) {
                    decryptStr += strs[i];
                } else {
                    decryptStr += ("||" + strs[i]);
                }
            }
        } catch (Exception e) {
            Logger.logDebug("CipherUtil", "decryptLocalDemote error");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
            return null;
        }
        return decryptStr;
    }

    public static String encryptRandomKey(String inStr) {
        if (inStr == null) {
            return null;
        } else {
            Random randomInstance = new Random();
            int randomInt = randomInstance.nextInt(1000) % 255 + 1;

            int checkByteSize = randomInt / 100 + (randomInt % 100) / 10 + randomInt % 10;
            if (checkByteSize >= 10) {
                checkByteSize = checkByteSize / 10 + checkByteSize % 10;
            }

            byte[] inByte = inStr.getBytes();
            byte[] resByte = new byte[inByte.length + checkByteSize + 1];
            byte hash = (byte) randomInt;
            resByte[0] = hash;
            int resIndex = resByte.length - 1;

            for (int i = 0; i < checkByteSize; ++i) {
                byte randByte = (byte) (randomInstance.nextInt(1000) % 256);
                resByte[resIndex--] = randByte;
                hash ^= randByte;
            }

            for (int i = 0; i < inByte.length; ++i) {
                resByte[i + 1] = (byte) (inByte[i] ^ hash ^ (i ^ 165));
            }

            try {
                return new String(Base642.encode(resByte), "utf-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
    }

    public static String encryptWithKey(String inputStr, String key) {
        if (inputStr != null && key != null) {
            Random randomInstance = new Random();
            int randomInt = randomInstance.nextInt(1000) % 211;

            int checkByteSize = randomInt / 100 + (randomInt % 100) / 10 + randomInt % 10;
            if (checkByteSize >= 10) {
                checkByteSize = checkByteSize / 10 + checkByteSize % 10;
            }

            String keyHash = hashToHex(key).toUpperCase();
            byte[] inByte = inputStr.getBytes();
            byte[] keyByte = keyHash.getBytes();
            int inByteLength = inByte.length;
            int limitSize = keyHash.length() - checkByteSize;
            byte[] resByte = new byte[inByteLength + 2];
            resByte[0] = (byte) randomInt;
            int prow;
            if (inByteLength < limitSize) {
                limitSize = 1;
                prow = inByteLength;
            } else {
                limitSize = inByteLength % limitSize == 0 ? inByteLength / limitSize : inByteLength / limitSize + 1;
                prow = inByteLength % limitSize == 0 ? inByteLength / limitSize : inByteLength / limitSize + 1;
            }

            resByte[resByte.length - 1] = (byte) (randomInt ^ prow);
            byte[][] resByte2 = new byte[prow][];
            int inIndex = 0;

            int i;
            int m;
            for (i = 0; i < prow; ++i) {
                resByte2[i] = new byte[limitSize];

                for (m = 0; inIndex < inByteLength && m < limitSize; ++m) {
                    resByte2[i][m] = (byte) (inByte[inIndex++] ^ keyByte[i] ^ randomInt ^ (m ^ 180));
                }
            }

            int outIndex = 0;

            for (i = 0; i < resByte2.length; ++i) {
                for (m = 0; m < resByte2[i].length && outIndex < inByteLength; ++m) {
                    resByte[outIndex++ + 1] = resByte2[i][m];
                }
            }
            return new String(Base642.encode(resByte));
        } else {
            return null;
        }
    }

    private static String encryptForUpload(String inputStr, String key) {
        if (inputStr != null && key != null) {
            Random randomInstance = new Random();
            int firstRandom = randomInstance.nextInt(1000) % 8 + 1;
            int secondRandom = randomInstance.nextInt(1000) % 255 + 1;

            int checkByteSize = secondRandom / 100 + (secondRandom % 100) / 10 + secondRandom % 10;
            if (checkByteSize >= 10) {
                checkByteSize = checkByteSize / 10 + checkByteSize % 10;
            }

            String keyHash = hashToHex(key).toLowerCase();
            byte[] keyByte = keyHash.getBytes();
            byte[] inByte = inputStr.getBytes();
            int inByteLength = inByte.length;
            int checkByteIndex = inByteLength / 2;
            byte[] resByte = new byte[inByteLength + 2 + checkByteSize];
            byte[] tempByte = new byte[inByteLength];
            int temp;

            resByte[0] = (byte) firstRandom;
            resByte[1] = (byte) secondRandom;

            // Swap the two halves of the input
            byte hash;
            for (int i = 0; i < checkByteIndex; ++i) {
                hash = inByte[i];
                inByte[i] = inByte[checkByteIndex + i];
                inByte[checkByteIndex + i] = hash;
            }

            int kByte = 0;
            hash = (byte) secondRandom;

            for (temp = 0; temp < checkByteSize; ++temp) {
                byte randByte = (byte) (randomInstance.nextInt(1000) % 256);
                resByte[resByte.length - 1 - temp] = randByte;
                hash ^= randByte;
            }

            for (temp = 0; temp < inByte.length; ++temp) {
                if (kByte >= keyByte.length) {
                    kByte = 0;

                    int e;
                    for (e = 0; e < checkByteSize; ++e) {
                        if (temp + e < inByte.length) {
                            tempByte[temp + e] = inByte[temp + e];
                        }
                    }

                    temp += e - 1;
                } else {
                    tempByte[temp] = (byte) (inByte[temp] ^ keyByte[kByte] ^ hash ^ kByte ^ firstRandom ^ 195);
                    ++kByte;
                }
            }

            for (temp = 0; temp < tempByte.length; ++temp) {
                resByte[temp + 2] = tempByte[temp];
            }
            resByte = Base642.encode(resByte);
            return new String(resByte);
        } else {
            return null;
        }
    }

    public static String encryptAes(String inputStr, String key, String instance) {
        if (inputStr != null && key != null && instance != null) {
            try {
                byte[] keyBytes = base64Decode(key);
                if (keyBytes == null) {
                    return null;
                } else {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(instance);
                    SecureRandom secureRandom;
                    if (PermissionUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                        secureRandom = SecureRandom.getInstance("", "Crypto");
                    } else {
                        secureRandom = SecureRandom.getInstance("");
                    }

                    secureRandom.setSeed(keyBytes);
                    keyGenerator.init(128, secureRandom);
                    SecretKey secretKeySpec = keyGenerator.generateKey();
                    Cipher cipher = Cipher.getInstance(instance);
                    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

                    byte[] cipherByteArray = cipher.doFinal(inputStr.getBytes("utf-8"));
                    if (cipherByteArray == null) {
                        return "";
                    } else {
                        StringBuffer stringBuffer = new StringBuffer();

                        int i;
                        String hexStr;
                        for (i = 0; i < cipherByteArray.length; ++i) {
                            hexStr = Integer.toHexString(cipherByteArray[i] & 255);
                            if (hexStr.length() == 1) {
                                hexStr = "0" + hexStr;
                            }

                            stringBuffer.append(hexStr.toUpperCase());
                        }

                        return stringBuffer.toString();
                    }
                }
            } catch (Exception e) {
                Logger.logDebug("CipherUtil", "");
                if (Logger.printStackEnabled) {
                    e.printStackTrace();
                }
                return null;
            }
        } else {
            return null;
        }
    }

    public static String decryptAes(String inputStr, String key, String instance) {
        if (inputStr != null && key != null && instance != null) {
            try {
                byte[] keyBytes = base64Decode(key);
                if (keyBytes == null) {
                    return null;
                } else {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(instance);
                    SecureRandom secureRandom;
                    if (PermissionUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                        secureRandom = SecureRandom.getInstance("", "Crypto");
                    } else {
                        secureRandom = SecureRandom.getInstance("");
                    }

                    secureRandom.setSeed(keyBytes);
                    keyGenerator.init(128, secureRandom);

                    SecretKey secretKeySpec = keyGenerator.generateKey();
                    Cipher cipher = Cipher.getInstance(instance);
                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                    byte[] cipherByteArray = null;
                    if (inputStr != null && inputStr.length() > 0) {
                        cipherByteArray = new byte[inputStr.length() / 2];

                        for (int i = 0; i < inputStr.length() / 2; ++i) {
                            int subInt1 = Integer.parseInt(inputStr.substring(i * 2, i * 2 + 1), 16);
                            int subInt2 = Integer.parseInt(inputStr.substring(i * 2 + 1, i * 2 + 2), 16);
                            cipherByteArray[i] = (byte) ((subInt1 << 4) + subInt2);
                        }
                    }
                    return new String(cipher.doFinal(cipherByteArray));
                }
            } catch (BadPaddingException e) {
                Logger.logDebug("CipherUtil", "BadPaddingException");
                return null;
            } catch (Exception e) {
                Logger.logDebug("CipherUtil", "AES Error！");
                if (Logger.printStackEnabled) {
                    e.printStackTrace();
                }
                return null;
            }
        } else {
            return null;
        }
    }

    public static String hashToHex(String inputStr) {
        String resultStr = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(inputStr.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();

            for (int i = 0; i < digest.length; ++i) {
                if ((digest[i] & 255) < 16) {
                    stringBuffer.append("0");
                }

                stringBuffer.append(Integer.toHexString(255 & digest[i]));
            }

            resultStr = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.logDebug("CipherUtil", "");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }

        }

        return resultStr;
    }

    public static byte[] base64Decode(String s) {
        if (s == null) {
            return null;
        } else {
            try {
                return Base64.decode(s, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    public static String base64Encode(byte[] inputByte) {
        if (inputByte == null) {
            return null;
        } else {
            return Base64.encodeToString(inputByte, Base64.DEFAULT);
        }
    }

    public static Object invokeMethod(Method method, Object[] params) {
        Object resultObject = null;
        if (method != null) {
            try {
                resultObject = method.invoke(null, params);
            } catch (Exception e) {
                Logger.logDebug("ClassUtil", "invoke请求执行失败！");
                if (Logger.printStackEnabled) {
                    e.printStackTrace();
                }
            }
        }
        return resultObject;
    }

    public static Method getMethod(Class classType, String methodName, Class[] params) {
        if (classType == null) {
            return null;
        } else {
            Method resultMethod = null;
            try {
                resultMethod = classType.getMethod(methodName, params);
            } catch (NoSuchMethodException e) {
                Logger.logDebug("ClassUtil", methodName);
            }
            return resultMethod;
        }
    }
}
