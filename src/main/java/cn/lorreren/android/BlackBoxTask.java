/*
 * Runs on the init thread started by FMAgent.init. It installs the crash handler for that thread,
 * starts the shared executor, submits five gatherers built on FMAgent.mContext, and then waits for
 * each result in the order they were submitted. Each result string is appended to one buffer,
 * which is logged when the run ends. A failure of one gatherer is logged and the wait moves on to
 * the next.
 */
package cn.lorreren.android;

import cn.lorreren.android.collector.AppInfoGatherer;
import cn.lorreren.android.collector.BaseInfoGatherer;
import cn.lorreren.android.collector.BuildInfoGatherer;
import cn.lorreren.android.collector.ConfigInfoGatherer;
import cn.lorreren.android.collector.PhoneStateGatherer;
import cn.lorreren.android.config.ThreadManager;
import cn.lorreren.android.util.CrashHandler;
import cn.lorreren.android.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 黑盒信息搜集
 */
final class BlackBoxTask implements Runnable {
    @Override
    public final void run() {

        CrashHandler crashHandler = CrashHandler.getInstance();
        // FMAgent.init assigns initThread before starting it, so this passes the very thread that
        // runs this task.
        crashHandler.init(FMAgent.initThread);

        // Must run before the submissions below, which use ThreadManager.executor.
        ThreadManager.start();
        List<Future<String>> tasks = new ArrayList<Future<String>>();
        StringBuilder completedThreadNumber = new StringBuilder();
        try {
            tasks.add(ThreadManager.executor.submit(new ConfigInfoGatherer(FMAgent.mContext)));
            tasks.add(ThreadManager.executor.submit(new PhoneStateGatherer(FMAgent.mContext)));
            tasks.add(ThreadManager.executor.submit(new BuildInfoGatherer(FMAgent.mContext)));
            tasks.add(ThreadManager.executor.submit(new BaseInfoGatherer(FMAgent.mContext)));
            tasks.add(ThreadManager.executor.submit(new AppInfoGatherer(FMAgent.mContext)));

            for (Future<String> fs : tasks) {
                try {
                    // Each get waits up to 8000 ms from its own call, so five tasks can block the
                    // loop for up to 40 s in total; a timed-out task keeps running and adds
                    // nothing to the buffer.
                    completedThreadNumber.append(fs.get(8000L, TimeUnit.MILLISECONDS));
                } catch (InterruptedException e) {
                    Logger.logDebug("FMAgent", "Thread blocking : InterruptedException");
                    if (Logger.printStackEnabled) {
                        e.printStackTrace();
                    }
                } catch (ExecutionException e) {
                    Logger.logDebug("FMAgent", "Thread blocking : ExecutionException");
                    if (Logger.printStackEnabled) {
                        e.printStackTrace();
                    }
                } catch (TimeoutException e) {
                    Logger.logDebug("FMAgent", "Thread blocking : TimeoutException");
                    if (Logger.printStackEnabled) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            // Reached when a submission or other step outside the per-future handlers throws.
            Logger.logDebug("FMAgent", "FMAgentMain thread error!");
            if (Logger.printStackEnabled) {
                e.printStackTrace();
            }
            if (ThreadManager.getState() == -1) {
                ThreadManager.shutdownNow();
            }
        } finally {
            // Runs on both paths, logging whatever results arrived before the loop ended or
            // failed.
            Logger.logInfo("FMAgent", "completed thread number: " + completedThreadNumber.toString());

            // Checked again even after shutdownNow above, so shutdown can also follow on the
            // failure path.
            if (ThreadManager.getState() == -1) {
                Logger.logDebug("FMAgent", "Shutdown Thread pool!");
                ThreadManager.shutdown();
            }
        }
    }
}
