// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, the last map status and the
// my-location data; draws nothing, so no marker is ever clicked and no info window shows.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatusUpdate mapStatus;
    private MyLocationData myLocationData;

    BaiduMap() {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    /** The last update given to setMapStatus or animateMapStatus. */
    public MapStatusUpdate getMapStatus() {
        // The Baidu SDK's getMapStatus returns a MapStatus for the current view, not the last
        // update as here. animateMapStatus here also takes effect at once, with no animation.
        return mapStatus;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getMyLocationData() {
        return myLocationData;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
    }
}
