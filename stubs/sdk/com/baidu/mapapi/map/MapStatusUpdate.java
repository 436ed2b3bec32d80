// Stand-in for the Baidu map SDK's MapStatusUpdate: a new zoom level or a new centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    /** Null when the update leaves the zoom level as it is. */
    public final Float zoom;
    /** Null when the update leaves the centre as it is. */
    public final LatLng target;

    MapStatusUpdate(Float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
