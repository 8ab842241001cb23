/*
 * Dialog with year, month, day and hour wheels that opens on the current date and hour. The day
 * wheel is rebuilt whenever the year or month changes, so it offers that month's length. On
 * confirm, the selected indices are turned back into values, passed to CallBackDialog as
 * "yyyy-MM-dd HH", and the dialog closes.
 */
package com.mivotro.chinatelecom114.widget.wheel;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.view.JLDialog;

import java.util.Calendar;

/**
 * 年-月-日-时 选择弹框，确定时以 "yyyy-MM-dd HH" 回调
 */
public class DateTimePicker extends JLDialog {

	/** 年份滚轮从今年起的年数 */
	private static final int YEAR_COUNT = 10;

	private CallBackDialog callBackDialog;
	private String title;
	private int startYear;
	private WheelView yearWheel, monthWheel, dayWheel, hourWheel;

	public DateTimePicker(Context context, CallBackDialog callBackDialog) {
		super(context, R.layout.time_layout);
		this.callBackDialog = callBackDialog;
	}

	/**
	 * 标题在打开时显示在 wheel_txt 中
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void initSetting(Window window) {
		((TextView) window.findViewById(R.id.wheel_txt)).setText(title);

		// 默认选中当前时间
		Calendar now = Calendar.getInstance();
		startYear = now.get(Calendar.YEAR);

		yearWheel = (WheelView) window.findViewById(R.id.year);
		// Index 0 is the current year, so the selected year is startYear plus the index; with
		// YEAR_COUNT 10 the wheel covers ten years.
		yearWheel.setAdapter(new NumericWheelAdapter(startYear, startYear + YEAR_COUNT - 1));
		yearWheel.setCurrentItem(0);

		monthWheel = (WheelView) window.findViewById(R.id.month);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthWheel.setCyclic(true);
		// Calendar.MONTH is zero-based, matching wheel index 0 for the value 01.
		monthWheel.setCurrentItem(now.get(Calendar.MONTH));

		dayWheel = (WheelView) window.findViewById(R.id.day);
		dayWheel.setCyclic(true);
		// updateDays installs the day adapter, so it must run before the day's current item is
		// set.
		updateDays();
		dayWheel.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);

		hourWheel = (WheelView) window.findViewById(R.id.hour);
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
		hourWheel.setCyclic(true);
		hourWheel.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));

		// 年、月改变时天数随之改变
		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Listeners are attached only after every wheel exists, because updateDays reads dayWheel,
		// and the earlier setCurrentItem calls would otherwise trigger it while dayWheel is still
		// null.
		yearWheel.addChangingListener(dateListener);
		monthWheel.addChangingListener(dateListener);

		((Button) window.findViewById(R.id.btn_datetime_sure)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String dateStr = String.format("%04d-%02d-%02d %02d", startYear + yearWheel.getCurrentItem(),
						monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem());
				callBackDialog.calBackDialog(dateStr);
				close();
			}
		});
		((Button) window.findViewById(R.id.btn_datetime_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * 按所选年月重设日滚轮的天数
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() drops the current time, so only the year, month and day 1 define the month;
		// getActualMaximum then gives, for example, 29 for February 2024.
		calendar.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = dayWheel.getCurrentItem();
		dayWheel.setAdapter(new NumericWheelAdapter(1, maxDay));
		// The old day index is clamped into the new month: the 31st (index 30) becomes index 28,
		// the 29th, when switching to February 2024.
		dayWheel.setCurrentItem(Math.min(day, maxDay - 1));
	}

	/**
	 * 确定时的回调
	 */
	public interface CallBackDialog {
		void calBackDialog(String dateStr);
	}

	/**
	 * 数字滚轮适配器，两位补零显示
	 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private int minValue;
		private int maxValue;

		NumericWheelAdapter(int minValue, int maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		public int getItemsCount() {
			return maxValue - minValue + 1;
		}

		public String getItem(int index) {
			return String.format("%02d", minValue + index);
		}

		public int getMaximumLength() {
			// The last item is the widest: a year range gives length 4, and 1 to 31 gives 2.
			// WheelView uses this length for its width.
			return getItem(getItemsCount() - 1).length();
		}
	}
}
