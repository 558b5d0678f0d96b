package net.calleto.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import net.calleto.handgame.myacts.guagua;

/**
 * Finds the phone's position and reports it through guagua.cb_getGpsPosition: the last known
 * position, else the first update. canGetLocation is false when no location provider is enabled.
 * Must be created on a thread with a Looper (the UI thread).
 */
public class GPSTracker implements LocationListener {
	public boolean canGetLocation = false;
	private LocationManager m_locationManager;
	private guagua m_game;

	public GPSTracker(Context context, guagua game) {
		m_game = game;
		m_locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = null;
		if (m_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (m_locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		if (provider == null) {
			return;
		}
		canGetLocation = true;
		Location location = m_locationManager.getLastKnownLocation(provider);
		if (location != null) {
			m_game.cb_getGpsPosition(location.getLatitude(), location.getLongitude());
		} else {
			m_locationManager.requestLocationUpdates(provider, 0, 0, this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		m_locationManager.removeUpdates(this);
		m_game.cb_getGpsPosition(location.getLatitude(), location.getLongitude());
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
}
