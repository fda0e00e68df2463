// Stand-in for the Baidu map search SDK's com.baidu.mapapi.search.core.PoiInfo (no registry serves it):
// a named place with its address.
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String name;
    public String address;
}
