// Stand-in for the Baidu location SDK (a device service): reports the fix held in LocationSettings
// to the registered listeners, on the main looper, once after start() and once after each
// requestLocation()/requestPoi() while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started = false;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Starts the device; a client that is already started is left as it is. */
    public void start() {
        if (!started) {
            started = true;
            report(false);
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** @return 0 when a fix will be reported, 1 when the client is not started */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        report(false);
        return 0;
    }

    /** @return 0 when a fix will be reported, 1 when the client is not started */
    public int requestPoi() {
        if (!started) {
            return 1;
        }
        report(true);
        return 0;
    }

    /**
     * Reports the fix on the main looper. It is read from the settings when it is reported, and
     * dropped if the client was stopped meanwhile.
     */
    private void report(final boolean poi) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = LocationSettings.currentFix();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    if (poi) {
                        listener.onReceivePoi(fix);
                    } else {
                        listener.onReceiveLocation(fix);
                    }
                }
            }
        });
    }
}
