/*
 * Detail screen that loads one item using the "activityId" and "type" extras through ActivityTask,
 * fills the header, text and image, then compares server times to pick a state. The state is a
 * per-second countdown before the start, an active buy button, or an ended marker. The countdown
 * runs a Timer task on a background thread that decrements shijianCha and posts to the main-thread
 * handler. The handler redraws six digit views or, at zero, cancels the timer and reveals the
 * button. Pressing the button sends a purchase through QiangGouTask, and a 200 response opens a
 * dialog.
 */
package com.mivotro.chinatelecom114.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.homepage.DetailActivityBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.AsyncImageView;
import com.mivotro.common.view.CustomProgressDialog;
import com.mivotro.common.view.JLDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 活动详情界面
 */
public class DetailActivity extends InitHeaderActivity implements View.OnClickListener{
    private String id;
    private String type;
    private DetailActivityBean detailActivityBean;
    private AsyncImageView _img;
    private TextView _descriptionTxt;
    private TextView _contentTxt;
    private Button _btn;
    private AsyncDownImage asyncDownImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_activity_detail);
        id=getIntent().getStringExtra("activityId");
        type = getIntent().getStringExtra("type");
        key = getIntent().getIntExtra("key", 0);
        // Views are bound only after this task succeeds, so nothing set in initView exists until
        // onPostExecute runs.
        new ActivityTask().execute();
    }

    /**
     * Called from ActivityTask.onPostExecute before any field it binds is used; the countdown
     * handler and onClick rely on these references.
     */
    private void initView(){
        huodong_shi1_txt = (TextView) findViewById(R.id.huodong_shi1_txt);
        huodong_shi2_txt = (TextView) findViewById(R.id.huodong_shi2_txt);
        huodong_fen1_txt = (TextView) findViewById(R.id.huodong_fen1_txt);
        huodong_fen2_txt = (TextView) findViewById(R.id.huodong_fen2_txt);
        huodong_miao1_txt = (TextView) findViewById(R.id.huodong_miao1_txt);
        huodong_miao2_txt = (TextView) findViewById(R.id.huodong_miao2_txt);
        jishidetail_layout = (LinearLayout) findViewById(R.id.jishidetail_layout);
        crazy_txt = (TextView) findViewById(R.id.crazy_txt);
        huodong_stop_btn = (Button) findViewById(R.id.huodong_stop_btn);

        _img = (AsyncImageView) findViewById(R.id.img);
        _descriptionTxt = (TextView) findViewById(R.id.txt);
        _contentTxt = (TextView) findViewById(R.id.content_txt);

        _btn = (Button) findViewById(R.id.btn);
        _btn.setOnClickListener(this);
    }

    private Button huodong_stop_btn;
    private TextView huodong_shi1_txt; //时间的显示控件
    private TextView huodong_shi2_txt; //时间的显示控件
    private TextView huodong_fen1_txt;//分钟的显示控件
    private TextView huodong_fen2_txt;//分钟的显示控件
    private TextView huodong_miao1_txt; //秒的显示控件
    private TextView huodong_miao2_txt; //秒的显示控件
    private TextView crazy_txt;//疯狂抢购
    private LinearLayout jishidetail_layout;
    private Date nowTime ;
    private Date huodongTime;
    private String hdTime = "2014-03-15 19:00:00";
    /**
     * Seconds left until the activity starts. HuoDongCha writes it on the main thread, the timer
     * thread decrements it, and the handler reads it.
     */
    private long shijianCha = 0;
    private Timer timer;
    private int key = 0;
    /**
     * Runs once per second on the Timer's thread and cannot touch views, so it only adjusts the
     * counter and signals the handler: what 0 to redraw, what 1 once the count has reached zero.
     */
    private TimerTask timerTask = new TimerTask(){
        @Override
        public void run() {
            // The counter starts at its full value, so the first tick shows one second less; for
            // example 90 gives 89 on the first redraw. The tick that finds 0 ends the countdown.
            if(shijianCha<=0){
                handler.sendEmptyMessage(1);
            }else{
                shijianCha--;
                handler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Created during field initialization on the main thread, so it handles messages there and may
     * update views.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                // Splits the seconds into two digits each for hours, minutes and seconds. For
                // example, 3725 gives hours 1 (0,1), minutes 62%60=2 (0,2) and seconds 5 (0,5).
                // Hours are not capped, so 100 hours or more make shi1 show more than one digit.
                int shi1 = (int) (shijianCha / 60 / 60 / 10 );
                int shi2 = (int) (shijianCha / 60 / 60 % 10);
                int fen1 = (int) (shijianCha / 60 % 60 / 10 );
                int fen2 = (int) (shijianCha / 60 % 60 % 10 );
                int miao1 = (int) (shijianCha % 60 / 10 );
                int miao2 = (int) (shijianCha % 60 % 10 );
                huodong_shi1_txt.setText(shi1+"");
                huodong_shi2_txt.setText(shi2+"");
                huodong_fen1_txt.setText(fen1+"");
                huodong_fen2_txt.setText(fen2+"");
                huodong_miao1_txt.setText(miao1+"");
                huodong_miao2_txt.setText(miao2+"");
            }else if(msg.what == 1){
                // 倒计时结束，停止计时，可以抢购
                timer.cancel();
                _btn.setVisibility(View.VISIBLE);
                crazy_txt.setVisibility(View.VISIBLE);
                jishidetail_layout.setVisibility(View.GONE);
            }
        }
    };

    private JLDialog jlDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开界面时停止倒计时
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == _btn) {
            //提交抢购数据
            new QiangGouTask().execute();

        }
    }


    private void showDialog() {
        // JLDialog calls initSetting with its window so the two options can be wired; both show
        // the same "in development" toast and close the dialog.
        jlDialog = new JLDialog(this, R.layout.layout_qianggou_dialog_item) {
            @Override
            public void initSetting(Window window) {
                TextView  zhifu_txt  = (TextView) window.findViewById(R.id.zhifu_txt);
                TextView  shoucang_txt  = (TextView) window.findViewById(R.id.shoucang_txt);
                zhifu_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(DetailActivity.this, "功能开发中", Toast.LENGTH_SHORT).show();
                        jlDialog.close();
                    }
                });
                shoucang_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(DetailActivity.this, "功能开发中", Toast.LENGTH_SHORT).show();
                        jlDialog.close();
                    }
                });
            }
        };
        jlDialog.open();
    }
    private void DetailToActivity(String type){
        if("1".equals(type)){

        }else if("2".equals(type)){

        }else if("3".equals(type)){

        }else if("4".equals(type)){

        }else if("5".equals(type)){

        }else if("6".equals(type)){

        }else if("7".equals(type)){

        }

    }

    private void HuoDongCha() {
        // All three times come from the bean as text in the yyyy-MM-dd HH:mm:ss pattern, and the
        // server-supplied current time is compared rather than the device clock.
        String nTime =  detailActivityBean.getSystemtime();
        hdTime = detailActivityBean.getActiontime();
        String endtime = detailActivityBean.getEndtime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The Timer is created on every call, even when no countdown is scheduled, so onDestroy
        // has one to cancel after this runs.
        timer = new Timer();
        try {
            nowTime=formatter.parse(nTime);
            huodongTime=formatter.parse(hdTime);
            Date endTime = formatter.parse(endtime);
            // Difference in whole seconds; for example, now 10:00:00 and start 10:01:30 give 90.
            shijianCha = (huodongTime.getTime()-nowTime.getTime())/1000;
            // Three states: before the end and not yet started counts down; before the end but
            // already started shows the buy button; at or after the end shows the stop button. A
            // difference of exactly 0 still schedules the timer, and its first tick reveals the
            // button.
            if(endTime.getTime()>nowTime.getTime()){
                if (shijianCha >=0) {
                    huodong_stop_btn.setVisibility(View.GONE);
                    _btn.setVisibility(View.GONE);
                    jishidetail_layout.setVisibility(View.VISIBLE);
                    crazy_txt.setVisibility(View.GONE);
                    System.out.println("shijianCha==="+shijianCha);
                    // First tick after one second, then one every second.
                    timer.schedule(timerTask, 1000,1000);
                } else {
                    System.out.println("活动结束");
                    huodong_stop_btn.setVisibility(View.GONE);
                    _btn.setVisibility(View.VISIBLE);
                    crazy_txt.setVisibility(View.VISIBLE);
                    jishidetail_layout.setVisibility(View.GONE);
                }
            }else{
                huodong_stop_btn.setVisibility(View.VISIBLE);
                _btn.setVisibility(View.GONE);
                crazy_txt.setVisibility(View.GONE);
                jishidetail_layout.setVisibility(View.GONE);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private String getChannelByType(String type){
        String  channel = "";
        if(type.equals("1")){
            channel = "yanqing";
        }else if (type.equals("2")){
            channel = "ktv";
        }else if (type.equals("3")){
            channel = "snack";
        }else if (type.equals("4")){
            channel = "findaunt";
        }else if (type.equals("5")){
            channel = "flower";
        }else if (type.equals("6")){
            channel = "cake";
        }else if (type.equals("7")){
            channel = "spring";
        }
        return channel;
    }

    /**
     * 功能：获取各个活动的详情
     */
    private class ActivityTask extends AsyncTask<Void,Void,List<Object>> {

        @Override
        protected void onPreExecute() {
            CustomProgressDialog.createDialog(DetailActivity.this, "");
            super.onPreExecute();
        }
        @Override
        protected List<Object> doInBackground(Void... params) {
            // Stays null if the request or parsing throws; onPostExecute treats null and empty
            // alike.
            List<Object> objectList = null;
            String url = "http://203.0.113.10/114Manage/api/act_Home_details.do";
            Map<String,String> map = new HashMap<String, String>();
            map.put("pid",id);
            map.put("type",type);
            System.out.println("商品详情pid=========="+ id +"=====type==========" + type);
            try {
                String json = HttpConBase.getJsonByHttpPost(url, map);
                objectList = ParseJsonCommon.parseJson(json, DetailActivityBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return objectList;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            CustomProgressDialog.stopProgressDialog();
            if (result != null && result.size() > 0) {

                // Views are bound here and only on success; on failure the screen closes without
                // binding them.
                initView();

                detailActivityBean = (DetailActivityBean) result.get(0);
                initHeader(detailActivityBean.getName());
                _contentTxt.setText(detailActivityBean.getContent());
                _descriptionTxt.setText("活动详情");
                // The caption height is one fifteenth of the screen height stored in the app
                // class. Alpha 80 on the 0–255 scale makes its background mostly transparent.
                _descriptionTxt.getLayoutParams().height = ChinaNetApp.screenHeight/15;
                _descriptionTxt.getBackground().setAlpha(80);

                if (detailActivityBean.getImgUrl() != null && !detailActivityBean.getImgUrl().equals("")) {
                    // A placeholder shows while the image loads. The loader is created once per
                    // screen with a pool sized to the processor count, and it caches files under
                    // the app's img directory.
                    _img.setImageResource(R.drawable.default_middle);
                    if(asyncDownImage==null){
                        int maxPool = Runtime.getRuntime().availableProcessors();
                        asyncDownImage = new AsyncDownImage(maxPool,false);
                    }
                    String url = detailActivityBean.getImgUrl();
                    asyncDownImage.loadDrawable(url, ChinaNetApp.cacheFileDir+"/img/", _img);
                }
                //判断是否能抢购
                HuoDongCha();
            } else {
                Toast.makeText(DetailActivity.this, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        }


    }

    /**
     * 抢购：提交数据
     */
    private class QiangGouTask extends AsyncTask<String,android.R.integer,String>{
        @Override
        protected void onPreExecute() {
            CustomProgressDialog.createDialog(DetailActivity.this,null);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String _url = "http://203.0.113.10/114Manage/api/act_Activity_buyHurriedly.do";
            HashMap<String, String> map = new HashMap<String, String>();
            // Sends the shop id kept in the app class along with this item's id and type.
            map.put("id",ChinaNetApp.ShopID);
            map.put("pid",id);
            map.put("type",type);
            String resultCode = null;

            try {
                // A null or malformed body makes JSONObject throw, which leaves resultCode null.
                String json = HttpConBase.getJsonByPost(_url, map,"utf-8");

                JSONObject jsonObject = new JSONObject(json);
                //响应代码
                resultCode = jsonObject.getString("resultCode");
                System.out.println("resultCode============="+resultCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(String result) {
            CustomProgressDialog.stopProgressDialog();
            // Only the literal "200" opens the dialog; a null from a failed request falls through
            // to the failure toast.
            if("200".equals(result)){
                showDialog();
            }else{
                Toast.makeText(DetailActivity.this, "抢购失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
