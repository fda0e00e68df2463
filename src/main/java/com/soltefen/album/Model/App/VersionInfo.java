/*
 * Holds one app release's version code, name, size, release time and update log, plus string keys
 * for storing a newer version's values.
 */
package com.soltefen.album.Model.App;

import java.util.Date;

@SuppressWarnings("UnusedDeclaration")
public class VersionInfo {

    public int version_code;
    public String version_name;
    public int release_size;
    public Date release_at;
    public String update_log;

    public static final String NEW_VERSION_CODE = "new_version_code";
    public static final String NEW_VERSION_NAME = "new_version_name";
    public static final String NEW_VERSION_LOG = "new_version_log";
    public static final String NEW_VERSION_SIZE = "new_version_size";

}
