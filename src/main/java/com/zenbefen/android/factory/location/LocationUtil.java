/*
 * Finds the device's location off the main thread and reports it back on the main thread.
 * getLocation starts a worker that takes the freshest cached fix and looks up its address, then
 * posts to the main looper to write the shared Variable fields and call the listener. No new fix
 * is requested, so a device with nothing cached reports failure.
 */
package com.zenbefen.android.factory.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.variable.Variable;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device's location: the newest last known fix of the enabled providers, with its address when
 * a geocoder is present.
 */
public class LocationUtil {

    /**
     * Reads the location on a worker thread; on the main thread it then sets Variable.LAT, LNG,
     * LOCATION_ADDRESS and CITY_NAME and calls onReceiveLocationSuccess, or calls
     * onReceiveLocationFail when there is no fix (or no permission).
     */
    public static void getLocation(final Context context, final CurrentLocationListener listener) {
        // Bound to the main looper, so both listener calls and the Variable writes run on the main
        // thread, whatever thread called getLocation.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call starts a new thread, so concurrent calls can finish in any order, and the last
        // one to post sets the Variable fields.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Location location = getLastKnownLocation(context);
                if (location == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReceiveLocationFail();
                        }
                    });
                    return;
                }
                // Geocoding may block on the network, so it runs here on the worker rather than in
                // the posted runnable.
                final Address address = getAddress(context, location);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String addressText = "";
                        if (address != null) {
                            addressText = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
                            // CITY_NAME is overwritten only with a known locality; without one,
                            // the city from an earlier call stays.
                            if (address.getLocality() != null) {
                                Variable.CITY_NAME = address.getLocality();
                            }
                        }
                        Variable.LAT = String.valueOf(location.getLatitude());
                        Variable.LNG = String.valueOf(location.getLongitude());
                        Variable.LOCATION_ADDRESS = addressText;

                        BDLocation bdLocation = new BDLocation();
                        bdLocation.setLatitude(location.getLatitude());
                        bdLocation.setLongitude(location.getLongitude());
                        bdLocation.setAddrStr(addressText);
                        listener.onReceiveLocationSuccess(bdLocation);
                    }
                });
            }
        }).start();
    }

    private static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        // getProviders(true) lists enabled providers only, so a disabled provider's cached fix is
        // never considered.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the fix with the greatest getTime; on a tie the earlier provider's fix
                // stays, because the test is strictly greater.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                // no location permission for this provider
            }
        }
        return newest;
    }

    private static Address getAddress(Context context, Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            // A failed lookup still lets the location through; only the address text and the city
            // are left out.
            return null;
        }
    }
}
