/*
 * Sends form-encoded POST requests and hands back the outcome as one string. `requestProfile`
 * builds a profile URL whose query carries the partner code, bundle id and SDK version from
 * `FMAgent`; `post` takes the caller's URL as given. Both call `doPost`, which encodes the map as
 * the body, connects with no proxy and 5-second timeouts, and reads the reply. The string is the
 * response body on HTTP 200, a status message on any other code, or `Logger.describeException`
 * text after an exception. Callers therefore get a string on every path and must inspect its
 * content to tell success from failure.
 */
package cn.lorreren.android.net;

import cn.lorreren.android.FMAgent;
import cn.lorreren.android.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public final class HttpHelper {
    /**
     * Captured once, when the class loads, from the platform default; `doPost` sets this same
     * instance on every HTTPS connection, so later changes to the default do not reach it.
     */
    private static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Returns null instead of throwing on a malformed string; `doPost` does not check for null, so
     * the `getProtocol` call throws and its catch block builds the reply.
     */
    private static URL toUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            Logger.logDebug("HttpHelper", "string to url error");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * debugFlag only picks which of the two hosts is called.
     */
    public static String requestProfile(boolean debugFlag, Map<String, String> map) {
        String url = debugFlag ? "https://api.service.example/android/profile.json?partner=" + FMAgent.partnerCode + "&bundle=" + FMAgent.bundleId
                + "&version=" + FMAgent.getVersion() : "https://api-test.service.example/android/profile.json?partner="
                + FMAgent.partnerCode + "&bundle=" + FMAgent.bundleId + "&version=" + FMAgent.getVersion();
        return doPost(url, map);
    }

    public static String post(String url, Map<String, String> map) {
        return doPost(url, map);
    }

    /**
     * Every path returns text: the joined body lines, "request failed ,response status:N", or
     * exception details from `Logger.describeException`.
     */
    private static final String doPost(String url, Map<String, String> map) {
        HttpURLConnection httpUrlConnection = null;
        HttpsURLConnection httpsUrlConnection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Entries with null values are dropped, keys are written as they are, and values are
            // URL-encoded as UTF-8, e.g. {a:"x y", b:null} gives "a=x+y&" before trimming.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                }
            }
            // Removes the trailing '&'; an empty map leaves an empty body, which is still posted.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            URL postUrl = toUrl(url);
            if (postUrl.getProtocol().toLowerCase().equals("https")) {
                // `Proxy.NO_PROXY` makes the connection go direct, ignoring any system proxy
                // settings.
                httpsUrlConnection = (HttpsURLConnection) postUrl.openConnection(Proxy.NO_PROXY);
                httpUrlConnection = httpsUrlConnection;
                httpsUrlConnection.setHostnameVerifier(hostnameVerifier);
            } else {
                httpUrlConnection = (HttpURLConnection) postUrl.openConnection(Proxy.NO_PROXY);
            }
            httpUrlConnection.setConnectTimeout(5000);
            httpUrlConnection.setReadTimeout(5000);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setRequestMethod("POST");
            outputStream = httpUrlConnection.getOutputStream();
            // `getBytes()` uses the platform charset; the encoded values are ASCII, but keys are
            // sent as given.
            outputStream.write(sb.toString().getBytes());
            outputStream.flush();
            // Sends the request and blocks until a status arrives or the 5-second timeouts expire;
            // a timeout throws into the catch below.
            int responseStatus = httpUrlConnection.getResponseCode();
            if (responseStatus == HttpURLConnection.HTTP_OK) {
                inputStream = httpUrlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder response = new StringBuilder();
                String line;
                // `readLine` strips line terminators, so a multi-line body comes back joined with
                // no separators.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                return response.toString();
            } else {
                String resultMsg = "request failed ,response status:" + responseStatus;
                Logger.logDebug("HttpHelper", resultMsg);
                return resultMsg;
            }
        } catch (Exception e) {
            Logger.logDebug("HttpHelper", "post请求执行失败！");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
            return Logger.describeException(e);
        } finally {
            // Only the two streams are closed here; if closing throws, this return replaces
            // whatever value the try block was returning.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Logger.logDebug("HttpHelper", "Stream close error！");
                if (Logger.printStackEnabled) {
                    e.printStackTrace();
                }
                return Logger.describeException(e);
            }
        }
    }
}
