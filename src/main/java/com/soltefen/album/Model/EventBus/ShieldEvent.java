/*
 * Event carrying the id of a user to be shielded.
 */
package com.soltefen.album.Model.EventBus;

public class ShieldEvent {

    public String userId;

    public ShieldEvent(String userId) {
        this.userId = userId;
    }
}
