/*
 * Shows users' reported locations on a Google map. The list of LocationModel arrives under
 * "LOCATION_MODEL". The map is taken from the SupportMapFragment, the my-location layer is turned
 * on, and setUpMap adds a marker for each model with coordinates, using the nickname view drawn as
 * a bitmap as its icon. A model without coordinates makes location() center the camera on the
 * device's last known fix. The latitude and longitude fields are shared by both paths, and a
 * network listener, if registered, is removed in onDestroy.
 */
package com.zalrilix.v2.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.model.LocationModel;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.ViewUtil;
import com.zalrilix.v2.view.NavigationBar;

import java.util.List;

/***
 * 使用地图显示有地理位置信息的用户
 */
public class LocationGoogleMapActivity extends FragmentActivity implements NavigationBar.OnNavigationBarClick {
    private GoogleMap mMap;
    private Marker marker;
    NavigationBar navigationBar;
    /**
     * These starting values of 10,10 are used for centering when no model and no device fix has
     * set them.
     */
    Double  latitude = 10.0,longitude = 10.0;
    List<LocationModel> lModels;
    LatLng latLng;
	LocationManager locationManager;
	LocationListener locationListener;
	
	@SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goole_map);
		Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
        	lModels =(List<LocationModel>) bundle.getSerializable("LOCATION_MODEL");
        }
        init();
    }

	private void init(){
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setOnNavigationBarClick(this);
		navigationBar.hideLeftText();
		navigationBar.hideRight();
		navigationBar.setTitleText(R.string.location);
		setUpMapIfNeeded();
	}
	
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
            	mMap.setMyLocationEnabled(true);
                setUpMap();
            }
            else{
            	Toast.makeText(this, getResources().getString(R.string.tv_google_map_alert), Toast.LENGTH_LONG).show();
            	finish();
            }
        }
    }

    private void setUpMap() {
    	if (lModels != null) {
    		for (LocationModel  lModel : lModels) {
    			if(lModel.getLatitude() == null || lModel.getLongitude() == null){
    				location();
				}else{
					// The camera moves at each model in turn, first at zoom 4 and then animated to
					// 15, so after the loop it rests on the last model with coordinates.
					latitude = Double.valueOf(lModel.getLatitude());
	    			longitude = Double.valueOf(lModel.getLongitude());
	    			latLng = new LatLng(latitude, longitude);
	    			addMarkersToMap(latitude,longitude,lModel.getNickName());
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 4));// 移动到指定坐标
					mMap.animateCamera(CameraUpdateFactory.zoomTo(15f));// 延展缩放
					LOGManager.d("签到的用户："+lModel.getUserName());
				}
    			
			}
		}else{
			  // With no list, a placeholder "Mark" is placed at 30,30 and the camera is not moved.
			  mMap.addMarker(new MarkerOptions().position(new LatLng(30,30)).title("Mark"));
		}
      
    }

	private void addMarkersToMap(double latitude,double longitude,String nickName) {
	      mMap.addMarker(new MarkerOptions()
          .position(new LatLng(latitude,longitude))
          .icon(BitmapDescriptorFactory.fromBitmap(ViewUtil.getViewBitmap(getView(nickName)))));
	}
	
	
	private View getView(String  text) {
		// The inflated view has no parent. It is only drawn to a bitmap for the marker icon, not
		// added to the screen.
		View view =  getLayoutInflater().inflate(R.layout.map_user_mark_show,null);
		TextView  text_title = (TextView) view.findViewById(R.id.tv_nickname);
		text_title.setText(text);
		return view ;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener exists only if location() took the network branch, so the null check skips
		// removal otherwise.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void onTitleClick() {
		
	}
	
	private void location(){
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With GPS on, only the last known GPS fix is read and no updates are registered. If it is
		// null, the fields keep their earlier values: 10,10 at first, or the previous model's
		// coordinates.
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled) {
        	Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        	if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
        } else {
        	// One listener is created and reused across calls; it asks for network updates every
        	// 1000 ms with no minimum distance. Updates only overwrite the fields and do not move
        	// the camera.
        	if (locationListener == null) locationListener = new LocationListener() {
				
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					
				}
				
				@Override
				public void onProviderEnabled(String provider) {
					
				}
				
				@Override
				public void onProviderDisabled(String provider) {
					
				}
				
				@Override
				public void onLocationChanged(Location location) {
					if (location != null) {
						latitude = location.getLatitude();
						longitude = location.getLongitude();
					}
				}
			};
        	
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
        }
        // The camera centers on whatever values the fields hold now, which may be stale or the
        // 10,10 defaults.
        LatLng lng = new LatLng(latitude, longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lng, 4));// 移动到指定坐标
		mMap.animateCamera(CameraUpdateFactory.zoomTo(15f));// 延展缩放
		
	}
}
