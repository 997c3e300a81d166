package com.app.ujirani.models;

/**
 * Plain data holder for a contact in a community. The no-argument constructor leaves every field
 * null.
 */
public class Member {
    public String id;
    public String name;
    public String phone;
    public String email;
    public String image;

    public Member(String id, String name, String phone, String email, String image) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.image = image;
    }

    public Member() {

    }
}
