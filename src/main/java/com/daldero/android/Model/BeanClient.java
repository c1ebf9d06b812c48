/*
 * Holds one client's profile as fixed values: the constructor sets every field once and the
 * getters only read them back, with no setters.
 */
package com.daldero.android.Model;

public class BeanClient {
    private String name, email, password, phone, image, address, city, state, division;
    private int id;

    /**
     * The argument order differs from the field order: id comes ninth, after state, and division
     * comes last. Two swapped String arguments would still compile, so callers must keep these
     * positions.
     */
    public BeanClient(String name, String email, String password, String phone, String image, String address,
                      String city, String state, int id, String division) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.phone = phone;
        this.image = image;
        this.address = address;
        this.city = city;
        this.state = state;
        this.id = id;
        this.division = division;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getImage() {
        return image;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public int getId() {
        return id;
    }

    public String getDivision() {
        return division;
    }
}
