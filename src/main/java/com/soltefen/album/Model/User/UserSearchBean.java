/*
 * Describes one user search hit and classifies how far that user is from the searcher. isF and
 * isFOF read the relation text, or a paths_count of "1" or "2". isRealF and getRelation build on
 * them and parse paths_count as a number for other distances. getRelation turns the result into a
 * display string from resources.
 */
package com.soltefen.album.Model.User;

import android.text.TextUtils;

import com.soltefen.album.R;
import com.soltefen.album.Tools.util.StringUtils;

public class UserSearchBean {

    public String profile_picture;
    public String name;
    public String id;
    public String user_id;
    public String shared_note;
    public String paths_count;
    public String relation;


    /**
     * Returns false for any FOF match. Otherwise an empty paths_count counts as degree 0, so the
     * result is true for F matches and for degrees below 2 or above 7. For example, "3" gives
     * false, while "8" or an empty count gives true. A non-empty paths_count must be integer text,
     * because Integer.valueOf parses it.
     */
    public boolean isRealF() {
        int degree = 0;
        if (!isFOF()) {
            if (!TextUtils.isEmpty(paths_count)) {
                degree = Integer.valueOf(paths_count);
            }
            return isF() || degree < 2 || degree > 7;
        }
        return false;
    }

    public boolean isF() {
        return "ff".equals(relation) || "1".equals(paths_count);
    }

    public boolean isFOF() {
        return "fof".equals(relation) || "2".equals(paths_count);
    }

    /**
     * Checks F before FOF, so a user matching both is labelled as a friend. Other users get the
     * N-degree string, filled with paths_count, only for degrees 1 to 7. So "5" gives that string,
     * and "9" or an empty count gives null.
     */
    public String getRelation() {
        String relationName = null;
        if (isF()) {
            relationName = StringUtils.getStringFromRes(R.string.friend);
        } else if (isFOF()) {
            relationName = StringUtils.getStringFromRes(R.string.fof);
        } else {
            if (!TextUtils.isEmpty(paths_count)) {
                int degree = Integer.valueOf(paths_count);
                if (degree >= 1 && degree <= 7) {
                    relationName = StringUtils.getStringFromRes(R.string.NDegRelation, paths_count);
                }
            }
        }
        return relationName;

    }
}
