// Stand-in for the Baidu POI search SDK (a server): searches the place list shipped in PoiTable by
// city and keyword, and answers onGetPoiResult on the main looper: error 0 with the matches, or
// error 100 with an empty list when nothing matches.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;

public class MKSearch {
    /** The SDK's result type for a list of places. */
    private static final int TYPE_POI_LIST = 11;
    private static final int ERROR_RESULT_NOT_FOUND = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    /**
     * Finds the places in city (with or without a trailing "市") whose name or address contains key.
     *
     * @return 0: the search was sent
     */
    public int poiSearchInCity(String city, String key) {
        final ArrayList<MKPoiInfo> matches = PoiTable.search(city, key);
        final MKSearchListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetPoiResult(new MKPoiResult(matches), TYPE_POI_LIST,
                        matches.isEmpty() ? ERROR_RESULT_NOT_FOUND : 0);
            }
        });
        return 0;
    }
}
