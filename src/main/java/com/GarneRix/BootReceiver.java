/*
 * Broadcast receiver that, for any intent it receives, builds an ad controller for a fixed section
 * id and immediately calls loadNotification on it.
 */
package com.GarneRix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Leadbolt.AdController;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	AdController mycontroller = new AdController(context,"YOUR_SECTION_ID_1");
	mycontroller.loadNotification();
	}

}
