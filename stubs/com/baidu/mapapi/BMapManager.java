// Stand-in for the Baidu map SDK (a renderer): the map engine. It needs no key check or network,
// so init always succeeds; it keeps its key, listener and run state.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private String key;
    private MKGeneralListener listener;
    private boolean started = false;

    public BMapManager(Context context) {
    }

    public boolean init(String key, MKGeneralListener listener) {
        this.key = key;
        this.listener = listener;
        return true;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public void destroy() {
        started = false;
        listener = null;
    }
}
