package com.brarovik.paymentrouter.util;

import android.content.Context;
import android.content.Intent;

public class AppUtil {

	/**
	 * Starts the launch activity of packageName in a new task, bringing that app to the front.
	 * False when the package has no launch activity or it cannot be started.
	 */
	public static boolean popupApplication(String packageName, Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		// Without a new task, starting an activity from a context that is not an Activity throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
