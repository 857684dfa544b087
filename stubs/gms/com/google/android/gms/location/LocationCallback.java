// Stand-in for the fused location LocationCallback: told of each new location.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
