/*
 * Holds a code together with a list of phone numbers; the list is kept by reference, not copied.
 */
package com.soltefen.album.Model.SocialData;

import java.util.List;

public class PhonesModel {

    public String code;
    public List<String> phones;

    public PhonesModel(String code, List<String> phones) {
        this.code = code;
        this.phones = phones;
    }
}
