/*
 * Builds a vertically scrolling popup menu with one tappable text row per string, each followed by
 * a divider image, and reports taps through DoPopInterface. The constructor only stores the
 * context, strings and callback. makePopupWindow then creates a second BottomPopWindow from those
 * same fields and gives that returned instance its content, size and touch settings. In classify
 * mode a tap reports the row's position; otherwise it reports the row's text and dismisses the
 * window.
 */
package com.mivotro.chinatelecom114.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.common.R;

import java.util.ArrayList;
import java.util.List;

public class BottomPopWindow extends PopupWindow{
	
	private Context context = null;
	private String[] popStrs;
	private DoPopInterface doPopInterface = null;
	
	public BottomPopWindow(Context _context, String[] _popStrs, DoPopInterface _doDoPopInterface) {
		this.context = _context;	
		this.popStrs = _popStrs;
		this.doPopInterface = _doDoPopInterface;
	}
	
	
	public BottomPopWindow makePopupWindow(int _width, int _height, final boolean _isClassify) {
		final BottomPopWindow window = new BottomPopWindow(context, popStrs, doPopInterface);
		
		LinearLayout linearLayout = new LinearLayout(context);		
		// Collects each row's text in creation order, so a tapped row can be turned back into its
		// position.
		final List<String> strList = new ArrayList<String>();
		
		for(int i = 0; i < popStrs.length; i++){
			
			final TextView area1 = new TextView(context);
			area1.setText(popStrs[i]);
			strList.add(area1.getText().toString());
			area1.setTextColor(context.getResources().getColor(R.color.white));
			area1.setGravity(Gravity.CENTER);
			area1.setTextSize(18);
			// Sizes scale by ChinaNetApp.screenDensityDpiRadio: with a ratio of 2, each row is 70
			// px tall with 10 px of top and bottom padding.
			area1.setPadding(0, (int)(5 * ChinaNetApp.screenDensityDpiRadio), 0, (int)(5 * ChinaNetApp.screenDensityDpiRadio));
			area1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(35 * ChinaNetApp.screenDensityDpiRadio)));
			System.out.println("ChinaNetApp.screenDensityDpiRadio===\t"+ChinaNetApp.screenDensityDpiRadio);
			area1.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					if(_isClassify){
						//分类选择，返回index
						int index = 1;
						// Scans every entry without breaking, so with duplicate strings the last
						// match wins: for {"A","B","A"}, tapping either "A" row yields index 2.
						for(int j = 0; j < strList.size(); j++){
							if(area1.getText().toString().equals(strList.get(j))){
								System.out.println("area1.getText="+area1.getText());
								index = j;
							}
						}
						System.out.println("index="+index);
						doPopInterface.doPopClassify(index);
						
					}else{
						String str = area1.getText().toString();
						doPopInterface.doPop(str);
						window.dismiss();
					}
				}
			});
			ImageView lineImg = new ImageView(context);
			lineImg.setImageResource(com.mivotro.chinatelecom114.ui.R.drawable.list_driver);
			lineImg.setScaleType(ImageView.ScaleType.FIT_XY);
			lineImg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			linearLayout.addView(area1);
			linearLayout.addView(lineImg);
		}
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(linearLayout);
		// The cast applies before the multiplication, so a ratio of 1.5 gives 5 px of padding
		// rather than 7.
		scrollView.setPadding(0, (int)ChinaNetApp.screenDensityDpiRadio * 5, 0, (int)ChinaNetApp.screenDensityDpiRadio * 5);
		window.setContentView(scrollView);
		
		window.setBackgroundDrawable(context.getResources().getDrawable(com.mivotro.chinatelecom114.ui.R.drawable.bg_bottom_noselect));
		window.setWidth(_width);
		// Height is 35 units per row, plus 20 units, plus one unit per row, all scaled by the
		// density ratio: 3 rows at ratio 2 give 210 + 40 + 6 = 256 px.
		window.setHeight((int)( ( popStrs.length * ChinaNetApp.screenDensityDpiRadio * 35 + ChinaNetApp.screenDensityDpiRadio * 5 * 4)
				+ popStrs.length * ChinaNetApp.screenDensityDpiRadio));

		window.setFocusable(true);
		window.setTouchable(true);
		// With the background drawable set above, focus plus outside touches let a tap outside the
		// popup close it.
		window.setOutsideTouchable(true);
		
		return window;
	}
	
	/**
	 * doPop receives the tapped text in normal mode; doPopClassify receives the tapped position in
	 * classify mode.
	 */
	public static interface DoPopInterface {
		public void doPop(String str);
		//分类选择
		public void doPopClassify(int index);
	}
}
