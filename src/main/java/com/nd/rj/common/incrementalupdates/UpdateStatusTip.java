/*
 * Shows each UpdateStatus posted on an EventBus as a long toast using the enum's own text, from
 * registerEvent until unRegisterEvent.
 */
package com.nd.rj.common.incrementalupdates;

import android.content.Context;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

public class UpdateStatusTip {
    private Context mCtx;

    public UpdateStatusTip(Context ctx) {
        mCtx = ctx;
    }

    public void registerEvent(EventBus eb) {
        eb.register(this, getEventType());
    }

    public void unRegisterEvent(EventBus eb) {
        eb.unregister(this, getEventType());
    }

    private Class<?> getEventType() {
        return UpdateStatus.class;
    }

    /**
     * Runs on the main thread, as toasts require, even when the status was posted from the worker
     * thread.
     */
    public void onEventMainThread(UpdateStatus status) {
        Toast.makeText(mCtx, status.toString(), Toast.LENGTH_LONG).show();
    }
}
