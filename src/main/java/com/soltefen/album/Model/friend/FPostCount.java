/*
 * Holds a single count as a nullable Integer public field.
 */
package com.soltefen.album.Model.friend;

public class FPostCount {

    public Integer count;
}
