/*
 * Searches the server for a keyword in the current city and lists the results. The first keyword
 * comes from the intent extra "key" and is searched at once in onCreate. The search button
 * searches again with the trimmed text from the edit box and saves any non-empty keyword to
 * history through AppDBManager. SearchTask posts city and key, parses the reply into HotSearchBean
 * objects and refills the list that the adapter shows. Tapping a result whose sign is "1" opens
 * ShopNameActivity and sets the global channel first.
 */
package com.mivotro.chinatelecom114.ui.near;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.adapter.NearSearchMainAdapter;
import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.homepage.HotSearchBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.shop.ShopNameActivity;
import com.mivotro.chinatelecom114.utils.AppDBManager;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 */
public class SearchMainActivity extends InitHeaderActivity implements View.OnClickListener {

    /**
     * Set on the UI thread before each SearchTask starts and read by that task in the background.
     */
    private String key;

    private EditText edt;
    private Button searchBtn;
    private ListView _listview;

    /**
     * The adapter keeps this same instance, so results are changed in place and never replaced by
     * a new list.
     */
    private List<HotSearchBean> hotSearchList = new ArrayList<HotSearchBean>();
    private NearSearchMainAdapter _adapter;
    private AppDBManager app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_search_main);

        // If the extra is absent, key is null and the first search is sent with that null key.
        key = getIntent().getStringExtra("key");

        initView();

        new SearchTask().execute();
    }

    private void initView() {

        initHeader("热门搜索");
        app = new AppDBManager(this);

        _listview = (ListView) findViewById(R.id.listview);
        setListView();

        searchBtn = (Button) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);
        edt = (EditText) findViewById(R.id.search_edt);
        edt.setText(key);

    }

    private void setListView() {
        _adapter = new NearSearchMainAdapter(this, hotSearchList);
        _listview.setAdapter(_adapter);
        _listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only results with sign "1" open a shop page; taps on any other result do
                // nothing.
                if (hotSearchList.get(position).getSign().equals("1")) {
                    Intent intent = new Intent(SearchMainActivity.this, ShopNameActivity.class);
                    intent.putExtra("sId", hotSearchList.get(position).getId());

                    ChinaNetApp.typeStr = getChannelByType(hotSearchList.get(position).getType());

                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Same code-to-channel mapping as the map overlay; unknown codes give an empty string.
     */
    private String getChannelByType(String type) {
        String channel = "";
        if (type.equals("1")) {
            channel = "yanqing";
        } else if (type.equals("2")) {
            channel = "ktv";
        } else if (type.equals("3")) {
            channel = "snack";
        } else if (type.equals("4")) {
            channel = "findaunt";
        } else if (type.equals("5")) {
            channel = "flower";
        } else if (type.equals("6")) {
            channel = "cake";
        } else if (type.equals("7")) {
            channel = "spring";
        }
        return channel;
    }

    @Override
    public void onClick(View v) {
        if (v == searchBtn) {
            key = edt.getText().toString().trim();
            // Empty input still triggers a search below, but it is not stored in history.
            if (!"".equals(key)) {
                // 保存到历史记录
                app.addHistory(key);
            }
            new SearchTask().execute();
        }
    }

    private class SearchTask extends AsyncTask<Void, Void, List<Object>> {

        @Override
        protected void onPreExecute() {
            // The dialog shows no message; onPostExecute stops it whether or not the search
            // succeeded.
            CustomProgressDialog.createDialog(SearchMainActivity.this, "");
            super.onPreExecute();
        }

        @Override
        protected List<Object> doInBackground(Void... params) {

            // Stays null if the request or the parsing throws, and onPostExecute treats that as no
            // results.
            List<Object> objects = null;

            String url = "http://203.0.113.10/114Manage/api/act_Main_search.do";
            Map<String, String> params_map = new HashMap<String, String>();
            params_map.put("city", ChinaNetApp.cityName);
            params_map.put("key", key);
            try {
                System.out.println("SearchMainActivity --------->" + url + "?city=" + ChinaNetApp.cityName + "&key=" + key);
                String jsonData = HttpConBase.getJsonByPost(url, params_map, "utf-8");
                System.out.println("SearchMainActivity --------->" + jsonData);
                objects = ParseJsonCommon.parseJson(jsonData, HotSearchBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return objects;

        }

        @Override
        protected void onPostExecute(List<Object> result) {
            CustomProgressDialog.stopProgressDialog();
            // Cleared before refilling, so a failed or empty search leaves the list empty rather
            // than showing the old results.
            hotSearchList.clear();
            if (result != null && result.size() > 0) {
                for (Object object : result) {
                    hotSearchList.add((HotSearchBean) object);
                }
            } else {
                Toast.makeText(SearchMainActivity.this, "无信息", Toast.LENGTH_SHORT).show();
            }
            // Called in both branches so the list view also updates when it has been emptied.
            _adapter.notifyDataSetChanged();
        }

    }
}
