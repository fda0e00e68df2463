// Stand-in for the Baidu map search SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (no registry serves it).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
