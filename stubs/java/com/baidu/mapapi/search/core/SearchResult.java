// Stand-in for the Baidu map search SDK's com.baidu.mapapi.search.core.SearchResult (no registry serves it).
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error;
}
