/*
 * A centered dialog offering two ways to set the user's location: request a fresh fix from the
 * Baidu location helper, or open SelectLocationActivity to pick one. The constructor registers the
 * dialog with BDLocationUtils as its location listener, so the relocate request's result comes
 * back to getReceiveLocation. That method writes the position into the shared ChinaNetApp fields
 * and then tells the caller to reload.
 */
package com.mivotro.chinatelecom114.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.location.SelectLocationActivity;
import com.mivotro.chinatelecom114.utils.BDLocationUtils;
import com.mivotro.common.view.JLDialog;

/**
 * desc   : 位置选择弹框
 */

public class LocationDialog extends JLDialog implements BDLocationUtils.LocationListener {

    public LocationDialogListener locationDialogListener;
    public Context context;

    public LocationDialog(Context context,LocationDialogListener locationDialogListener) {
        super(context,R.layout.layout_location_window);
        this.context = context;
        this.locationDialogListener = locationDialogListener;
        BDLocationUtils.setLocationListener(this);
    }

    @Override
    public void open() {
        super.open();
        Window mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.dialogStyle);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        mWindow.setGravity(Gravity.CENTER);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window takes 60% of ChinaNetApp.screenWidth, truncated: a 1080 px screen gives 648
        // px.
        lp.width = (int)(ChinaNetApp.screenWidth*0.6);
        mWindow.setAttributes(lp);
    }

    @Override
    public void initSetting(Window window) {
        TextView relocationTxt = (TextView) window.findViewById(R.id.relocation_txt);
        TextView defineTxt = (TextView) window.findViewById(R.id.define_txt);

        relocationTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then shows a progress toast; the outcome arrives later through
                // getReceiveLocation.
                dismiss();
                Toast.makeText(context,"正在定位...", Toast.LENGTH_SHORT).show();
                BDLocationUtils.requestLocation();
            }
        });

        defineTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The cast requires the context to be an Activity; the picked result goes back to
                // that Activity's onActivityResult with request code 1000.
                Intent intent = new Intent(context,SelectLocationActivity.class);
                ((Activity)context).startActivityForResult(intent,1000);
            }
        });
    }

    @Override
    public void getReceiveLocation(BDLocation location) {
        // A fix counts as successful only when it carries a street name; both the user and temp
        // coordinates are then overwritten with it.
        if(location != null && location.getStreet() != null){
            System.out.println("location="+location+"   "+location.getStreet());
            Toast.makeText(context,"定位成功",Toast.LENGTH_SHORT).show();
            ChinaNetApp.userLat = location.getLatitude();
            ChinaNetApp.userLon = location.getLongitude();
            ChinaNetApp.tempLat = location.getLatitude();
            ChinaNetApp.tempLon = location.getLongitude();
            ChinaNetApp.userAddress = location.getStreet();
        }else{
            Toast.makeText(context,"定位失败",Toast.LENGTH_SHORT).show();
        }
        // Runs on success and failure alike, so the caller reloads even when the stored location
        // is unchanged.
        locationDialogListener.reloadData();
    }

    @Override
    public void getReceivePoi(BDLocation poiLocation) {
    }

    public interface LocationDialogListener {
        void reloadData();
    }
}
