/*
 * Server page of LikesMeModel entries with a total count and a next page.
 */
package com.soltefen.album.Model.SocialData;

import java.util.List;

public class LikesMeServerModel {
    public Integer count;
    public Integer next_page;
    public List<LikesMeModel> list;
}
