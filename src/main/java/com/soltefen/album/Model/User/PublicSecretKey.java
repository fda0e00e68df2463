/*
 * Holds a server public key. initFromServer passes it to GlobalSPHelper as is, with no null or
 * empty check.
 */
package com.soltefen.album.Model.User;

import com.soltefen.album.Presenter.common.GlobalSPHelper;

public class PublicSecretKey {
    public String public_key;

    public void initFromServer() {

        GlobalSPHelper.setPublicSecretKey(public_key);
    }
}
