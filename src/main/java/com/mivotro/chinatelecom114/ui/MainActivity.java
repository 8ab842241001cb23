/*
 * Initializes LocationUtils with a callback that copies each fix's latitude and longitude into
 * ChinaNetApp's static fields. It then applies setOption and starts location updates when the
 * screen is created.
 */
package com.mivotro.chinatelecom114.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.mivotro.chinatelecom114.utils.LocationUtils;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		LocationUtils.initLocation(getApplicationContext(), false, true, new LocationUtils.OnGetLocation() {
			@Override
			public void onGetLocation(BDLocation _location) {
				ChinaNetApp.userLat = _location.getLatitude();
				ChinaNetApp.userLon = _location.getLongitude();
				System.out.println("userLat="+ChinaNetApp.userLat);
				System.out.println("userLon="+ChinaNetApp.userLon);
			}
		}, null);
		LocationUtils.setOption(false, 1001, 500, 3);
		LocationUtils.startLocation();
	}

}
