/*
 * Holds a Boolean result, which is null unless set.
 */
package com.soltefen.album.Model.User;

public class ServerResultBean {

    public Boolean result;
}
