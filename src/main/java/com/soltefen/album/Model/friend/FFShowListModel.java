/*
 * Holds one page of feed items with a count and the next page number.
 */
package com.soltefen.album.Model.friend;

import java.util.List;

public class FFShowListModel {
    public Integer count;
    public Integer next_page;
    public List<FFShowItemModel> list;
}
