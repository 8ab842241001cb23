/*
 * Shows a list of strings in a drop-down PopupWindow anchored under a given view. The constructor
 * inflates the layout and wires the ListView once. showPopupWindow creates the PopupWindow on
 * first use and reuses it afterwards. Selecting a row dismisses the popup and passes the row
 * position to OnListViewItemClickListener.
 */
package com.mivotro.chinatelecom114.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.DataAdapter;

import java.util.List;

public class PopupView {
	public PopupWindow popup = null;
	private List<Object> items;
	private DataAdapter adapter;
	private int checkedIndex = 0;
	private View popView;
	private OnListViewItemClickListener onItemClickListener;

	public PopupView(Activity _context, List<Object> _items,
			OnListViewItemClickListener _onItemClickListener) {
		popView = _context.getLayoutInflater().inflate(R.layout.layout_popup,
				null);
		items = _items;
		// Runs before the listener field is assigned; this works because the click handler reads
		// onItemClickListener only when a row is tapped.
		initListView(_context);
		onItemClickListener = _onItemClickListener;
	}

	private void initListView(Activity _context) {
		ListView listview = (ListView) popView
				.findViewById(R.id.popup_listview);
		if (adapter == null) {
			adapter = new DataAdapter(_context, items,
					R.layout.layout_popup_item, new DataAdapter.InitViewData() {
						@Override
						public void initViewData(View _convertView,
								List<Object> _objList, int _position) {
							TextView itemTxt = (TextView) _convertView
									.findViewById(R.id.jinge);
							// Each item is cast to String, so the items list must hold only
							// strings.
							itemTxt.setText((String) _objList.get(_position));
						}
					});
		}
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(position);
			}
		});
		listview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key event, down or up, closes the popup; returning false leaves the event
				// unconsumed.
				popup.dismiss();
				return false;
			}
		});
	}

	public void showPopupWindow(View _locationView, int _checkedIndex) {
		checkedIndex = _checkedIndex;
		if (popView != null) {
			if (popup == null) {
				// Width is 100/172 of the screen in integer arithmetic: a 1080 px screen gives
				// 108000 / 172 = 627 px.
				popup = new PopupWindow(popView,
						ChinaNetApp.screenWidth * 100 / 172,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popup.setOutsideTouchable(true);
				popup.getContentView().setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A touch that reaches the content view without being consumed by the list
						// drops focus, closes the popup and consumes the touch.
						popup.setFocusable(false);
						popup.dismiss();
						return true;
					}
				});
			}
			popup.setFocusable(true);
			popup.update();
			// Asks the adapter to redraw its rows on every show, before the popup is displayed.
			adapter.notifyDataSetChanged();
			if (!popup.isShowing()) {
				popup.showAsDropDown(_locationView);
			}
		}
	}

	public interface OnListViewItemClickListener {
		public void onItemClick(int position);
	}
}
