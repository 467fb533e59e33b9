// Stand-in for the StartApp SDK: the targeting that a request carries.
package com.startapp.android.publish.common.model;

public class AdPreferences {
    private Double latitude;
    private Double longitude;

    public AdPreferences setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public AdPreferences setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
