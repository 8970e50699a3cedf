/*
 * Wraps the app's private "fm_shared" SharedPreferences and stores a CollectionStatus in it. Every
 * accessor reassigns the static prefs and editor fields, so these hold whatever was fetched last
 * and are shared by all callers. saveSession encodes the status into the keys "pre", "ses" and
 * "demote". loadSession reads those keys back, decodes them with DeviceInfoUtil, and derives the
 * enabled flag from whether a session is present, its age against Config.timeoutMillis, and its
 * label.
 */
package cn.lorreren.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.lorreren.android.config.Config;
import cn.lorreren.android.device.DeviceInfoUtil;
import cn.lorreren.android.device2.CollectionStatus;

public final class PrefsStore
{
    private static SharedPreferences prefs = null;
    private static Editor editor = null;

    /**
     * Always opens "fm_shared" and creates a new Editor on each call, so edits pending on an
     * earlier editor are not carried over.
     */
    public static Editor getEditor(Context context)
    {
        prefs = context.getApplicationContext().getSharedPreferences("fm_shared", Context.MODE_PRIVATE);
        editor = prefs.edit();
        return editor;
    }

    public static SharedPreferences getDefaultPrefs(Context context)
    {
        return getNamedPrefs(context, "fm_shared");
    }

    public static SharedPreferences getNamedPrefs(Context context, String name)
    {
        // The preferences are looked up through the application context, so the same named store
        // is returned whichever Context the caller passes.
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * A null status is replaced by a fresh one. The session id is stored as base64 of its
     * default-charset bytes and the label through encryptLocal, and commit writes synchronously.
     */
    public static void saveSession(Context context, CollectionStatus collectionstatus)
    {
        if(collectionstatus == null)
            collectionstatus = new CollectionStatus();
        long lastUpdate = collectionstatus.lastUpdate;
        String sessionId = collectionstatus.sessionId;
        String label = collectionstatus.label;
        // sessionId must be non-null here, or getBytes throws.
        sessionId = DeviceInfoUtil.base64Encode(sessionId.getBytes());
        label = DeviceInfoUtil.encryptLocal(label);
        editor = getEditor(context);
        editor.putLong("pre", lastUpdate);
        editor.putString("ses", sessionId);
        editor.putString("demote", label);
        editor.commit();
    }

    /**
     * Reverses saveSession. A missing "ses" reads as the sentinel "-1", which is kept undecoded in
     * sessionId.
     */
    public static CollectionStatus loadSession(Context context)
    {
        CollectionStatus collectionstatus = new CollectionStatus();
        boolean sessionMissing = false;
        boolean placeholderLabel = true;
        prefs = getNamedPrefs(context, "fm_shared");
        // -1 means nothing was ever saved, and the enabled check below tests for it.
        collectionstatus.lastUpdate = prefs.getLong("pre", -1L);
        String sessionId = prefs.getString("ses", "-1");
        if(sessionId.equals("-1"))
        {
            sessionMissing = true;
        } else
        {
            sessionId = new String(DeviceInfoUtil.base64Decode(sessionId));
        }
        collectionstatus.sessionId = sessionId;
        String label = prefs.getString("demote", null);
        // A missing label and a label that decryptLocal cannot recover both get the placeholder
        // text. Both also set placeholderLabel to false, which forces enabled to true.
        if(label == null)
        {
            collectionstatus.label = "XX||XX||XX||XX||XX";
            placeholderLabel = false;
        } else
        if((label = DeviceInfoUtil.decryptLocal(label)) == null)
        {
            collectionstatus.label = "XX||XX||XX||XX||XX";
            placeholderLabel = false;
        } else
        {
            collectionstatus.label = label;
            // A stored label equal to the placeholder, ignoring case, is the only path that leaves
            // placeholderLabel true.
            if(!label.equalsIgnoreCase("XX||XX||XX||XX||XX"))
                placeholderLabel = false;
        }
        long lastUpdate = collectionstatus.lastUpdate;
        // Suppose Config.timeoutMillis is 60000 and the last save was 90000 ms ago. Then 60000 <
        // 90000, so the session counts as expired and enabled becomes true.
        long elapsed = System.currentTimeMillis() - lastUpdate;
        // Only a stored, unexpired session carrying the placeholder label stays disabled.
        if(sessionMissing || lastUpdate == -1L || Config.timeoutMillis < elapsed || !placeholderLabel)
            collectionstatus.enabled = true;
        else
            collectionstatus.enabled = false;
        return collectionstatus;
    }
}
