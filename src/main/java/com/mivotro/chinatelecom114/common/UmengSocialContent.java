/*
 * Holds fixed share-message texts, each containing the same download link constant, and picks one
 * by a string type code, with the general message as the fallback.
 */
package com.mivotro.chinatelecom114.common;

public class UmengSocialContent {
	/**
	 * Appended to every message below, so its two trailing spaces carry into each text; in the
	 * fast-food message it sits mid-sentence before the comma.
	 */
	private static final String SOCIAL_APK = "http://203.0.113.14/114Manage/ChinaTelecom114.apk  ";
	
	/******************************下面是分享内容*****************************************/
	
	public static final String SOCIAL_CONTENT = "嗨，我最近找到个特好用的手机软件，订饭店、叫外卖、K歌、找代驾、订花、订蛋糕奶茶、旅游……统统都能搞定！反正我用了是感觉真心不错，你也试试吧！" + SOCIAL_APK;
	
	/*************************下面是每个子类型推送的分享内容**********************************/
	
	//6蛋糕中的推送分享内容
	public static final String SOCIAL_DANGAO = "跟你说，我最近习惯了用一款叫114+的手机软件，手机上就能订奶茶咖啡、蛋糕甜点，有人会送货上门，用了感觉真心不错！你也下个吧，现在下载应该还送现金券！地址是" + SOCIAL_APK;
	//2K歌中的推送分享内容
	public static final String SOCIAL_KTV = "嗨，我现在K歌老牛逼了，用这个叫114+的手机软件就能直接订KTV包厢，去了就能唱起来，你也下个吧，现在下载应该还送现金券，真心不错！地址是" + SOCIAL_APK;
	//3快餐中的推送分享内容
	public static final String SOCIAL_KUAICAN = "你还在摇色子选择午饭快餐吗？还在头疼吃啥最快捷美味吗？哈哈，小伙伴们，下载他吧" + SOCIAL_APK + "，妈妈再也不用担心我吃不好啦~~";
	//4爱家中的推送分享内容
	public static final String SOCIAL_AYI = "找个阿姨打扫房间我现在算是找到诀窍了，就用114+这款手机软件，能对对各大家政直接比价直接下单，好用的很！现在下载应该还送现金券！地址是" + SOCIAL_APK;
	//5送花中的推送分享内容
	public static final String SOCIAL_XIANHUA = "还是忍不住告诉你吧，给MM送花现在可算是方便了，在手机上选花、下单，就有人送货上门，我用了感觉真心不错！你也下个吧，现在下载应该还送现金券！地址是" + SOCIAL_APK;
	//代驾中的推送分享内容
	public static final String SOCIAL_DAIJIA = "号外，号外!我在这里（下载链接）找到御用司机喽，便宜又专业，聚餐有酒再也不愁，好东西大家分享，据说下载还有大礼哦。" + SOCIAL_APK;
	//7旅游中的推送分享内容
	public static final String SOCIAL_LVYOU = "嗨，最近可想到附近哪里玩玩？我这几次都用一款叫114+的手机软件订旅行门票，手机上订好后想出发就出发了，挺好用的！你也下个吧，现在下载应该还送现金券！地址是" + SOCIAL_APK;
	//1宝箱中的推送分享内容
	public static final String SOCIAL_BAOXIANG = "还是忍不住告诉你吧，我现在吃饭订场子有极好的手机软件了，就叫114+，手机上直接订，114话务员会为我安排好包厢的，好用！你也下个吧，现在下载应该还送现金券！地址是" + SOCIAL_APK;
	
	/**
	 * Compares _type against the codes "1" to "7" with equals, so a null argument throws
	 * NullPointerException instead of falling back, and a numeric type must be passed as its
	 * decimal string.
	 */
	public static String getSocialContentByType(String _type){
		// Kept when no branch matches, so an empty string, "0" or "8" all return the general
		// message.
		String recommendContent = SOCIAL_CONTENT;
		if(_type.equals("1")){
			recommendContent = SOCIAL_BAOXIANG;
		}else if(_type.equals("2")){
			recommendContent = SOCIAL_KTV;
		}else if(_type.equals("3")){
			recommendContent = SOCIAL_KUAICAN;
		}else if(_type.equals("4")){
			recommendContent = SOCIAL_AYI;
		}else if(_type.equals("5")){
			recommendContent = SOCIAL_XIANHUA;
		}else if(_type.equals("6")){
			recommendContent = SOCIAL_DANGAO;
		}else if(_type.equals("7")){
			recommendContent = SOCIAL_LVYOU;
		}
		return recommendContent;
	}
	
}
