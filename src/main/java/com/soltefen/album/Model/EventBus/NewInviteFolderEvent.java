/*
 * Event object with no fields; its type alone is the signal.
 */
package com.soltefen.album.Model.EventBus;

public class NewInviteFolderEvent {

    public NewInviteFolderEvent() {
    }
}
