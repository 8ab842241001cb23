/*
 * Static helpers that turn the filter labels a user picks into request data. putCondition files a
 * chosen label under a category key in the shared ChinaNetApp.conditionMaps. getRequestParam turns
 * a stored label into the numeric code sent with a request, and getShopType turns the current
 * ChinaNetApp.typeStr into a shop type code. getIdByAreaName finds an area id through the parallel
 * ChinaNetApp.tempAreaArray and tempAreaList. Two date checks compare a given hour or day with the
 * present.
 */
package com.mivotro.chinatelecom114.utils;

import com.mivotro.chinatelecom114.ui.ChinaNetApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ConditionUtils {
	/**
	 * Returns true when the hour in _timeStr is the current hour or later. Only the text before
	 * the last space of _timeStr is parsed with "yyyy-MM-dd HH", so minutes never count. Example:
	 * "2024-05-01 13 00" becomes "2024-05-01 13"; at 13:45 on that day the difference is 0, so the
	 * result is true.
	 */
	public static boolean judgeOverTime(String _timeStr) {
		boolean bol = false;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
		Date nowDate = null;
		Date timeDate = null;
		try {
			// Formatting now and then parsing it back drops the minutes and seconds, so both dates
			// sit on a whole hour before they are compared.
			nowDate = format.parse(format.format(new Date()));
			timeDate = format.parse(_timeStr.substring(0,
					_timeStr.lastIndexOf(" ")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if ((timeDate.getTime() - nowDate.getTime()) >= 0) {
			bol = true;
		}
		return bol;
	}
	
	/**
	 * The month is 1-based. True when the given date is today or later.
	 */
	public static boolean judgeOverDate(int _year, int _month, int _day) {
		boolean bol = false;
		// Today is read in the GMT+08:00 time zone whatever the device zone is. MONTH is 0-based,
		// so 1 is added to match the 1-based argument.
		Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		int thisyear = c1.get(Calendar.YEAR);
		int thismonth = c1.get(Calendar.MONTH) + 1;
		int thisday = c1.get(Calendar.DATE);

		// Compares the dates as yyyymmdd numbers. Example: today 2024-03-01 against 2024-02-29
		// gives 0*10000 + 1*100 + (1-29) = 72, so the result is false.
		int dis = (thisyear - _year) * 10000 + (thismonth - _month) * 100
				+ (thisday - _day);
		// A month gap moves dis by 100 and a day gap by at most 30, so a lower part never
		// outweighs a higher one. dis <= 0 means today is not after the given date.
		if (dis <= 0) {
			bol = true;
		}
		return bol;
	}

	/**
	 * Returns the id from tempAreaList at the index where tempAreaArray holds _areaName, so the
	 * two must stay in the same order. The first match wins, and an empty or unknown name gives
	 * "".
	 */
	public static String getIdByAreaName(String _areaName) {
		String areaId = "";
		for (int i = 0; i < ChinaNetApp.tempAreaArray.length; i++) {
			if (_areaName.equals(ChinaNetApp.tempAreaArray[i])
					&& !"".equals(_areaName)) {
				System.out.println("_areaName=" + _areaName
						+ "       ChinaNetApp.tempAreaArray[i]="
						+ ChinaNetApp.tempAreaArray[i]);
				areaId = ChinaNetApp.tempAreaList.get(i).getId();
				break;
			}
		}

		return areaId;
	}

	// 存放选择的条件
	public static void putCondition(String _str, String[][] _conditionStrs) {
		// A label is stored only if it equals some entry of _conditionStrs. The grid is used just
		// for that check and does not pick the key.
		if (!"".equals(_str)) {
			for (int i = 0; i < _conditionStrs.length; i++) {
				for (int j = 0; j < _conditionStrs[i].length; j++) {
					if (_str.equals(_conditionStrs[i][j])) {
						// The key is chosen by a substring search in fixed label lists, tried in
						// this order, so a label found in an earlier list takes that list's key.
						// Some lists use full-width commas, which makes no difference to contains.
						// A later put under the same key replaces the earlier choice, so the map
						// holds one label per category.
						if ("全部用途蛋糕,生日蛋糕,祝寿蛋糕,儿童蛋糕, 慕斯蛋糕, 情侣蛋糕, 甜品西点,奶茶咖啡"
								.contains(_str)) {
							ChinaNetApp.conditionMaps.put("cake_use", _str);
						} else if ("不限距离,500米,1000米,2000米,5000米".contains(_str)) {
							ChinaNetApp.conditionMaps.put("distance", _str);
						} else if ("全部种类，钟点工，新房保洁，地板打蜡，厨房保养，卫生间保养，家具保养，窗帘清洗，壁纸保养"
								.contains(_str)) {
							ChinaNetApp.conditionMaps.put("aunt_type", _str);
						} else if ("全市范围，瑶海区，庐阳区，蜀山区，包河区，经开区，滨湖新区".contains(_str)) {
							ChinaNetApp.conditionMaps.put("area", _str);
						} else if ("全部时段，下午场，晚上黄金时段，夜场，午夜场".contains(_str)) {
							ChinaNetApp.conditionMaps.put("ktv_time", _str);
						} else if ("全部包厢，豪华包，大包，中包，小包".contains(_str)) {
							ChinaNetApp.conditionMaps.put("ktv_type", _str);
						} else if ("全部用途鲜花，浪漫爱情，友谊用花，商业用花，慰问祝福".contains(_str)) {
							ChinaNetApp.conditionMaps.put("flower_use", _str);
						} else if ("全部品种快餐，套餐，煲仔饭，炒饭，盖浇饭，面食,砂锅粉丝，炒菜，其他"
								.contains(_str)) {
							ChinaNetApp.conditionMaps.put("snack_type", _str);
						} else if ("全部菜系,徽菜,火锅,湘菜,粤菜,川菜,西餐".contains(_str)) {
							System.out.println("存入菜系");
							ChinaNetApp.conditionMaps.put("yanqing_type", _str);
						} else if ("全部产品,热门活动,热门线路,自由行,景点门票,景点订房".contains(_str)) {
							ChinaNetApp.conditionMaps.put("spring_type", _str);
						} else {
							// A label found in none of the lists is stored under "area" only when
							// ChinaNetApp.areaArray contains it. Otherwise nothing is stored.
							for (int k = 0; k < ChinaNetApp.areaArray.length; k++) {
								if (_str.equals(ChinaNetApp.areaArray[k])) {
									ChinaNetApp.conditionMaps.put("area", _str);
								}
							}
						}
					}
				}
			}
		}
	}

	// 根据业务类型取相对应的shopType
	public static String getShopType() {
		// An unknown typeStr gives "". Because equals is called on the literal, a null typeStr
		// also gives "" rather than throwing.
		String shopType = "";
		if ("yanqing".equals(ChinaNetApp.typeStr)) {
			shopType = "1";
		} else if ("ktv".equals(ChinaNetApp.typeStr)) {
			shopType = "2";
		} else if ("snack".equals(ChinaNetApp.typeStr)) {
			shopType = "3";
		} else if ("findaunt".equals(ChinaNetApp.typeStr)) {
			shopType = "4";
		} else if ("flower".equals(ChinaNetApp.typeStr)) {
			shopType = "5";
		} else if ("cake".equals(ChinaNetApp.typeStr)) {
			shopType = "6";
		} else if ("spring".equals(ChinaNetApp.typeStr)) {
			shopType = "7";
		}
		return shopType;
	}

	// 获取请求的参数
	public static String getRequestParam(String _requestStr) {
		// Each "全部…" label maps to "", meaning no filter. Codes are unique only within their
		// group: 钟点工 and 庐阳区 both give "19", so a code alone does not show which group it came
		// from.
		String param = "";
		if ("全部用途蛋糕".equals(_requestStr)) {
			param = "";
		} else if ("生日蛋糕".equals(_requestStr)) {
			param = "28";
		} else if ("祝寿蛋糕".equals(_requestStr)) {
			param = "29";
		} else if ("儿童蛋糕".equals(_requestStr)) {
			param = "30";
		} else if ("慕斯蛋糕".equals(_requestStr)) {
			param = "31";
		} else if ("情侣蛋糕".equals(_requestStr)) {
			param = "32";
		} else if ("甜品西点".equals(_requestStr)) {
			param = "33";
		} else if ("奶茶咖啡".equals(_requestStr)) {
			param = "34";
			// -------按小区找阿姨
		} else if ("全部种类".equals(_requestStr)) {
			param = "";
		} else if ("钟点工".equals(_requestStr)) {
			param = "19";
		} else if ("新房保洁".equals(_requestStr)) {
			param = "20";
		} else if ("地板打蜡".equals(_requestStr)) {
			param = "21";
		} else if ("厨房保养".equals(_requestStr)) {
			param = "22";
		} else if ("卫生间保养".equals(_requestStr)) {
			param = "23";
		} else if ("家具保养".equals(_requestStr)) {
			param = "24";
		} else if ("窗帘清洗".equals(_requestStr)) {
			param = "25";
		} else if ("壁纸保养".equals(_requestStr)) {
			param = "26";
			// --------城区
		} else if ("全市范围".equals(_requestStr)) {
			param = "";
		} else if ("蜀山区".equals(_requestStr)) {
			param = "20";
		} else if ("庐阳区".equals(_requestStr)) {
			param = "19";
		} else if ("包河区".equals(_requestStr)) {
			param = "22";
		} else if ("瑶海区".equals(_requestStr)) {
			param = "21";
		} else if ("经开区".equals(_requestStr)) {
			param = "23";
		} else if ("滨湖新区".equals(_requestStr)) {
			param = "24";
			// -------KTV
		} else if ("全部时段".equals(_requestStr)) {
			param = "";
		} else if ("下午场".equals(_requestStr)) {
			param = "14";
		} else if ("晚上黄金时段".equals(_requestStr)) {
			param = "15";
		} else if ("夜场".equals(_requestStr)) {
			param = "16";
		} else if ("午夜场".equals(_requestStr)) {
			param = "17";
			// --------包厢
		} else if ("全部包厢".equals(_requestStr)) {
			param = "";
		} else if ("豪华包".equals(_requestStr)) {
			param = "10";
		} else if ("大包".equals(_requestStr)) {
			param = "11";
		} else if ("中包".equals(_requestStr)) {
			param = "12";
		} else if ("小包".equals(_requestStr)) {
			param = "13";
			// --------鲜花
		} else if ("全部用途鲜花".equals(_requestStr)) {
			param = "";
		} else if ("浪漫爱情".equals(_requestStr)) {
			param = "58";
		} else if ("友谊用花".equals(_requestStr)) {
			param = "59";
		} else if ("商业用花".equals(_requestStr)) {
			param = "60";
		} else if ("慰问祝福".equals(_requestStr)) {
			param = "61";
			// --------小吃
		} else if ("全部品种快餐".equals(_requestStr)) {
			param = "";
		} else if ("套餐".equals(_requestStr)) {
			param = "49";
		} else if ("煲仔饭".equals(_requestStr)) {
			param = "50";
		} else if ("炒饭".equals(_requestStr)) {
			param = "51";
		} else if ("盖浇饭".equals(_requestStr)) {
			param = "52";
		} else if ("面食".equals(_requestStr)) {
			param = "53";
		} else if ("砂锅粉丝".equals(_requestStr)) {
			param = "54";
		} else if ("炒菜".equals(_requestStr)) {
			param = "55";
		} else if ("其他".equals(_requestStr)) {
			param = "56";
			// -----菜系
		} else if ("全部菜系".equals(_requestStr)) {
			param = "";
		} else if ("徽菜".equals(_requestStr)) {
			param = "42";
		} else if ("火锅".equals(_requestStr)) {
			param = "43";
		} else if ("湘菜".equals(_requestStr)) {
			param = "44";
		} else if ("粤菜".equals(_requestStr)) {
			param = "45";
		} else if ("川菜".equals(_requestStr)) {
			param = "46";
		} else if ("西餐".equals(_requestStr)) {
			param = "47";
			// -----产品
		} else if ("全部产品".equals(_requestStr)) {
			param = "";
		} else if ("热门活动".equals(_requestStr)) {
			param = "36";
		} else if ("热门线路".equals(_requestStr)) {
			param = "37";
		} else if ("自由行".equals(_requestStr)) {
			param = "38";
		} else if ("景点门票".equals(_requestStr)) {
			param = "39";
		} else if ("景点订房".equals(_requestStr)) {
			param = "40";
			// --------全部（排序）
		} else if ("距离最近".equals(_requestStr)) {
			param = "0";
		} else if ("人气最旺".equals(_requestStr)) {
			param = "1";
		} else if ("评价最高".equals(_requestStr)) {
			param = "2";
		} else if ("价格最低".equals(_requestStr)) {
			param = "3";
		} else if ("价格最高".equals(_requestStr)) {
			param = "4";
		}else{
			// A label not listed is returned unchanged, so values that are already codes, or free
			// text, pass straight through.
			return _requestStr;
		}
		return param;
	}
}
