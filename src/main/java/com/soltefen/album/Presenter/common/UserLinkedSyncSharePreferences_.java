/*
 * Wraps a private Android preferences file holding one long value, syncUpdateCount, which defaults
 * to zero. The file name joins the context's class name, without its package prefix, with
 * "_UserLinkedSyncSharePreferences", so contexts of different classes open different files. Reads
 * go through syncUpdateCount(). Writes go through the editor that edit() builds over the same
 * SharedPreferences.
 */
package com.soltefen.album.Presenter.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class UserLinkedSyncSharePreferences_
    extends SharedPreferencesHelper
{


    public UserLinkedSyncSharePreferences_(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. The file name depends on the runtime class of the
        // context passed in, not on the application.
        super(context.getSharedPreferences(getLocalClassName(context)+"_UserLinkedSyncSharePreferences", 0));
    }

    public UserLinkedSyncSharePreferencesEditor_ edit() {
        // The editor wraps the same SharedPreferences instance, so values it writes are what
        // syncUpdateCount() later reads.
        return new UserLinkedSyncSharePreferencesEditor_(getSharedPreferences());
    }

    /**
     * For package com.a and context class com.a.ui.Main this returns ui.Main. A class outside the
     * package, or one that only shares the text prefix such as com.ab.X, keeps its full name
     * because the character after the prefix must be a dot.
     */
    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        if ((className.startsWith(packageName) == false)||(className.length()<= packageLen)||(className.charAt(packageLen)!= '.')) {
            return className;
        }
        return className.substring((packageLen + 1));
    }

    public LongPrefField syncUpdateCount() {
        // 00000000L is an octal literal equal to 0, so an unset count reads as zero.
        return longField("syncUpdateCount", 00000000L);
    }

    public static final class UserLinkedSyncSharePreferencesEditor_
        extends EditorHelper<UserLinkedSyncSharePreferencesEditor_>
    {


        UserLinkedSyncSharePreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public LongPrefEditorField<UserLinkedSyncSharePreferencesEditor_> syncUpdateCount() {
            return longField("syncUpdateCount");
        }

    }

}
