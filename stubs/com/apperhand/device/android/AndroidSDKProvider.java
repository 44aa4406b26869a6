// Stand-in for the Apperhand (StartApp) SDK, which can't be had: it shows no ad and reaches
// no network, it only writes a log line so that a run shows the app reached it.
package com.apperhand.device.android;

import android.app.Activity;
import android.util.Log;

public class AndroidSDKProvider {
	public static void initSDK(Activity activity) {
		Log.i("AndroidSDKProvider", "initSDK");
	}
}
