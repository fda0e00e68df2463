/*
 * One page of UserSearchBean hits. next_page is an Integer, so it can be null.
 */
package com.soltefen.album.Model.User;

import java.util.List;

public class UserSearchServerBean {


    public List<UserSearchBean> list;
    public Integer next_page;

}
