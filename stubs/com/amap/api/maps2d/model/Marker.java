// Stand-in for AMap's Marker: keeps what was set on it; the stand-in map draws nothing.
package com.amap.api.maps2d.model;

public class Marker {

    private LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;
    private boolean draggable;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * This method and showInfoWindow do nothing, while the SDK moves the marker and shows its
     * window.
     */
    public void setPositionByPixels(int x, int y) {
    }

    public void showInfoWindow() {
    }
}
