/*
 * Builds fixed sample content for the home page entirely in memory, with no network or storage
 * access. Each list getter clears a list held in a field, fills it with newly created beans
 * holding constant values, and returns that same list object. Because the list object is reused, a
 * list a caller received earlier is emptied and refilled by the next call to the same getter. The
 * nearby entries are placed relative to the user's coordinates, read from static fields on
 * ChinaNetApp at call time. getDetailActivityBean is the exception: it builds a new bean on every
 * call and touches no field.
 */
package com.mivotro.chinatelecom114.ui.homepage;

import com.mivotro.chinatelecom114.entity.homepage.AllActivityBean;
import com.mivotro.chinatelecom114.entity.homepage.DetailActivityBean;
import com.mivotro.chinatelecom114.entity.homepage.HotSearchBean;
import com.mivotro.chinatelecom114.entity.homepage.NearBean;
import com.mivotro.chinatelecom114.entity.homepage.RecommendShopBean;
import com.mivotro.chinatelecom114.entity.homepage.SlideBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面的假数据，测试用
 */
public class HardData {

    /**
     * Each list is created once in the constructor and then refilled in place by its getter, so
     * these references stay the same unless a setter replaces one.
     */
    private List<NearBean> nearBeanList;
    private List<AllActivityBean> activityBeanList;
    private List<DetailActivityBean> detailActivityBeanList;
    private List<RecommendShopBean> recommendShopBeanList;
    private List<HotSearchBean> hotSearchBeanList;
    private List<SlideBean> slideBeanList;



    /**
     * Shared instance, created lazily on the first getInstance call.
     */
    private static HardData instance;

    /**
     * Returns the same object on every call after the first, so every caller going through here
     * shares its lists. The constructor is also public, so separate instances can still exist.
     */
    public static HardData getInstance(){
        if(instance == null){
            instance = new HardData();
        }
        return instance;
    }

    /**
     * Only allocates empty lists; nothing is filled until a getter runs.
     */
    public HardData(){
        nearBeanList = new ArrayList<NearBean>();
        activityBeanList = new ArrayList<AllActivityBean>();
        detailActivityBeanList = new ArrayList<DetailActivityBean>();
        recommendShopBeanList = new ArrayList<RecommendShopBean>();
        hotSearchBeanList = new ArrayList<HotSearchBean>();
        slideBeanList = new ArrayList<SlideBean>();
    }



    /**
     * Clearing first means repeated calls always yield four slides rather than adding four more
     * each time.
     */
    public List<SlideBean> getSlideBeanList() {
        slideBeanList.clear();
        SlideBean bean1 = new SlideBean();
        bean1.setImgUrl("");
        SlideBean bean2 = new SlideBean();
        bean2.setImgUrl("");
        SlideBean bean3 = new SlideBean();
        bean3.setImgUrl("");
        SlideBean bean4 = new SlideBean();
        bean4.setImgUrl("");
        slideBeanList.add(bean1);
        slideBeanList.add(bean2);
        slideBeanList.add(bean3);
        slideBeanList.add(bean4);
        return slideBeanList;
    }



    /**
     * Replaces the held list; the next getSlideBeanList call then clears and refills the list
     * passed in here.
     */
    public void setSlideBeanList(List<SlideBean> slideBeanList) {
        this.slideBeanList = slideBeanList;
    }


    // 推荐商家
    public List<RecommendShopBean> getRecommendShopBeanList() {
        // The list comes out in reverse order: bean3, bean2, bean1.
        recommendShopBeanList.clear();
        RecommendShopBean bean1 = new RecommendShopBean();
        bean1.setId("0");
        bean1.setType("1");
        bean1.setUrl("");
        RecommendShopBean bean2 = new RecommendShopBean();
        bean2.setId("0");
        bean2.setType("1");
        bean2.setUrl("");
        RecommendShopBean bean3 = new RecommendShopBean();
        bean3.setId("0");
        bean3.setType("1");
        bean3.setUrl("");
        // All three beans carry identical id and type values, so only their position and identity
        // tell them apart.
        recommendShopBeanList.add(bean3);
        recommendShopBeanList.add(bean2);
        recommendShopBeanList.add(bean1);
        return recommendShopBeanList;
    }


    /**
     * Unlike the list getters, this keeps nothing in a field, so each caller gets its own
     * independent bean.
     */
    public DetailActivityBean getDetailActivityBean() {
        DetailActivityBean detailActivityBean = new DetailActivityBean();
        detailActivityBean.setContent("测试1");
        detailActivityBean.setImgUrl("");
        detailActivityBean.setName("说好的火锅呢");
        detailActivityBean.setPid("1");
        detailActivityBean.setType("3");

        return detailActivityBean;
    }

