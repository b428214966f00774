// Stand-in for Play services' fused location client: answers from Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix of the enabled providers, or null. */
    public Task<Location> getLastLocation() {
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location fix = manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return Tasks.forResult(newest);
    }

    /** Listens to GPS and network (passive would repeat their fixes); a new request for the callback replaces its old one. */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // Returns nothing, whereas Play services returns a Task<Void> for this request.
        if (callback.listener != null) {
            manager.removeUpdates(callback.listener);
        }
        Handler handler = new Handler(looper);
        LocationListener listener = new LocationListener() {
            int delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (delivered == request.numUpdates) {
                    return;
                }
                if (++delivered == request.numUpdates) {
                    manager.removeUpdates(this);
                }
                callback.onLocationResult(new LocationResult(location));
            }

            @Override
            public void onProviderEnabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(true));
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(isAvailable()));
            }
        };
        callback.listener = listener;
        android.location.LocationRequest wanted = new android.location.LocationRequest.Builder(request.interval)
                .setQuality(request.priority)
                .setMinUpdateIntervalMillis(request.fastestInterval)
                .setMinUpdateDistanceMeters(request.smallestDisplacement)
                .build();
        // Fixes from GPS and network are passed on one by one rather than fused into one estimate
        // as Play services does, and each counts toward numUpdates.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, wanted, handler::post, listener);
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, wanted, handler::post, listener);
        boolean available = isAvailable();
        handler.post(() -> callback.onLocationAvailability(new LocationAvailability(available)));
    }

    /** Stops the updates requested for the callback. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        if (callback.listener != null) {
            manager.removeUpdates(callback.listener);
            callback.listener = null;
        }
        return Tasks.forResult(null);
    }

    private boolean isAvailable() {
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
