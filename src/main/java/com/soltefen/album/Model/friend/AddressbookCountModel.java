/*
 * Holds a single count, fof_count, as a public field with no logic.
 */
package com.soltefen.album.Model.friend;

public class AddressbookCountModel {
    public int fof_count;
}
