package cn.lorreren.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.lorreren.android.config.Config;
import cn.lorreren.android.device.DeviceInfoUtil;
import cn.lorreren.android.device2.CollectionStatus;

public final class PrefsStore
{
    /**
     * Shared statics that every call overwrites, so they hold whichever file was opened last.
     */
    private static SharedPreferences prefs = null;
    private static Editor editor = null;

    public static Editor getEditor(Context context)
    {
        prefs = context.getApplicationContext().getSharedPreferences("fm_shared", 0);
        editor = prefs.edit();
        return editor;
    }

    public static SharedPreferences getDefaultPrefs(Context context)
    {
        return getNamedPrefs(context, "fm_shared");
    }

    public static SharedPreferences getNamedPrefs(Context context, String s)
    {
        prefs = context.getApplicationContext().getSharedPreferences(s, 0);
        return prefs;
    }

    /**
     * A null status is replaced by a fresh one. The state is stored as base64 of its
     * default-charset bytes and the label through encryptLocal, and commit writes synchronously.
     */
    public static void saveSession(Context context, CollectionStatus collectionstatus)
    {
        if(collectionstatus == null)
            collectionstatus = new CollectionStatus();
        long lastUpdate = collectionstatus.lastUpdate;
        String state = collectionstatus.state;
        String label = collectionstatus.label;
        // state must be non-null here, or getBytes throws.
        state = DeviceInfoUtil.base64Encode(state.getBytes());
        label = DeviceInfoUtil.encryptLocal(label);
        editor = getEditor(context);
        editor.putLong("pre", lastUpdate);
        editor.putString("ses", state);
        editor.putString("demote", label);
        editor.commit();
    }

    /**
     * Reverses saveSession. A missing "ses" reads as the sentinel "-1", which is kept undecoded in
     * state.
     */
    public static CollectionStatus loadSession(Context context)
    {
        CollectionStatus collectionstatus = new CollectionStatus();
        boolean sessionMissing = false;
        boolean placeholderLabel = true;
        prefs = getNamedPrefs(context, "fm_shared");
        collectionstatus.lastUpdate = prefs.getLong("pre", -1L);
        String state = prefs.getString("ses", "-1");
        if(state.equals("-1"))
        {
            sessionMissing = true;
        } else
        {
            state = new String(DeviceInfoUtil.base64Decode(state));
        }
        collectionstatus.state = state;
        String label = prefs.getString("demote", null);
        // A missing or undecryptable label falls back to the placeholder text but leaves
        // placeholderLabel false, so the status always comes out enabled.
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
            if(!label.equalsIgnoreCase("XX||XX||XX||XX||XX"))
                placeholderLabel = false;
        }
        long lastUpdate = collectionstatus.lastUpdate;
        // For example, with timeoutMillis at 60000 and the session saved 90000 ms ago, the session
        // counts as expired.
        long elapsed = System.currentTimeMillis() - lastUpdate;
        // Only a stored, unexpired session carrying the placeholder label stays disabled.
        if(sessionMissing || lastUpdate == -1L || Config.timeoutMillis < elapsed || !placeholderLabel)
            collectionstatus.enabled = true;
        else
            collectionstatus.enabled = false;
        return collectionstatus;
    }
}
