// Stand-in for Google Maps' Marker: records its position and visibility, draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private boolean visible = true;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
