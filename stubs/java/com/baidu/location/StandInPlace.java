// Part of the stand-in for the Baidu location and map search SDKs (no registry serves them): the one
// place this machine "is" at. It comes from system properties (baidu.location.latitude, .longitude,
// .province, .city, .district, .street, .address, .name), each with a plain default. The location
// client reports it and the reverse geocoder answers with it.
package com.baidu.location;

public final class StandInPlace {

    private StandInPlace() {
    }

    public static double latitude() {
        return number("baidu.location.latitude", 39.915);
    }

    public static double longitude() {
        return number("baidu.location.longitude", 116.404);
    }

    public static String province() {
        return System.getProperty("baidu.location.province", "北京市");
    }

    public static String city() {
        return System.getProperty("baidu.location.city", "北京市");
    }

    public static String district() {
        return System.getProperty("baidu.location.district", "东城区");
    }

    public static String street() {
        return System.getProperty("baidu.location.street", "东长安街");
    }

    public static String address() {
        return System.getProperty("baidu.location.address", province() + district() + street());
    }

    public static String name() {
        return System.getProperty("baidu.location.name", "天安门");
    }

    private static double number(String key, double plain) {
        try {
            return Double.parseDouble(System.getProperty(key, String.valueOf(plain)));
        } catch (NumberFormatException e) {
            return plain;
        }
    }
}
