// Stand-in for Google Maps' Marker: a pin on the in-memory map.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private boolean visible;
    private final java.util.List<Marker> map;

    public Marker(MarkerOptions options, java.util.List<Marker> map) {
        position = options.position;
        title = options.title;
        visible = options.visible;
        this.map = map;
    }

    /** Takes the pin off the map. */
    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
