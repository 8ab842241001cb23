// Stand-in for the Umeng social share SDK (a social sign-in/share service): the activity YiXin calls
// back; a plain Activity.
package com.umeng.socialize.controller.activity;

import android.app.Activity;

public class YXCallbackActivity extends Activity {
}
