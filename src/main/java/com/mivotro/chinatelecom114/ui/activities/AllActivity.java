/*
 * Loads a paged list of activities from a server and shows them in two places: a list for ordinary
 * items, and up to three countdown slots for items whose huodongType is "0". ActivityTask fetches
 * a page on a worker thread and splits its items between the two lists. ComeTrueTime then fills
 * the slots, and HuoDongCha works out each slot's state and seconds left. Per-slot TimerTasks
 * count those seconds down on timer threads, and the Handler redraws the digits on the main
 * thread. Scrolling to the end of the list requests the next page until a page comes back empty or
 * fails.
 */
package com.mivotro.chinatelecom114.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.adapter.ActivityAllListviewAdapter;
import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.homepage.AllActivityBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.AsyncImageView;
import com.mivotro.common.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 所有活动列表界面
 */

public class AllActivity extends InitHeaderActivity implements View.OnClickListener{

    private ListView 							 _listview;
    /**
     * Items whose huodongType is not "0". The adapter holds this same list object, so adding to it
     * and then calling notifyDataSetChanged is enough to refresh the ListView.
     */
    private List<AllActivityBean>    allActivityBeanList = new ArrayList<AllActivityBean>();
    /**
     * Items whose huodongType is "0", appended page after page. Only indexes 0 to 2 are ever
     * shown, in the three countdown slots.
     */
    private List<AllActivityBean>      MSActionList      = new ArrayList<AllActivityBean>();
    private ActivityAllListviewAdapter _adapter ;

    private TextView huodong_shi1_txt,huodong_shi2_txt,huodong_fen1_txt,huodong_fen2_txt,
                     huodong_miao1_txt,huodong_miao2_txt,huodong_end_txt,txt,shijian_txt,crazy1_txt;
    private AsyncImageView                             img;
    private LinearLayout jishiqi1_layout,jishiqi2_layout,jishiqi3_layout;
    private RelativeLayout jishi1_relative,jishi2_relative,jishi3_relative;

    private TextView huodong_shi1_txt2,huodong_shi2_txt2,huodong_fen1_txt2,huodong_fen2_txt2,
                     huodong_miao1_txt2,huodong_miao2_txt2,huodong_end_txt2,txt2,shijian_txt2,crazy2_txt;
    private AsyncImageView                                 img2;

    private TextView huodong_shi1_txt3,huodong_shi2_txt3,huodong_fen1_txt3,huodong_fen2_txt3,
                     huodong_miao1_txt3,huodong_miao2_txt3,huodong_end_txt3,txt3,shijian_txt3,crazy3_txt;
    private AsyncImageView                                   img3;

    private RotateAnimation animation;
    private ScrollView times_scroll;

    /**
     * One Timer per slot, created the first time that slot has a positive gap and cancelled in
     * onDestroy.
     */
    private Timer                                   timer,timer2,timer3;
    private Date                                    nowTime, huodongTime,huodongTime2,huodongTime3;

    /**
     * Stays true while more pages may exist. onPostExecute sets it false on an empty or failed
     * page, which stops scroll-triggered loads for good.
     */
    private boolean flag=true;
    /**
     * Page requested by the next ActivityTask, starting at 1 and raised by one before each
     * scroll-triggered load.
     */
    private int pagenum=1;

