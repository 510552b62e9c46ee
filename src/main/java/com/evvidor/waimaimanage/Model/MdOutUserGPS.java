/*
 * Mutable holder for one GPS sample: a time string, bearing, speed and a latitude/longitude pair.
 * The getters are listed before the setters, and each setter writes its argument straight into the
 * field.
 */
package com.evvidor.waimaimanage.Model;

public class MdOutUserGPS {
    private String GPSTime;

    private double Bearing;

    private double Speed;

    private String Latitude;

    private String Longitude;

    public String getGPSTime() {
        return this.GPSTime;
    }

    public double getBearing() {
        return this.Bearing;
    }

    public double getSpeed() {
        return this.Speed;
    }

    public String getLatitude() {
        return this.Latitude;
    }

    public String getLongitude() {
        return this.Longitude;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the
     * assignment would target the parameter itself and leave the field unchanged.
     */
    public void setBearing(double Bearing) {
        this.Bearing = Bearing;
    }

    public void setGPSTime(String GPSTime) {
        this.GPSTime = GPSTime;
    }

    /**
     * The coordinates are kept as strings, while bearing and speed are doubles, so callers must
     * parse them before doing any arithmetic.
     */
    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public void setSpeed(double Speed) {
        this.Speed = Speed;
    }
}
