// Stand-in for the Umeng social share SDK (a social sign-in/share service): the activity WeChat calls
// back; a plain Activity.
package com.umeng.socialize.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
