/*
 * Event carrying one user id, kept in a private field.
 */
package com.soltefen.album.Model.EventBus;

public class RefreshUserProfileEvent {

    private String userId;

    public RefreshUserProfileEvent(String userId) {
        this.userId = userId;
    }
}
