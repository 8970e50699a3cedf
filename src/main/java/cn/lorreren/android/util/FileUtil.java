/*
 * Probes the device environment: checks for listed file paths, reads selected key/value lines from
 * text files, runs commands, and looks for runnable su binaries. Each method catches its own
 * errors, logs them through `Logger`, and returns a fallback instead of throwing. The fallbacks
 * are the string "null", an empty or partial map, an empty or partial string, or false. Methods
 * that start a process read its output first and then wait for it to exit.
 */
package cn.lorreren.android.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 操作文件工具类
 */
public final class FileUtil {

    /**
     * @desc Linux文件检测,是否运行在模拟器中
     */
    private static final String[] emulatorPaths = new String[] {
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq",
    };

    /**
     * @desc 判断是否存在模拟器相关文件
     * @remark 返回命中的下标,以逗号分隔;第7项在文件不存在时计入;均未命中返回"null"
     */
    public static String getEmulatorFlags() {
        String flag = "";
        try {
            for (int i = 0; i < emulatorPaths.length; i++) {
                if (new File(emulatorPaths[i]).exists()) {
                    // Index 7 is inverted: it counts when the file is absent, not when present. If
                    // only index 3 exists and index 7 is missing, the result is "3,7".
                    if (i == 7) {
                        continue;
                    }
                    // With `flag` still empty, the int index is appended alone; later hits are
                    // prefixed with a comma.
                    flag += (flag.length() > 0) ? ("," + i) : i;
                } else {
                    if (i == 7) {
                        flag += (flag.length() > 0) ? ("," + i) : i;
                    }
                }
            }
            if (StringUtil.isEmpty(flag)) {
                // The literal four-letter string "null", not a null reference, is returned when
                // nothing matched or an exception occurred.
                flag = "null";
            }
            return flag;
        } catch (Exception e) {
            Logger.logDebug("FileUtil", "查询Linux文件异常");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
        }
        return "null";
    }

    /**
     * @desc 读取文件中指定参数值
     * @remark structure: 1. key=value 2. key value
     */
    public static Map<String, String> readKeyValues(String filePath, List<String> fields, String divider) {
        Map<String, String> map = new HashMap<String, String>();
        BufferedReader bufReader = null;
        // A null path, null fields or a missing file returns an empty map without opening
        // anything.
        if (filePath == null || fields == null || !new File(filePath).exists()) {
            return map;
        }
        try {
            bufReader = new BufferedReader(new FileReader(new File(filePath)));
            String line;
            while ((line = bufReader.readLine()) != null) {
                // With a divider, the first piece trimmed is the key and the second trimmed is the
                // value, e.g. "key=value" with "=" stores key→"value"; further pieces are ignored
                // and a later line with the same key overwrites.
                if (!StringUtil.isEmpty(divider)) {
                    List<String> strs = StringUtil.split(line, divider);
                    if (!strs.isEmpty()) {
                        String key = strs.get(0).trim();
                        if (key.length() != 0) {
                            if (fields.contains(key) && strs.size() > 1) {
                                map.put(key, strs.get(1).trim());
                            }
                        }
                    }
                } else {
                    // Without a divider, the whole line is stored for each field it contains as a
                    // substring, and a later matching line overwrites an earlier one.
                    for (String key : fields) {
                        if (line.contains(key)) {
                            map.put(key, line);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logDebug("FileUtil", "读取文件中参数异常！");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                Logger.logDebug("FileUtil", "BufferedReader关闭异常！");
                if (Logger.printStackEnabled) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * @desc 执行shell指令
     */
    public static String runShellCommand(String shell) {
        Process process = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            // An empty command returns an empty string without starting a process.
            if (!StringUtil.isEmpty(shell)) {
                // `Runtime.exec(String)` splits the command on whitespace and runs it directly,
                // with no shell, so pipes and redirects are not interpreted.
                process = Runtime.getRuntime().exec(shell);
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Non-empty lines are joined with no separator.
                    if (!StringUtil.isEmpty(line)) {
                        sb.append(line);
                    }
                }
                bufferedReader.close();
            }
        } catch (IOException e) {
            Logger.logDebug("FileUtil", "执行shell命令异常！");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (process != null) {
                    // Waits for the process to exit after its output has been read; if
                    // interrupted, the process is destroyed.
                    process.waitFor();
                }
            } catch (InterruptedException e) {
                process.destroy();
                Logger.logDebug("FileUtil", "关闭process异常");
                if (Logger.printStackEnabled) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * @desc 判断Linux中是否存在"su"文件
     */
    public static boolean isRooted() {
        boolean isRooted = false;

        String su = "/system/bin/su";
        String su2 = "/system/xbin/su";
        File file = new File(su);
        // Both locations are checked, and either one passing makes the result true.
        if (file.exists() && hasSuPermission(su)) {
            isRooted = true;
        }
        file = new File(su2);
        if (file.exists() && hasSuPermission(su2)) {
            isRooted = true;
        }
        return isRooted;
    }

    /**
     * @desc 判断文件是否拥有root权限
     */
    private static boolean hasSuPermission(String su) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + su);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String info = reader.readLine();
            reader.close();
            if (info != null && info.length() >= 4) {
                // Index 3 of an `ls -l` mode string such as "-rwsr-xr-x" is the owner execute
                // slot, so 's' or 'x' there counts as runnable.
                char flag = info.charAt(3);
                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
        } catch (IOException e) {
            Logger.logDebug("FileUtil", "判断root文件权限异常！");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (process != null) {
                    process.waitFor();
                }
            } catch (InterruptedException e) {
                process.destroy();
                Logger.logDebug("FileUtil", "关闭process异常");
                if (Logger.printStackEnabled) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
