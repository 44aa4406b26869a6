// Stand-in for Leadbolt's ad SDK, which can't be had: it shows no ad and reaches no network,
// it only writes a log line for each call so that a run shows the app reached it.
package com.Leadbolt;

import android.content.Context;
import android.util.Log;

public class AdController {
	private String sectionId;

	public AdController(Context context, String sectionId) {
		this.sectionId = sectionId;
	}

	public void loadNotification() {
		Log.i("AdController", "loadNotification " + sectionId);
	}

	public void destroyAd() {
		Log.i("AdController", "destroyAd " + sectionId);
	}
}
