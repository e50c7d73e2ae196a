package com.raltevan.activity.transaction;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 *         This class GPSTrackingService tracks gps service.
 **/
public class GPSTrackingService implements LocationListener {

	// flag for GPS status
	private boolean gpsEnabled = false;

	// flag for network status
	private boolean networkEnabled = false;

	// location
	private Location lastLocation;
	private double latitude; // latitude
	private double longitude; // longitude
	private LocationManager locationManager;
	private final Context context;

	public GPSTrackingService(Context context) {
		this.context = context;
		// The position is read once, at construction.
		this.fetchLastLocation();
	}

	/**
	 * Function to get latitude
	 * */
	public final double getLatitude() {
		// Until a location is known, this returns 0.0, the default value of the field.
		if (lastLocation != null) {
			latitude = lastLocation.getLatitude();
		}
		return latitude;
	}

	/**
	 * Function to get longitude
	 * */
	public final double getLongitude() {
		if (lastLocation != null) {
			longitude = lastLocation.getLongitude();
		}
		return longitude;
	}

	private Location fetchLastLocation(){
		try{
		locationManager= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// getting GPS status
		gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// getting network status
		networkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Network is tried first. GPS is queried only when the network gave no last known
		// location.
		if (this.gpsEnabled || this.networkEnabled) {

			if (networkEnabled) {
				// Updates are requested every 60000 ms or 10 m, but the listener callbacks below
				// do nothing. The values therefore come only from the last known location captured
				// here.
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 60000, 10, this);
				if (locationManager != null) {
					lastLocation = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (lastLocation != null) {
						latitude = lastLocation.getLatitude();
						longitude = lastLocation.getLongitude();
					}
				}
			}

			// if GPS Enabled get lat/long using GPS Services
			if (gpsEnabled) {
				if (lastLocation == null) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 60000, 10,
							 this);
					if (locationManager != null) {
						lastLocation = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (lastLocation != null) {
							latitude = lastLocation.getLatitude();
							longitude = lastLocation.getLongitude();
						}
					}
				}
			}
		}
		// The callbacks are unused, so the listener is released once the last location is read.
		locationManager.removeUpdates(this);

		}catch(Exception e){
			e.printStackTrace();
		}
		return lastLocation;
		}

	

	

	@Override
	public void onLocationChanged(Location loc) {
		// This method is required dont do anything here.
	}

	@Override
	public void onProviderDisabled(String provider) {
		// This method is required dont do anything here.

	}

	@Override
	public void onProviderEnabled(String provider) {
		// This method is required dont do anything here.

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// This method is required dont do anything here.

	}

}
