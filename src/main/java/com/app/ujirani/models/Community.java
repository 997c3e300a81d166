/*
 * Plain data holder for a community with its name, location, owning account id and coordinates;
 * the empty constructor leaves strings null and coordinates zero.
 */
package com.app.ujirani.models;

public class Community {
    public String id;
    public String name;
    public String location;
    public String accountId;
    public double latitude;
    public double longitude;

    public Community(String id, String name, String location, String accountId, double lat, double lon) {
        this.id = id;
        this.name = name;

        this.location = location;
        this.accountId = accountId;

        this.latitude = lat;
        this.longitude = lon;
    }

    public Community() {

    }
}
