/*
 * Measures the ground distance between two GeoPoints, with -1 marking unusable input.
 */
package com.brivezo.lib.map;

import android.location.Location;

public final class LocationUtils {

    /**
     * Distance in metres between two points (WGS84 ellipsoid, Location.distanceBetween). -1 when
     * either point is null or not available (GeoPoint.isAvailable), e.g. missing coordinates.
     */
    public static float getDistanceMeter(GeoPoint a, GeoPoint b) {
        if (a == null || b == null || !a.isAvailable() || !b.isAvailable()) {
            return -1f;
        }
        // distanceBetween writes the distance to results[0]; a one-slot array leaves out the
        // bearings it adds when the array is longer.
        float[] results = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), results);
        return results[0];
    }
}
