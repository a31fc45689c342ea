package com.mb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Does no work. While it runs, the system treats the process as holding a service, so it is less
 * likely to kill the dialer in the background. ViewPagerStyle1Activity starts it when
 * "pref_keep_in_memory" is on and stops it when that is off.
 */
public class EmptyService extends Service {

	/**
	 * START_STICKY asks the system to restart the service if it kills the process.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
