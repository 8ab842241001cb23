/*
 * Vertical picker that draws the adapter's items around a highlighted center row and lets the user
 * drag or fling to change currentItem. Drags and fling steps both go through doScroll, which keeps
 * a sub-item pixel offset and moves currentItem by one for each full item height. justify then
 * snaps the leftover offset to the nearest item. setCurrentItem wraps or clamps the index and
 * notifies listeners only on a real change.
 */
package com.mivotro.chinatelecom114.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.mivotro.chinatelecom114.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮视图：当前项居中显示，手指拖动或快速滑动切换当前项
 */
public class WheelView extends View {

	/** 可见项目数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 文字大小(sp) */
	private static final int TEXT_SIZE = 20;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;

	/** 拖动中未满一项的偏移(像素)，正值表示内容向下移动 */
	private int scrollingOffset = 0;
	/**
	 * This is the last Scroller position seen by flingRunnable; each fling starts at 0, so each
	 * step passes only the difference.
	 */
	private int lastFlingY;

	private Paint itemPaint;
	private Paint valuePaint;
	private Drawable centerDrawable;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TEXT_SIZE * context.getResources().getDisplayMetrics().scaledDensity;
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);

		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，超出范围时循环滚轮取模，否则取边界；改变时通知监听器
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (isCyclic) {
			// Java's % keeps the sign, so -1 with 12 items gives -1, and adding count makes it 11.
			index %= count;
			if (index < 0) {
				index += count;
			}
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Any partial drag is discarded; doScroll sets its own offset after calling this.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// Rows are twice the text size: 20sp at scaledDensity 2 gives 40px text in 80px rows, and
		// five rows make a 400px tall view before padding.
		return (int) (itemPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		int width = (int) (itemPaint.measureText("0") * maxLength + itemPaint.getTextSize() * 2)
				+ getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		// 中间高亮条
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);

		int count = adapter.getItemsCount();
		// half is 3, one row beyond the visible ones on each side, so a row sliding in during a
		// drag is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index %= count;
				if (index < 0) {
					index += count;
				}
			} else if (index < 0 || index >= count) {
				continue;
			}
			Paint paint = i == 0 ? valuePaint : itemPaint;
			// ascent is negative, so subtracting half of descent plus ascent centers the glyphs
			// vertically on the row's center.
			float baseline = centerY + i * itemHeight + scrollingOffset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// A slow drag ends with an ACTION_UP the detector does not consume, so justify snaps it
		// here; a fling snaps in flingRunnable once the scroller stops.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * 按像素滚动，每满一项切换一次当前项
	 */
	private void doScroll(int delta) {
		int count = adapter.getItemsCount();
		int itemHeight = getItemHeight();
		int offset = scrollingOffset + delta;
		// Integer division truncates toward zero, so the leftover offset keeps its sign. Example
		// with 80px rows: an offset of 30 plus a delta of 100 gives 130, which is one step, so the
		// previous item becomes current and 50px remain. A positive offset moves content down and
		// shows earlier items.
		int steps = offset / itemHeight;
		int pos = currentItem - steps;
		offset -= steps * itemHeight;
		if (!isCyclic) {
			// Without wrapping, the wheel stops at the first or last item and drops any offset
			// that would pull past that end.
			if (pos < 0 || (pos == 0 && offset > 0)) {
				pos = 0;
				offset = 0;
			} else if (pos > count - 1 || (pos == count - 1 && offset < 0)) {
				pos = count - 1;
				offset = 0;
			}
		}
		setCurrentItem(pos);
		// This must follow setCurrentItem, which resets the offset to 0.
		scrollingOffset = offset;
		invalidate();
	}

	/**
	 * 停止后对齐到最近的一项
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		// More than half a row past center completes the step: an offset of 50 with 80px rows
		// scrolls 30 more, one full item. Smaller offsets just fall back to 0.
		if (scrollingOffset > itemHeight / 2) {
			doScroll(itemHeight - scrollingOffset);
		} else if (scrollingOffset < -itemHeight / 2) {
			doScroll(-itemHeight - scrollingOffset);
		}
		scrollingOffset = 0;
		invalidate();
	}

	private final Runnable flingRunnable = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastFlingY);
				lastFlingY = y;
				// 约每帧一次
				postDelayed(this, 16);
			} else {
				justify();
			}
		}
	};

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any running fling so the finger takes over at once.
			scroller.forceFinished(true);
			removeCallbacks(flingRunnable);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastFlingY = 0;
			// The very wide bounds leave the wheel's own ends to doScroll.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			post(flingRunnable);
			return true;
		}
	};
}
