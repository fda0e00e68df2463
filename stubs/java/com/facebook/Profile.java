// Stand-in for the Facebook SDK's com.facebook.Profile (no registry serves it): the signed-in
// user's profile. No Facebook account is signed in on this machine, so there is no current profile.
package com.facebook;

import android.net.Uri;

public class Profile {

    private final String firstName;
    private final String name;
    private final Uri pictureUri;

    private Profile(String firstName, String name, Uri pictureUri) {
        this.firstName = firstName;
        this.name = name;
        this.pictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return pictureUri;
    }
}
