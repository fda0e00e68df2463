/*
 * Holds a chat account's user name, password and registered flag, which LoginServerBean saves.
 */
package com.soltefen.album.Model.User;

public class HXAccount {
    public String username;
    public String password;
    public boolean registered;
}
