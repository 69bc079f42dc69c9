/*
 * Queues sync tasks onto one daemon thread and runs them in submission order. For each item a
 * fresh handler chain and ChainModel are built, every handler gets the model and a callback that
 * maps its progress into the task's overall percentage, and the task hears either onFailed once or
 * onSuccess after the last item.
 */
package com.talvetra.resdownloader.manager;

import com.talvetra.resdownloader.DynamicResourceApi;
import com.talvetra.resdownloader.DynamicResourceItem;
import com.talvetra.resdownloader.chain.ChainHandler;
import com.talvetra.resdownloader.chain.ChainModel;
import com.talvetra.resdownloader.chain.DownloadPatchHandler;
import com.talvetra.resdownloader.chain.UpdateConfigHandler;
import com.talvetra.resdownloader.log.ResourceLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs sync tasks one after another on a background thread. Each item goes through the handler
 * chain, higher gravity first (download, then config save); the first handler that returns false
 * ends the task with the error its ChainModel holds.
 */
public class SyncResourceCenter {

    /**
     * Daemon threads, so pending syncs don't keep the process from exiting.
     */
    private static final java.util.concurrent.ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "SyncResource");
        t.setDaemon(true);
        return t;
    };

    private static final SyncResourceCenter INSTANCE = new SyncResourceCenter();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(DAEMON);

    public static SyncResourceCenter getInstance() {
        return INSTANCE;
    }

    public void execute(final SyncResourceTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runTask(task);
            }
        });
    }

    List<ChainHandler> buildChain() {
        List<ChainHandler> chain = new ArrayList<>();
        chain.add(new UpdateConfigHandler());
        chain.add(new DownloadPatchHandler());
        // b minus a sorts by gravity, highest first.
        Collections.sort(chain, (a, b) -> b.getGravity() - a.getGravity());
        return chain;
    }

    void runTask(final SyncResourceTask task) {
        // Without a context no file path can be built, so the task fails before any handler runs.
        if (ResDownloaderSDK.sContext == null) {
            task.onFailed(DynamicResourceConstants.ERROR_TYPE_OTHER, "ResDownloaderSDK not initialised");
            return;
        }
        final int count = task.mItems.length;
        for (int i = 0; i < count; i++) {
            DynamicResourceItem item = task.mItems[i];
            ChainModel model = new ChainModel();
            final int index = i;
            // A new chain per item, so no handler state carries over from the previous item.
            for (ChainHandler handler : buildChain()) {
                handler.setChainModel(model);
                handler.setChainCallback(new ChainHandler.ChainCallback() {
                    @Override
                    public void onProcess(float process, double speed, ChainHandler h) {
                        // Spreads item progress over the task: with 4 items, item index 1 at 50 %
                        // gives (100 + 50) / 4 = 37.
                        task.onProcess((int) ((index * 100 + process) / count), speed);
                    }
                });
                boolean goOn;
                try {
                    goOn = handler.handle(item);
                } catch (Exception e) {
                    // A thrown exception counts as a stop, recorded as an uncaught error.
                    model.setE(DynamicResourceConstants.ERROR_TYPE_UN_CATCH, e);
                    goOn = false;
                }
                if (!goOn) {
                    DynamicResourceApi.uploadSyncFailLog(item, model);
                    ResourceLogger.logResource(ResourceLogger.EVENT_RESOURCE_DOWN, ResourceLogger.RESULT_FAIL,
                            String.valueOf(model.getErrorCode()));
                    task.onFailed(model.getErrorCode(), model.getErrorMsg());
                    // Items after the failing one are not synced.
                    return;
                }
            }
        }
        // Reached only when every handler of every item went on; an empty item list succeeds at
        // once.
        task.onSuccess();
    }
}
