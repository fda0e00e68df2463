/*
 * One page of PendantBean items. next_page is an Integer, so it can be null.
 */
package com.soltefen.album.Model.ToolUtil;

import java.util.List;

public class PendantServiceBean {
    public List<PendantBean> list;
    public Integer next_page;
}
