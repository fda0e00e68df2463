/*
 * Holds server address lists for api, log and token, plus the account region and area. Two static
 * checks test whether an area value means China.
 */
package com.soltefen.album.Model.User;

import java.util.List;

public class ServerConfigBean {

    public static final String AREA_CN = "cn";
    public static final String AREA_GLOBLE = "globle";

    public List<String> api;
    public List<String> log;
    public List<String> token;
    public String account_region;
    public String area;

    /**
     * Case-insensitive match against "cn": "CN" gives true, and null gives false because
     * equalsIgnoreCase returns false for null.
     */
    public static boolean isChinaArea(String area){
        return AREA_CN.equalsIgnoreCase(area);
    }

    /**
     * Same test as isChinaArea, applied to an account region value.
     */
    public static boolean isChinaAccount(String accountArea){
        return AREA_CN.equalsIgnoreCase(accountArea);
    }
}
