// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (no registry serves it).
// Nothing needs setting up on this machine: the search stand-ins answer locally.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
