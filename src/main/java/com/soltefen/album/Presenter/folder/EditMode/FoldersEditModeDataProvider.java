/*
 * Keeps the folder list shown in edit mode, and tracks how far the leading run of active folders
 * reaches, since only those count as draggable. setData rebuilds that boundary and a map from each
 * folder id to its starting position. moveItem, addItem and deleteItem then change the stored list
 * in place, and the add and delete paths also update the shared FoldersHelper.FOLDER_SORT_LIST.
 */
package com.soltefen.album.Presenter.folder.EditMode;

import com.soltefen.album.Presenter.folder.FoldersDataProvider;
import com.soltefen.album.Presenter.folder.FoldersHelper;
import com.soltefen.album.bean.Folder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FoldersEditModeDataProvider implements FoldersDataProvider<Folder>{
    private List<Folder> mData;

    /**
     * Maps a folder id to the position it had when setData ran, so getItemId stays stable while
     * items are reordered.
     */
    private HashMap<String,Long> tmpItemIdMap= new HashMap<>();
    /**
     * Index of the last folder in the leading run of active ones, or -1 when the list is empty or
     * starts with an inactive folder.
     */
    private int lastDragableItemIndex;

    public FoldersEditModeDataProvider(List<Folder> list) {
        setData(list);
    }

    @Override
    public void setData(List<Folder> list){
        // The caller's list is stored by reference, so every later edit changes that same list.
        mData=list;

        tmpItemIdMap.clear();

        if(mData!=null){
            lastDragableItemIndex=mData.size()-1;
            for (int n=0;n<mData.size();n++){
                Folder folder = mData.get(n);

                // The boundary can only shrink at the first inactive folder, because after that n
                // is always past it. For active, active, inactive, active the result is 1.
                if(n<=lastDragableItemIndex && !(folder.getActive()!=null&&folder.getActive())){
                    lastDragableItemIndex=n-1;
                }

                tmpItemIdMap.put(folder.getId(),(long)n);
            }
        }
    }

    private Folder getItem(int index) {
        return mData.get(index);
    }

    private Long getItemId(String itemId) {
        // Returns null for an id that setData or addItem never recorded.
        return tmpItemIdMap.get(itemId);
    }

    public Long getItemId(int index){
        Folder catalogue=getItem(index);
        return getItemId(catalogue.getId());
    }

    @Override
    public List<Folder> getDataList(){
        return mData;
    }

    @Override
    public int getCount() {
        return mData!=null?mData.size():0;
    }

    public int getLastCanDragItemIndex(){
        return lastDragableItemIndex;
    }

    public void addLastCanDragItemIndex(){
        lastDragableItemIndex++;
    }
    public void subLastCanDragItemIndex(){
        lastDragableItemIndex--;
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {

        // toPosition is an index into the list after the item is removed.
        if (fromPosition == toPosition) {
            return;
        }

        Folder item = mData.remove(fromPosition);

        mData.add(toPosition, item);
    }

    @Override
    public void deleteItem(String id) {
        if(mData!=null){
            final Iterator<Folder> iterator = mData.iterator();

            while (iterator.hasNext()) {

                Folder bean = iterator.next();

                if(bean.getId().equals(id)){

                    // The folder's client id is also dropped from the global sort order.
                    FoldersHelper.FOLDER_SORT_LIST.remove(bean.getClient_id());

                    iterator.remove();
                    break;
                }


            }
        }
    }

    public void hideItem(String id) {
    }

    @Override
    public void addItem(Folder catalogue) {

        // The new folder goes straight after the current draggable run, and the boundary grows to
        // include it.
        mData.add(++lastDragableItemIndex,catalogue);

        tmpItemIdMap.put(catalogue.getClient_id(),(long)tmpItemIdMap.size());

        // Inserts the client id just before the last entry of the sort order list.
        FoldersHelper.FOLDER_SORT_LIST.add(FoldersHelper.FOLDER_SORT_LIST.size()-1,catalogue.getClient_id());

    }

}