    /**
     * Produces five entries; every call clears the list first, so the count stays at five.
     */
    public List<NearBean> getNearBeanList() {
        nearBeanList.clear();
        // Coordinates are the user's position plus small fixed offsets, converted to strings. For
        // example, userLon 120.0 minus 0.00022 gives a longitude of about 119.99978.
        NearBean bean1 = new NearBean();
        bean1.setAddress("恒星大厦586号八神街对面包子铺旁边");
        // Distance is the constant "500" and is not derived from the offsets, so it does not track
        // the coordinates.
        bean1.setDistance(String.valueOf(500));
        bean1.setEvaluate(String.valueOf(3));
        bean1.setId(String.valueOf(3));
        // setLan receives the latitude value, taken from userLat.
        bean1.setLan(String.valueOf(ChinaNetApp.userLat + 0.000213));
        bean1.setLon(String.valueOf(ChinaNetApp.userLon -0.00022));
        bean1.setName("恒星烤鸡");
        bean1.setType(String.valueOf(1));
        bean1.setUrl("");
        bean1.setFee("18");
        NearBean bean2 = new NearBean();
        bean2.setAddress("我就一直在想如果标题很长 会不会很难看 所以就打个比较长的标题 来做测试");
        bean2.setDistance(String.valueOf(500));
        bean2.setEvaluate(String.valueOf(3));
        bean2.setId(String.valueOf(3));
        bean2.setLan(String.valueOf(ChinaNetApp.userLat + 0.000213));
        bean2.setLon(String.valueOf(ChinaNetApp.userLon -0.00122));
        bean2.setName("恒星烤鸡");
        bean2.setType(String.valueOf(1));
        bean2.setUrl("");
        bean2.setFee("18");
        NearBean bean3 = new NearBean();
        bean3.setAddress("恒星大厦586号2");
        bean3.setDistance(String.valueOf(500));
        bean3.setEvaluate(String.valueOf(3));
        bean3.setId(String.valueOf(3));
        bean3.setLan(String.valueOf(ChinaNetApp.userLat + 0.000213));
        bean3.setLon(String.valueOf(ChinaNetApp.userLon -0.00072));
        bean3.setName("恒星烤鸡");
        bean3.setType(String.valueOf(1));
        bean3.setUrl("");
        bean3.setFee("18");
        // This bean gets no setUrl call, so its url keeps whatever default NearBean gives it.
        NearBean bean4 = new NearBean();
        bean4.setAddress("恒星大厦586号3");
        bean4.setDistance(String.valueOf(500));
        bean4.setEvaluate(String.valueOf(3));
        bean4.setId(String.valueOf(3));
        bean4.setLan(String.valueOf(ChinaNetApp.userLat + 0.000213));
        bean4.setLon(String.valueOf(ChinaNetApp.userLon -0.00052));
        bean4.setName("恒星烤鸡");
        bean4.setType(String.valueOf(1));
        bean4.setFee("18");
        NearBean bean5 = new NearBean();
        bean5.setAddress("恒星大厦586号4");
        bean5.setDistance(String.valueOf(500));
        bean5.setEvaluate(String.valueOf(3));
        bean5.setId(String.valueOf(3));
        // This bean is shifted further in latitude (0.001213 rather than 0.000213). The other four
        // share one latitude and differ only in longitude.
        bean5.setLan(String.valueOf(ChinaNetApp.userLat + 0.001213));
        bean5.setLon(String.valueOf(ChinaNetApp.userLon -0.00022));
        bean5.setName("恒星烤鸡");
        bean5.setType(String.valueOf(1));
        bean5.setUrl("");
        bean5.setFee("18");
        nearBeanList.add(bean1);
        nearBeanList.add(bean2);
        nearBeanList.add(bean3);
        nearBeanList.add(bean4);
        nearBeanList.add(bean5);
        return nearBeanList;
    }

    public List<AllActivityBean> getActivityBeanList() {
        // Each bean is added twice, six in reverse and then six again, so the list holds 12
        // entries that share objects.
        activityBeanList.clear();
        AllActivityBean bean1 = new AllActivityBean();
        bean1.setId("0");
        bean1.setType("1");
        bean1.setImgUrl("");
        bean1.setTitle("测试1");
        AllActivityBean bean2 = new AllActivityBean();
        bean2.setId("0");
        bean2.setType("1");
        bean2.setImgUrl("");
        bean2.setTitle("测试2");
        AllActivityBean bean3 = new AllActivityBean();
        bean3.setId("0");
        bean3.setType("1");
        bean3.setImgUrl("");
        bean3.setTitle("测试3");
        AllActivityBean bean4 = new AllActivityBean();
        bean4.setId("0");
        bean4.setType("1");
        bean4.setImgUrl("");
        bean4.setTitle("测试4");
        AllActivityBean bean5 = new AllActivityBean();
        bean5.setId("0");
        bean5.setType("1");
        bean5.setImgUrl("");
        bean5.setTitle("测试5");
        AllActivityBean bean6 = new AllActivityBean();
        bean6.setId("0");
        bean6.setType("1");
        bean6.setImgUrl("");
        bean6.setTitle("测试6");
        // The second run of six adds the same objects again, so changing one bean shows up at two
        // positions.
        activityBeanList.add(bean6);
        activityBeanList.add(bean5);
        activityBeanList.add(bean4);
        activityBeanList.add(bean3);
        activityBeanList.add(bean2);
        activityBeanList.add(bean1);
        activityBeanList.add(bean6);
        activityBeanList.add(bean5);
        activityBeanList.add(bean4);
        activityBeanList.add(bean3);
        activityBeanList.add(bean2);
        activityBeanList.add(bean1);
        return activityBeanList;
    }
}
