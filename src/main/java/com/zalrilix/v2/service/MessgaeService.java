/*
 * A bare service: binding returns null and nothing else is overridden.
 */
package com.zalrilix.v2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessgaeService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	

}
