/*
 * Shows a swipeable guide of five pages: four carry guide images, and the fifth is blank and
 * exists only to end the guide. Selecting the last page finishes the activity. If the intent's
 * from_splash extra is true, it first opens HomePageActivity.
 */
package com.mivotro.chinatelecom114.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mivotro.chinatelecom114.common.base.BaseActivity;
import com.mivotro.chinatelecom114.ui.homepage.HomePageActivity;
import com.mivotro.chinatelecom114.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class GuideActivity extends BaseActivity {
    private ViewPager guideViewPager = null;
    private LayoutInflater inflater;
    private List<View> viewList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        // The pager is looked up on the inflated root before setContentView, so initView can use
        // it at once.
        View mainView = inflater.inflate(R.layout.layout_guide, null);
        guideViewPager = (ViewPager) mainView.findViewById(R.id.guide_Viewpager);
        setContentView(mainView);

        initView();
    }

    private void initView() {
        // Each page inflates layout_guide_item separately; only its image background differs.
        viewList = new ArrayList<View>();
        View childView1 = inflater.inflate(R.layout.layout_guide_item, null);// 第一页
        // 设置第一页背景图片
        ImageView guideImg1 = (ImageView) childView1.findViewById(R.id.guide_img);
        guideImg1.setBackgroundResource(R.drawable.guide_1);

        View childView2 = inflater.inflate(R.layout.layout_guide_item, null);// 第二页
        // 设置第二页背景图片
        ImageView guideImg2 = (ImageView) childView2.findViewById(R.id.guide_img);
        guideImg2.setBackgroundResource(R.drawable.guide_2);

        View childView3 = inflater.inflate(R.layout.layout_guide_item, null);// 第三页
        // 设置第三页背景图片
        ImageView guideImg3 = (ImageView) childView3.findViewById(R.id.guide_img);
        guideImg3.setBackgroundResource(R.drawable.guide_3);

        View childView4 = inflater.inflate(R.layout.layout_guide_item, null);// 第四页
        // 设置第四页背景图片
        ImageView guideImg4 = (ImageView) childView4.findViewById(R.id.guide_img);
        guideImg4.setBackgroundResource(R.drawable.guide_4);

        // 第五页不设背景，滑到此页即离开引导
        View childView5 = inflater.inflate(R.layout.layout_guide_item, null);

        viewList.add(childView1);
        viewList.add(childView2);
        viewList.add(childView3);
        viewList.add(childView4);
        viewList.add(childView5);

        // The adapter's page order follows viewList: images 1 to 4, then the blank page.
        ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
        guideViewPager.setAdapter(adapter);

        guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With five pages, this fires when position 4 is selected.
                if (position == viewList.size() - 1) {// 滑到最后一页时结束引导
                    // 从启动页面导航出来制定跳转到主界面
                    if (getIntent().getBooleanExtra("from_splash", false)) {
                        Intent intent = new Intent();
                        intent.setClass(GuideActivity.this, HomePageActivity.class);
                        startActivity(intent);
                    }

                    // Runs in both cases, so reaching the last page always closes the guide.
                    GuideActivity.this.finish();
                }
            }

            // Scroll callbacks are needed by the interface but do nothing here.
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

}
