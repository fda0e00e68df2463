/*
 * Event object carrying one folder, stored by reference without copying.
 */
package com.soltefen.album.Model.EventBus;

import com.soltefen.album.bean.Folder;

public class UpdateFolderPropertyEvent {
    public Folder folder;

    public UpdateFolderPropertyEvent(Folder folder) {
        this.folder = folder;
    }
}
