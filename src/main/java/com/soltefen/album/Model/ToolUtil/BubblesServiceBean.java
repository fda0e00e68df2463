/*
 * One page of BubblesBean items. next_page is an Integer, so it can be null.
 */
package com.soltefen.album.Model.ToolUtil;

import java.util.List;

public class BubblesServiceBean {

    public List<BubblesBean> list;
    public Integer next_page;

}
