/*
 * Vibrates the device for the given number of milliseconds through the application context's
 * vibrator service, and does nothing when the service is absent.
 */
package cn.cc.base.util;

import android.content.Context;
import android.os.Vibrator;

import cn.cc.base.BaseApplication;

/**
 * 类名: VibratorUtil 功能: 通过调用系统的震动服务去完成震动
 *
 */
public class VibratorUtil {
	public static void vibrate(long milliseconds) {
		Vibrator vibrator = (Vibrator) BaseApplication.getAppContext()
				.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			try {
				// Any exception from the vibrate call is swallowed, so a failure never reaches the
				// caller.
				vibrator.vibrate(milliseconds);
			} catch (Exception e) {

			}
		}
	}
}
