/*
 * Does the same job as the AMap service, but with the platform LocationManager. It only ever uses
 * a cached last-known fix. If GPS is enabled, that fix comes from GPS. Otherwise the service
 * registers a network listener with empty callbacks and reads the network provider's cached fix. A
 * found fix is copied into latitude and longitude, and sendLocation reports it for the message at
 * "POSITION", shows a toast and stops the service.
 */
package com.zalrilix.v2.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.adapter.MessageListViewAdapter;
import com.zalrilix.v2.response.TraMessage;

public class LocationGoogle extends Service{
	/**
	 * Index into MessageListViewAdapter.list; it stays 0 without extras.
	 */
	int position;
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		if (intent == null) {
			stopSelf();
			return;
		}
		Bundle bundle=intent.getExtras();
		if(bundle!=null)
			position=bundle.getInt("POSITION");
		
		locate();
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// The listener is only created on the network path, so nothing is removed after the GPS
		// path.
		if (locationListener != null)
			locationManager.removeUpdates(locationListener);
		stopSelf();
	}
	
	LocationManager locationManager;
	LocationListener locationListener;
	Location location;
	/**
	 * Both values start at 0.0 and are set from a cached fix just before sendLocation runs.
	 */
	private double latitude=0.0,longitude=0.0;
	private void locate(){
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// On the GPS path no listener is registered; a null cached fix shows a failure toast and
		// stops the service.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (location != null) {
				latitude = location.getLatitude(); // 纬度
				longitude = location.getLongitude(); // 经度
				sendLocation();
			} else {
				Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
				stopSelf();
			}

		} else {
			locationListener = new LocationListener() {

				// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {

				}

				// Provider被enable时触发此函数，比如GPS被打开
				@Override
				public void onProviderEnabled(String provider) {

				}

				// Provider被disable时触发此函数，比如GPS被关闭
				@Override
				public void onProviderDisabled(String provider) {

				}

				// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
				@Override
				public void onLocationChanged(Location location) {

				}
			};
			// Updates every 1000 ms with no minimum distance, but the listener ignores them.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 0,
					locationListener);
			// This local variable shadows the field, so the field stays unset on the network path.
			Location location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {

				latitude = location.getLatitude(); // 纬度
				longitude = location.getLongitude(); // 经度
				sendLocation();
			} else {
				// This branch does not call stopSelf, so the network registration lasts until the
				// service is destroyed.
				Toast.makeText(LocationGoogle.this, "您设备的GPS不可用", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 签到（集合通知）或回应雷达：发出位置 */
	private void sendLocation() {
		TraMessage message=MessageListViewAdapter.list.get(position);
		if (message.isRegistration()) {
			Engine.getInstance().sendReceptionMsg(this, 8,message, message.getContent());//直接发送定位信息
		}
		if (message.isRadar()) {
			Engine.getInstance().sendRadar(this, message, latitude, longitude);
		}
		Intent intent=new Intent();
		intent.setAction("com.zalrilix.lifenumber.view.MessageItem");
		sendBroadcast(intent);
		Toast.makeText(LocationGoogle.this, "位置信息已发送", Toast.LENGTH_SHORT).show();
		// Stops after every send; onDestroy then unregisters any network listener.
		stopSelf();
	}

}
