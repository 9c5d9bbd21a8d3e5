// Local stand-in for com.google.android.gms:play-services-location (LocationServices), which needs
// Google's services: the fused client it hands out asks the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    private LocationServices() {}

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
