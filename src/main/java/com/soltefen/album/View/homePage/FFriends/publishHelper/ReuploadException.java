/*
 * Checked exception type with no added state; callers tell it apart only by its class.
 */
package com.soltefen.album.View.homePage.FFriends.publishHelper;

public class ReuploadException extends Exception {
}
