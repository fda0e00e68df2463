/*
 * Generic list store behind folder adapters, which reads items by position, reorders them, adds
 * them and deletes them by string id.
 */
package com.soltefen.album.Presenter.folder;

import java.util.List;

public interface FoldersDataProvider<T> {
    void setData(List<T> data);

    int getCount();

    List<T> getDataList();

    void moveItem(int fromPosition, int toPosition);

    void deleteItem(String id);

    void addItem(T catalogue);
}
