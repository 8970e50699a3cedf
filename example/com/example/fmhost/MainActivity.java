package com.example.fmhost;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.lorreren.android.FMAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * A host app's use of the SDK: set it up when the screen opens, ask for the token when the user
 * signs in, and release it when the screen goes away.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FMAgent.info(true);
        FMAgent.debug(false);
        FMAgent.error(false);
        FMAgent.initWithrequestPermissions(this, true);

        // No partnerCode option: the SDK takes PARTNER_CODE from this app's manifest.
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("skipGps", 0);
        options.put("initIntervalTime", 10 * 60 * 1000);
        FMAgent.initWithOptions(this, false, options);
    }

    /** Called when the user signs in: the token goes to the app's own server with the request. */
    public String signIn() {
        String token = FMAgent.onEvent(this);
        Log.i("FMHost", "token: " + token);
        Log.i("FMHost", "session id: " + FMAgent.getSession_ID() + ", SDK " + FMAgent.getVersion());
        return token;
    }

    @Override
    protected void onDestroy() {
        FMAgent.finish();
        super.onDestroy();
    }
}
