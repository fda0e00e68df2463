/*
 * Callback that receives a touch y, a list position and a section label.
 */
package com.soltefen.album.Tools.expand.IndexableLV;

public interface IIndexBarFilter {
    void filterList(float sideIndexY,int position,String preViewText);
}
