/*
 * Contract for list item views that fill themselves from data.
 */
package com.soltefen.album.Tools.expand;

public interface RecycleViewItemInterface {
    <T> void bind(T data);
}
