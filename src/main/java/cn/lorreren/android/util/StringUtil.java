/*
 * Stateless helpers used across this package. They split text into pieces, test for emptiness and
 * supply null defaults, and check a JSON reply for success. They also format IPv4 addresses and
 * netmasks from ints, test list membership (PermissionUtil.hasPermission uses this), write bytes
 * as hex and validate IPv4 text.
 */
package cn.lorreren.android.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class StringUtil
{
    /**
     * Each octet accepts 0–255. 25[0-5] covers 250–255, 2[0-4]\d covers 200–249, and [0-1]?\d?\d
     * covers 0–199, including leading zeros such as "01". The anchors require exactly four dotted
     * groups.
     */
    private static final Pattern IPV4_PATTERN = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");

    /**
     * Returns a raw List of String pieces. Null or empty text gives an empty list, a null or empty
     * delimiter gives the whole text as one element, and text equal to the delimiter gives an
     * empty list.
     */
    public static List split(String text, String delimiter)
    {
        List parts = new ArrayList();
        if(text == null || text.length() == 0)
            return parts;
        if(delimiter == null || delimiter.length() == 0)
        {
            parts.add(text);
            return parts;
        }
        if(text.equals(delimiter))
            return parts;

        // Leading delimiters are skipped; empty pieces are never added.
        for(int i = 0; (i = text.indexOf(delimiter)) != -1; text = text.substring(i + delimiter.length()))
            if(i > 0)
                parts.add(text.substring(0, i));

        // The trailing piece is kept only if it is not blank, so "a, " split on "," gives ["a"].
        if(!isEmpty(text))
            parts.add(text);

        return parts;
    }

    public static boolean isEmpty(String s)
    {
        // Whitespace-only text counts as empty. The final length test is already covered by the
        // trim check.
        return s == null || s.trim().equals("") || s.length() == 0;
    }

    public static String nullToDefault(String s)
    {
        // Null and "" both become the literal text "null". Whitespace-only input is returned
        // unchanged.
        if(s == null || s.equals(""))
            s = "null";
        return s;
    }

    /**
     * True only when the fields "code" and "result" are exactly "000" and "success". Invalid JSON
     * or a missing field throws JSONException, which is logged and yields false.
     */
    public static boolean isSuccessResponse(String s)
    {
        boolean flag = false;
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            String code = jsonobject.getString("code");
            String result = jsonobject.getString("result");
            if(code.equals("000") && result.equals("success"))
                flag = true;
        }
        catch(JSONException jsonexception)
        {
            Logger.logDebug("StringUtil", (new StringBuilder()).append("json\u89e3\u6790\u5931\u8d25:").append(s).toString());
            if(Logger.printStackEnabled)
                jsonexception.printStackTrace();
        }
        return flag;
    }

    public static String intToIp(int address)
    {
        StringBuilder builder=new StringBuilder();
        builder
                .append(address & 0xff)
                .append(".")
                .append((address >> 8) & 0xff)
                .append(".")
                .append((address >> 16) & 0xff)
                .append(".")
                .append(address >>> 24);
        return builder.toString();
    }

    public static String prefixToNetmask(int prefixLength)
    {
        Logger.logDebug("StringUtil", "mask:" + prefixLength);
        int mask = prefixLength == 0 ? 0 : -1 << 32 - prefixLength;
        StringBuilder builder=new StringBuilder();

        builder
                .append(mask >>> 24 & 0xff)
                .append(".")
                .append(mask >> 16 & 0xff)
                .append(".")
                .append(mask >> 8 & 0xff)
                .append(".")
                .append(mask & 0xff);
        return builder.toString();
    }

    /**
     * Calls equals on each candidate, so the match is exact and case-sensitive, and a null s never
     * matches.
     */
    public static boolean containsAny(String s, String... values)
    {
        for(String candidate : values)
        {
            if(candidate.equals(s))
                return true;
        }

        return false;
    }

    /**
     * Writes colon-separated, two-digit lowercase hex, so {0x0A, (byte) 0xFF} gives "0a:ff". null
     * or an empty array gives "".
     */
    public static String bytesToHex(byte bytes[])
    {
        if(bytes != null && bytes.length > 0)
        {
            StringBuffer stringbuffer = new StringBuffer(bytes.length);
            for(byte b : bytes)
            {
                String hex = Integer.toHexString(b & 0xff);
                if(hex.length() == 1)
                {
                    stringbuffer.append("0").append(hex);
                } else
                {
                    stringbuffer.append(hex);
                }
                stringbuffer.append(":");
            }

            // Cuts off the colon that the loop appends after the last byte.
            return stringbuffer.substring(0, stringbuffer.length() - 1);
        }
        return "";
    }

    public static boolean isIPv4Address(String s)
    {
        return IPV4_PATTERN.matcher(s).matches();
    }
}
