/*
 * Pairs a community id with its server-side since timestamp.
 */
package com.soltefen.album.Model.SocialData;

import java.util.Date;

public class CommunitiesServerSinceModel {
    public String id;
    public Date server_since;
}
