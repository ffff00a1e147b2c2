package com.dralania.mokeng.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * Last known device location. getCNBylocation reads the freshest last-known fix of all enabled
 * providers into {@link #location} right away and asks the network (or GPS) provider for one new
 * fix, which replaces it when it arrives. Callers must hold a location permission; without one,
 * location stays as it was.
 */
public final class LocationUtils {

	/** The newest fix seen, or null while none is known. */
	public static Location location;

	private LocationUtils() {
	}

	@SuppressLint("MissingPermission")
	public static void getCNBylocation(Context context) {
		if (context == null) {
			return;
		}
		LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		try {
			List<String> providers = manager.getProviders(true);
			for (String provider : providers) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (location == null || fix.getTime() > location.getTime())) {
					location = fix;
				}
			}
			String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
					: providers.contains(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
			if (provider != null) {
				manager.requestSingleUpdate(provider, new LocationListener() {
					@Override
					public void onLocationChanged(Location fix) {
						location = fix;
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}
				}, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// No location permission: keep the last value.
		}
	}
}
