package com.example.fmhost;

import cn.lorreren.android.collector.AppInfoGatherer;
import cn.lorreren.android.collector.BaseInfoGatherer;
import cn.lorreren.android.collector.BuildInfoGatherer;
import cn.lorreren.android.collector.ConfigInfoGatherer;
import cn.lorreren.android.collector.PhoneStateGatherer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import uploadstub.UploadServer;

/**
 * Runs the example app under Robolectric, the host here, against the upload stand-in:
 * mvn -q test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        UploadServer.start();
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();

        // The user signs in a moment later, once the collectors are through.
        for (int i = 0; i < 500 && !(ConfigInfoGatherer.finished && PhoneStateGatherer.completed
                && BuildInfoGatherer.finished && BaseInfoGatherer.finished && AppInfoGatherer.finished); i++) {
            Thread.sleep(20);
        }
        screen.get().signIn();
        screen.pause().stop().destroy();
        UploadServer.stop();
    }
}