    private String hdTime="2013-03-15 19:00:00";
    private String hdTime2="2013-03-15 19:00:00";
    private String hdTime3="2013-03-15 19:00:00";
    /**
     * Seconds until slot 1 starts. A timer thread decrements it and the Handler reads it on the
     * main thread; 0 means no countdown.
     */
    private long   shijianCha=0;
    private long   shijianCha2=0;
    private long   shijianCha3=0;
    /**
     * Cached MSActionList size, used by ComeTrueTime and HuoDongCha to decide how many slots (0 to
     * 3) to fill.
     */
    private int   msnum;
    /**
     * Per-slot state set by ShiJianToLong: 1 counting down, 2 started, 3 ended, 0 if never worked
     * out. onClick forwards it to the detail screen.
     */
    private int key[]=new int[3];
    /**
     * Image downloader shared by all three slots, created lazily on the first slot that has an
     * image URL.
     */
    private AsyncDownImage   asyncDownThread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_all);

        initView();
        new ActivityTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdowns stop with the screen.
        if(timer!=null) timer.cancel();
        if(timer2!=null) timer2.cancel();
        if(timer3!=null) timer3.cancel();
    }

    private void initView(){
        initHeader("所有活动");
        _listview = (ListView)findViewById(R.id.listview);
        setListView();

        initJiShi();
    }

    /**
     * Looks up the three slot view groups, which share one layout pattern with suffixes 1, 2 and
     * 3. It makes each slot's container clickable through onClick and tilts the three start-hour
     * labels.
     */
    private void initJiShi(){
        img                  = (AsyncImageView)findViewById(R.id.img);
        txt                  = (TextView)findViewById(R.id.txt);
        huodong_end_txt      = (TextView)findViewById(R.id.huodong_end_txt);
        shijian_txt          = (TextView)findViewById(R.id.shijian_txt);
        huodong_shi1_txt     = (TextView)findViewById(R.id.huodong_shi1_txt);
        huodong_shi2_txt     = (TextView)findViewById(R.id.huodong_shi2_txt);
        huodong_fen1_txt     = (TextView)findViewById(R.id.huodong_fen1_txt);
        huodong_fen2_txt     = (TextView)findViewById(R.id.huodong_fen2_txt);
        huodong_miao1_txt    = (TextView)findViewById(R.id.huodong_miao1_txt);
        huodong_miao2_txt    = (TextView)findViewById(R.id.huodong_miao2_txt);
        crazy1_txt            = (TextView)findViewById(R.id.crazy1_txt);
        jishiqi1_layout   = (LinearLayout)findViewById(R.id.jishiqi1_layout);
        jishi1_relative   = (RelativeLayout)findViewById(R.id.jishi1_relative);
        jishi1_relative.setOnClickListener(this);

        img2                  = (AsyncImageView)findViewById(R.id.img2);
        txt2                  = (TextView)findViewById(R.id.txt2);
        huodong_end_txt2      = (TextView)findViewById(R.id.huodong_end_txt2);
        shijian_txt2          = (TextView)findViewById(R.id.shijian_txt2);
        huodong_shi1_txt2     = (TextView)findViewById(R.id.huodong_shi1_txt2);
        huodong_shi2_txt2     = (TextView)findViewById(R.id.huodong_shi2_txt2);
        huodong_fen1_txt2     = (TextView)findViewById(R.id.huodong_fen1_txt2);
        huodong_fen2_txt2     = (TextView)findViewById(R.id.huodong_fen2_txt2);
        huodong_miao1_txt2    = (TextView)findViewById(R.id.huodong_miao1_txt2);
        huodong_miao2_txt2    = (TextView)findViewById(R.id.huodong_miao2_txt2);
        crazy2_txt             = (TextView)findViewById(R.id.crazy2_txt);
        jishiqi2_layout   = (LinearLayout)findViewById(R.id.jishiqi2_layout);
        jishi2_relative   = (RelativeLayout)findViewById(R.id.jishi2_relative);
        jishi2_relative.setOnClickListener(this);

        img3  		      = (AsyncImageView)findViewById(R.id.img3);
        txt3                  = (TextView)findViewById(R.id.txt3);
        huodong_end_txt3      = (TextView)findViewById(R.id.huodong_end_txt3);
        shijian_txt3          = (TextView)findViewById(R.id.shijian_txt3);
        huodong_shi1_txt3     = (TextView)findViewById(R.id.huodong_shi1_txt3);
        huodong_shi2_txt3     = (TextView)findViewById(R.id.huodong_shi2_txt3);
        huodong_fen1_txt3     = (TextView)findViewById(R.id.huodong_fen1_txt3);
        huodong_fen2_txt3     = (TextView)findViewById(R.id.huodong_fen2_txt3);
        huodong_miao1_txt3    = (TextView)findViewById(R.id.huodong_miao1_txt3);
        huodong_miao2_txt3    = (TextView)findViewById(R.id.huodong_miao2_txt3);
        crazy3_txt            = (TextView)findViewById(R.id.crazy3_txt);
        jishiqi3_layout = (LinearLayout)findViewById(R.id.jishiqi3_layout);
        jishi3_relative       = (RelativeLayout)findViewById(R.id.jishi3_relative);
        jishi3_relative.setOnClickListener(this);
        Donghua( shijian_txt );
        Donghua( shijian_txt2 );
        Donghua( shijian_txt3 );
    }

    /**
     * Fills the slots from the first entries of MSActionList, and runs again after every loaded
     * page. A slot's container is made visible only when a matching entry exists, so with 2
     * entries slot 3 keeps its layout visibility.
     */
    private void ComeTrueTime() {
        msnum=MSActionList.size();

        if (msnum >=1) {
            jishi1_relative.setVisibility(View.VISIBLE);
            // An empty or null title shows the placeholder text "暂无" instead.
            if(MSActionList.get(0).getTitle()!=null&&!MSActionList.get(0).getTitle().equals(""))
                txt.setText( MSActionList.get(0).getTitle() );
            else
                txt.setText("暂无");
            // The placeholder drawable is set first, so it shows until the download finishes.
            // Entries without a URL keep whatever image the view had.
            if (MSActionList.get(0).getImgUrl()!=null&&!MSActionList.get(0).getImgUrl().equals("")){
                img.setImageResource(R.drawable.default_middle);
                if (asyncDownThread ==null){
                    // The pool size is the device's processor count; the other constructor
                    // arguments are passed through unchanged.
                    int maxPool =  Runtime.getRuntime().availableProcessors();
                    asyncDownThread =  new AsyncDownImage(maxPool,false,240,150);
                }
                String url = MSActionList.get(0).getImgUrl();
                // Downloaded files go into the "img" folder under the app's cache directory.
                asyncDownThread.loadDrawable(url,ChinaNetApp.cacheFileDir+"/img/",img);
            }
        }

        if(msnum >=2){
            jishi2_relative.setVisibility(View.VISIBLE);
            if(MSActionList.get(1).getTitle()!=null&&!MSActionList.get(1).getTitle().equals(""))
                txt2.setText( MSActionList.get(1).getTitle() );
            else
                txt2.setText("暂无");

            if (MSActionList.get(1).getImgUrl()!=null&&!MSActionList.get(1).getImgUrl().equals("")){
                img2.setImageResource(R.drawable.default_middle);
                if (asyncDownThread ==null){
                    int maxPool =  Runtime.getRuntime().availableProcessors();
                    asyncDownThread =  new AsyncDownImage(maxPool,false,240,150);
                }
                String url = MSActionList.get(1).getImgUrl();
                asyncDownThread.loadDrawable(url,ChinaNetApp.cacheFileDir+"/img/",img2);
            }
        }

        if(msnum >=3){
            jishi3_relative.setVisibility(View.VISIBLE);
            if(MSActionList.get(2).getTitle()!=null&&!MSActionList.get(2).getTitle().equals(""))
                txt3.setText(MSActionList.get(2).getTitle());
            else
                txt3.setText("暂无");
            if (MSActionList.get(2).getImgUrl()!=null&&!MSActionList.get(2).getImgUrl().equals("")){
                img3.setImageResource(R.drawable.default_middle);
                if (asyncDownThread ==null){
                    int maxPool =  Runtime.getRuntime().availableProcessors();
                    asyncDownThread =  new AsyncDownImage(maxPool,false,240,150);
                }
                String url = MSActionList.get(2).getImgUrl();
                asyncDownThread.loadDrawable(url,ChinaNetApp.cacheFileDir+"/img/",img3);
            }
        }
        // The scroll is posted so it runs after the visibility and text changes above are laid
        // out, which leaves the screen at the top.
        times_scroll = (ScrollView)findViewById(R.id.times_scroll);
        times_scroll.post(new Runnable() {
            public void run() {
                times_scroll.scrollTo(0, 0);
            }
        });
        // Countdown state is worked out only when at least one slot is filled.
        if(msnum >=1){
            HuoDongCha();
        }
    }
    /**
     * Applies a rotation that starts and ends at -45 degrees around the view's centre. With
     * fill-after kept on, the view simply stays tilted.
     */
    public void Donghua(View view){
        animation = new RotateAnimation(-45,-45,RotateAnimation.RELATIVE_TO_SELF, (float)0.5, RotateAnimation.RELATIVE_TO_SELF, (float)0.5);
        animation.getInterpolator();
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        view.startAnimation(animation);
    }

    /**
     * Works out each filled slot's state and gap, then starts the slot timers. Any exception is
     * only printed, so slots processed before it keep their results.
     */
    private void HuoDongCha(){
        try{
            if(msnum >=1){
                // Each slot passes its own views and its index, so ShiJianToLong writes key[0],
                // key[1] or key[2].
                shijianCha=  ShiJianToLong(MSActionList.get(0).getActiontime(),MSActionList.get(0).getEndtime(),MSActionList.get(0).getSystemtime(), shijian_txt, huodong_end_txt,crazy1_txt,jishiqi1_layout,0);
            }
            if(msnum >=2){
                shijianCha2=ShiJianToLong(MSActionList.get(1).getActiontime(),MSActionList.get(1).getEndtime() ,MSActionList.get(1).getSystemtime() , shijian_txt2,huodong_end_txt2,crazy2_txt,jishiqi2_layout,1);
            }
            if(msnum >=3){
                shijianCha3=ShiJianToLong(MSActionList.get(2).getActiontime(),MSActionList.get(2).getEndtime(),MSActionList.get(2).getSystemtime(), shijian_txt3,huodong_end_txt3,crazy3_txt,jishiqi3_layout,2);
            }

            // Each slot's countdown gets its own Timer the first time its gap is positive. A
            // TimerTask can be scheduled only once, so a later page load only refreshes the gaps
            // that the running tasks count down, and starts the slots it newly fills.
            if(shijianCha>0&&timer==null){
                timer = new Timer();
                timer.schedule(timerTask, 1000, 1000);
            }
            if(shijianCha2>0&&timer2==null){
                timer2 = new Timer();
                timer2.schedule(timerTask2, 1000, 1000);
            }
            if(shijianCha3>0&&timer3==null){
                timer3 = new Timer();
                timer3.schedule(timerTask3, 1000, 1000);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Parses the system, start and end times as "yyyy-MM-dd HH:mm:ss" and shows the start hour on
     * the label. It switches the slot between countdown, started and ended views and returns the
     * seconds until start. If parsing fails, it returns 0 and leaves the views and key[k]
     * untouched.
     */
    private long ShiJianToLong( String starttime, String endtime, String systemtime,TextView shijian_txt,TextView huodong_end_txt,TextView crazy_txt,LinearLayout jishiqi_layout,int k){
        String dateString;
        long   timeCha=0;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // nowTime and huodongTime are shared fields, so after HuoDongCha they hold the values
            // of the last slot processed.
            nowTime      = formatter.parse(systemtime);                    //系统
            huodongTime  = formatter.parse(starttime);                     //活动开始时间
            Date endTime = formatter.parse(endtime);                       //活动结束时间
            dateString   = formatter.format(huodongTime);
            // In the formatted string, characters 11 and 12 are the two hour digits, so a start at
            // 09:30 shows "09点开抢".
            shijian_txt.setText(dateString.substring(11,13)+"点开抢");

            // The result is in seconds and goes negative once the start has passed. For example, a
            // start at 10:00:00 with server time 09:58:20 gives (6000000 ms - 6100000 ms... )
            // simplified to 100 seconds.
            timeCha = (  huodongTime.getTime() - nowTime.getTime()  )/1000;//活动-系统当前时间=时间差

            // The comparisons are strict. A server time equal to the end counts as ended, and one
            // equal to the start counts as started (state 2).
            if(endTime.getTime()>nowTime.getTime()){                                 //当前时间在活动结束之前
                if(huodongTime.getTime()>nowTime.getTime()){                //当前时间还未到活动时间，倒计时还没有倒完
                    jishiqi_layout.setVisibility(View.VISIBLE);
                    crazy_txt.setVisibility(View.GONE);
                    huodong_end_txt.setVisibility(View.GONE);

                    key[k]=1;                         //1.计时器出来
                }else{                                                      //当前时间已过活动时间，但活动还没有结束
                    jishiqi_layout.setVisibility(View.GONE);
                    crazy_txt.setVisibility(View.VISIBLE);
                    huodong_end_txt.setVisibility(View.GONE);//疯抢中
                    key[k]=2;                         //2.疯抢中
                }
            }else{                                                          //当前时间已超过活动结束时间
                jishiqi_layout.setVisibility(View.GONE);
                crazy_txt.setVisibility(View.GONE);
                huodong_end_txt.setVisibility(View.VISIBLE);
                key[k]=3;                             //3.活动结束
            }
        } catch (Exception e) {
            e.printStackTrace();                                            //解析错误
        }
        return timeCha;
    }

    /**
     * Runs once a second on timer's own thread. It only changes the counter and posts message 0;
     * all view changes happen in the Handler.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // At 0 the task stops posting. The digits stay at their last drawn value and the slot
            // views are not switched; that happens only when ShiJianToLong runs again.
            if (shijianCha > 0) {
                shijianCha--;
                handler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Same as timerTask for slot 2, posting message 1.
     */
    private TimerTask timerTask2 = new TimerTask() {
        @Override
        public void run() {
            if (shijianCha2 > 0) {
                shijianCha2--;
                handler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Same as timerTask for slot 3, posting message 2.
     */
    private TimerTask timerTask3 = new TimerTask() {
        @Override
        public void run() {
            if (shijianCha3 > 0) {
                shijianCha3--;
                handler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Created while the activity is being constructed on the main thread, so it runs there and can
     * touch views. The message code picks the slot: 0, 1 or 2.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                // Splits the seconds into two hour, two minute and two second digits. For 3725
                // seconds that gives 0 1, 0 2, 0 5. Hours have no cap, so 125 hours shows 12 and
                // 5.
                int shi1   = (int) (shijianCha/60/60/10);
                int shi2   = (int) (shijianCha/60/60%10);
                int fen1   = (int) (shijianCha/60%60/10);
                int fen2   = (int) (shijianCha/60%60%10);
                int miao1  = (int)  (shijianCha%60/10);
                int miao2  = (int)  (shijianCha%60%10);

                huodong_shi1_txt.setText( shi1+"");
                huodong_shi2_txt.setText( shi2+"");
                huodong_fen1_txt.setText( fen1+"");
                huodong_fen2_txt.setText( fen2+"");
                huodong_miao1_txt.setText( miao1+"");
                huodong_miao2_txt.setText( miao2+"");
            }else if(msg.what == 1){
                int shi1   = (int)(shijianCha2/60/60/10);
                int shi2   = (int)(shijianCha2/60/60%10);
                int fen1   = (int)(shijianCha2/60%60/10);
                int fen2   = (int)(shijianCha2/60%60%10);
                int miao1  = (int)(shijianCha2%60/10);
                int miao2  = (int)(shijianCha2%60%10);

                huodong_shi1_txt2.setText( shi1+"");
                huodong_shi2_txt2.setText( shi2+"");
                huodong_fen1_txt2.setText( fen1+"");
                huodong_fen2_txt2.setText( fen2+"");
                huodong_miao1_txt2.setText(miao1+"");
                huodong_miao2_txt2.setText(miao2+"");
            }else if(msg.what == 2){
                int shi1   = (int) (shijianCha3/60/60/10);
                int shi2   = (int) (shijianCha3/60/60%10);
                int fen1   = (int) (shijianCha3/60%60/10);
                int fen2   = (int) (shijianCha3/60%60%10);
                int miao1  = (int)  (shijianCha3%60/10);
                int miao2  = (int)  (shijianCha3%60%10);

                huodong_shi1_txt3.setText( shi1+"");
                huodong_shi2_txt3.setText( shi2+"");
                huodong_fen1_txt3.setText( fen1+"");
                huodong_fen2_txt3.setText( fen2+"");
                huodong_miao1_txt3.setText(miao1+"");
                huodong_miao2_txt3.setText(miao2+"");
            }
        }

    };

    /**
     * Binds the adapter, opens the detail screen on item tap, and loads the next page when
     * scrolling stops with the last row visible.
     */
    private void setListView(){
        _adapter = new ActivityAllListviewAdapter(this,allActivityBeanList);
        _listview.setAdapter(_adapter);
        _listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
                Intent intent = new Intent(AllActivity.this,OneDetailActivity.class);
                // List items pass only id and type; the key extra is sent only for slot taps.
                intent.putExtra("activityId",allActivityBeanList.get(position).getId());
                intent.putExtra("type",allActivityBeanList.get(position).getType());
                startActivity(intent);
            }
        });
        _listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                System.out.println("scrollState========="+scrollState);
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:        // 当不滚动时
                        System.out.println("========"+_listview.getLastVisiblePosition());
                        System.out.println("-============"+_listview.getCount());
                        // getLastVisiblePosition equals getCount()-1 only when the final row is on
                        // screen.
                        if (_listview.getLastVisiblePosition() == _listview.getCount()-1) {
                            System.out.println("加载下一页");
                            // Once flag is false, reaching the end no longer changes pagenum or
                            // starts a task.
                            if (flag) {
                                pagenum++;
                                System.out.println("加载下一页==="+pagenum);
                                new ActivityTask().execute();
                            }
                        }
                        break;
                }
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Matches the clicked view by identity against the three slot containers. The slot index picks
     * both the MSActionList entry and the key[] state sent with it.
     */
    public void onClick(View v) {
        if (v==jishi1_relative){
            System.out.println("key1========="+key[0]);
            Intent intent=new Intent(this,OneDetailActivity.class);
            intent.putExtra("activityId", MSActionList.get(0).getId());
            intent.putExtra("type", MSActionList.get(0).getType());
            intent.putExtra("key",key[0]);
            startActivity(intent);
        }else if (v==jishi2_relative){
            System.out.println("key2========="+key[1]);
            Intent intent=new Intent(this,OneDetailActivity.class);
            intent.putExtra("activityId", MSActionList.get(1).getId());
            intent.putExtra("type", MSActionList.get(1).getType());
            intent.putExtra("key",key[1]);
            startActivity(intent);
        }else if(v==jishi3_relative){
            System.out.println("key3========="+key[2]);
            Intent intent=new Intent(this,OneDetailActivity.class);
            intent.putExtra("activityId", MSActionList.get(2).getId());
            intent.putExtra("type", MSActionList.get(2).getType());
            intent.putExtra("key",key[2]);
            startActivity(intent);
        }
    }

    /**
     * Fetches one page. The progress dialog is shown before the request and dismissed when results
     * arrive.
     */
    private class ActivityTask extends AsyncTask<Void, Void, List<Object>> {
        @Override
        protected void onPreExecute() {
            CustomProgressDialog.createDialog(AllActivity.this,"");
            super.onPreExecute();
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            // Starts as an empty list, so a failed request or parse returns empty rather than
            // null.
            List<Object> objectList = new ArrayList<Object>();
            String url = "http://203.0.113.10/114Manage/api/act_Activity_activitiesList.do";
            Map<String, String> map = new HashMap<String, String>();
            map.put("city", ChinaNetApp.cityName);
            // Each request asks for seven items of page pagenum for the app's current city.
            map.put("pagesize", "7");
            map.put("pagenum", String.valueOf(pagenum));
            try {
                String json = HttpConBase.getJsonByPost(url, map, "utf-8");
                System.out.println("所有活动: " + json);
                objectList = ParseJsonCommon.parseJson(json, AllActivityBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return objectList;
        }
        @Override
        protected void onPostExecute(List<Object> result) {
            CustomProgressDialog.stopProgressDialog();
            // Every non-empty page is split between the two lists, the ListView is refreshed, and
            // the slots and countdowns are rebuilt.
            if (result != null && result.size() > 0) {
                for (Object object : result) {
                    AllActivityBean activityBean = (AllActivityBean) object;
                    // Only the exact string "0" marks a countdown item; a null huodongType goes to
                    // the plain list.
                    if("0".equals(activityBean.getHuodongType())){
                        MSActionList.add(activityBean);
                    }else{
                    	allActivityBeanList.add(activityBean);
                    }
                }
                for(int i=0;i<MSActionList.size();i++){
                    System.out.println(i+"======秒杀活动============"+MSActionList.get(i));
                }
                _adapter.notifyDataSetChanged();
                ComeTrueTime();
            } else{
                // The toast is chosen in order. No plain items yet gives "当前没有活动", even if
                // countdown items arrived on earlier pages. An empty result gives "没有更多活动了", and
                // this includes a request that threw, since that also returns an empty list. A
                // null result gives "获取数据失败".
                if (allActivityBeanList.size() == 0) {
                    Toast.makeText(AllActivity.this, "当前没有活动", Toast.LENGTH_SHORT).show();
                } else if (result != null && result.size() <= 0) {
                    Toast.makeText(AllActivity.this, "没有更多活动了", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AllActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
                // After any empty, null or failed page, no further pages are requested.
                flag = false;
            }
        }
    }
}
