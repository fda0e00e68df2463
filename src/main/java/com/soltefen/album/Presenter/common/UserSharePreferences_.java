/*
 * Gives typed read and write access to one private SharedPreferences file for per-user settings,
 * tokens, sync markers, cached list text and notification counters. The outer class opens the file
 * once, in its constructor, under a name derived from the Context's class, and exposes one reader
 * method per key; each reader pairs a key string with the default returned when that key is
 * absent. Writes go through edit(), which wraps the same SharedPreferences in the nested editor
 * class. That editor offers one method per key, with the same key strings. Reader and editor agree
 * only because their literal key strings match, so a key renamed on one side silently splits the
 * data.
 */
package com.soltefen.album.Presenter.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.androidannotations.api.sharedpreferences.StringSetPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringSetPrefField;

/**
 * Reader side of the preference file; each accessor builds a field object from the helper base,
 * bound to the SharedPreferences chosen at construction.
 */
public final class UserSharePreferences_
        extends SharedPreferencesHelper {
    /**
     * The file name depends on the concrete Context class, not just the app. With package
     * "com.soltefen.album" and a context class "com.soltefen.album.App", the file is
     * "App_UserSharePreferences". A different context class, such as an Activity, opens a
     * different file with its own data, so every caller must pass the same kind of Context to see
     * shared values.
     */
    public UserSharePreferences_(Context context) {
        super(context.getSharedPreferences(getLocalClassName(context) + "_UserSharePreferences", Context.MODE_PRIVATE));
    }

    /**
     * Each call makes a new editor over the same SharedPreferences, so edits staged in one editor
     * are not seen by another and only reach the file once that editor's changes are applied.
     */
    public UserSharePreferencesEditor_ edit() {
        return new UserSharePreferencesEditor_(getSharedPreferences());
    }

    /**
     * Strips the app's package prefix from the context's class name so the file name stays short,
     * and falls back to the full name when the class is not inside that package.
     */
    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();

        // Three checks guard the substring below. With package "com.a": "com.ab.Main" starts with
        // "com.a" but has 'b' at index 5, so the full name is returned. A class name equal to
        // "com.a" fails the length test, which also stops charAt from running past the end.
        if (!className.startsWith(packageName) || className.length() <= packageLen || className.charAt(packageLen) != '.') {
            return className;
        }

        // Skips the dot after the package, so "com.a.Main" with package length 5 gives
        // substring(6), which is "Main".
        return className.substring(packageLen + 1);
    }

    /**
     * String keys default to "", so a missing key and a stored empty string read the same; callers
     * cannot tell "never saved" from "saved empty".
     */
    public StringPrefField loginUser() {
        return stringField("loginUser", "");
    }

    public StringPrefField lastShareFolderId() {
        return stringField("lastShareFolderId", "");
    }

    /**
     * The settingPush and settingUpload flags all default to true, so a fresh install reads them
     * as switched on until a false is written.
     */
    public BooleanPrefField settingPushUpload() {
        return booleanField("settingPushUpload", true);
    }

    public BooleanPrefField settingPushShare() {
        return booleanField("settingPushShare", true);
    }

    public BooleanPrefField settingPushNewCaption() {
        return booleanField("settingPushNewCaption", true);
    }

    public BooleanPrefField settingUploadWifiOnly() {
        return booleanField("settingUploadWifiOnly", true);
    }

    public BooleanPrefField settingUploadRaw() {
        return booleanField("settingUploadRaw", true);
    }

    /**
     * The token and region strings share the "" default, so an empty read is how code can detect
     * that no value has been stored yet.
     */
    public StringPrefField authToken() {
        return stringField("authToken", "");
    }

    public StringPrefField pushToken() {
        return stringField("pushToken", "");
    }

    public StringPrefField serverToken() {
        return stringField("serverToken", "");
    }

    public StringPrefField serverAccountRegion() {
        return stringField("serverAccountRegion", "");
    }

    /**
     * Long keys default to 0L, so a zero time or count reads the same whether it was never written
     * or written as zero.
     */
    public LongPrefField lastHelloTime() {
        return longField("lastHelloTime", 0L);
    }

    public StringPrefField hxName() {
        return stringField("hxName", "");
    }

    public StringPrefField hxPassword() {
        return stringField("hxPassword", "");
    }

    /**
     * Unlike the settings flags, this defaults to false, so the absent state reads as not
     * registered.
     */
    public BooleanPrefField hxRegistered() {
        return booleanField("hxRegistered", false);
    }

    public StringPrefField communityNextSince() {
        return stringField("communityNextSince", "");
    }

    /**
     * Only the literal key strings reach the file. A method can be renamed safely, but changing a
     * string here orphans data already stored under the old key unless the editor's string changes
     * with it.
     */
    public LongPrefField sync_update_count() {
        return longField("sync_update_count", 0L);
    }

    public LongPrefField last_sync_time() {
        return longField("last_sync_time", 0L);
    }

    public LongPrefField full_sync_before() {
        return longField("full_sync_before", 0L);
    }

    /**
     * A new empty HashSet is built on every call as the default, so a caller that modifies the
     * default it got back does not change what later calls return.
     */
    public StringSetPrefField miTopics() {
        return stringSetField("miTopics", new HashSet<String>(0));
    }

    public StringPrefField uploadToken() {
        return stringField("uploadToken", "");
    }

    /**
     * Int keys default to 0; this one and the int counters below share that starting value.
     */
    public IntPrefField lastShareId() {
        return intField("lastShareId", 0);
    }

    public LongPrefField lastScanContact() {
        return longField("lastScanContact", 0L);
    }

    public StringPrefField friendUpdateSince() {
        return stringField("friendUpdateSince", "");
    }

    public StringPrefField FOFriendUpdateSince() {
        return stringField("FOFriendUpdateSince", "");
    }

    /**
     * Defaults to false, so code that checks it sees an uninitialised state until true is written.
     */
    public BooleanPrefField FOFriendListInited() {
        return booleanField("FOFriendListInited", false);
    }

    public LongPrefField addressBookUpdateAt() {
        return longField("addressBookUpdateAt", 0L);
    }

    public LongPrefField ff_info_friendCounts() {
        return longField("ff_info_friendCounts", 0L);
    }

    public LongPrefField ff_info_fofCounts() {
        return longField("ff_info_fofCounts", 0L);
    }

    /**
     * The cache keys hold plain strings whose default is "", so code that reads a cache must treat
     * "" as no cache rather than as a value it can parse.
     */
    public StringPrefField ff_list_cache() {
        return stringField("ff_list_cache", "");
    }

    public StringPrefField secretly_list_cache() {
        return stringField("secretly_list_cache", "");
    }

    public StringPrefField f_list_cache() {
        return stringField("f_list_cache", "");
    }

    /**
     * The since and last-id markers are also strings with "" as default; an empty value means no
     * marker has been stored.
     */
    public StringPrefField ff_unread_since() {
        return stringField("ff_unread_since", "");
    }

    public StringPrefField f_unread_since() {
        return stringField("f_unread_since", "");
    }

    public StringPrefField ff_readed_since() {
        return stringField("ff_readed_since", "");
    }

    public StringPrefField f_readed_since() {
        return stringField("f_readed_since", "");
    }

    public StringPrefField ff_notification_cache() {
        return stringField("ff_notification_cache", "");
    }

    public StringPrefField f_notification_cache() {
        return stringField("f_notification_cache", "");
    }

    public StringPrefField ff_me_postList_cache() {
        return stringField("ff_me_postList_cache", "");
    }

    public StringPrefField fof_me_postList_cache() {
        return stringField("fof_me_postList_cache", "");
    }

    public StringPrefField likes_me_cache() {
        return stringField("likes_me_cache", "");
    }

    /**
     * These counts are ints while the friend counts above are longs, so the editor must use the
     * matching int field or the stored type will not match this reader.
     */
    public IntPrefField likes_me_count_cache() {
        return intField("likes_me_count_cache", 0);
    }

    public IntPrefField fof_post_count_cache() {
        return intField("fof_post_count_cache", 0);
    }

    public StringPrefField f_circle_last_id() {
        return stringField("f_circle_last_id", "");
    }

    /**
     * Defaults to true, unlike the notification flags further down, which default to false.
     */
    public BooleanPrefField canUsedMyBubble() {
        return booleanField("canUsedMyBubble", true);
    }

    /**
     * The notification counters are ints that start at 0 for a new file and hold whatever was last
     * written through the editor.
     */
    public IntPrefField notification_chat() {
        return intField("notification_chat", 0);
    }

    public IntPrefField notification_friendApply() {
        return intField("notification_friendApply", 0);
    }

    public IntPrefField notification_cmt() {
        return intField("notification_cmt", 0);
    }

    public IntPrefField notification_like() {
        return intField("notification_like", 0);
    }

    /**
     * notification_fof and notification_silence both default to false, so neither applies until
     * written.
     */
    public BooleanPrefField notification_fof() {
        return booleanField("notification_fof", false);
    }

    public BooleanPrefField notification_silence() {
        return booleanField("notification_silence", false);
    }

    /**
     * syncToFOF and syncToF default to true, so both are on for a new file.
     */
    public BooleanPrefField syncToFOF() {
        return booleanField("syncToFOF", true);
    }

    public BooleanPrefField syncToF() {
        return booleanField("syncToF", true);
    }

    /**
     * Long default 0L, kept separate from the ff_info count keys above, which use their own key
     * strings.
     */
    public LongPrefField fofCount() {
        return longField("fofCount", 0L);
    }

    /**
     * Write side of the preference file; each method returns a field bound to one key whose
     * setters hand back this editor, so several puts can be chained before the editor's changes
     * are applied.
     */
    public static final class UserSharePreferencesEditor_
            extends EditorHelper<UserSharePreferencesEditor_> {
        /**
         * Package-private, so outside code gets an editor only through edit(), which ties it to
         * the file the reader opened.
         */
        UserSharePreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Every key string in this class must match the reader's string exactly, character for
         * character, or writes land under a key the reader never reads.
         */
        public StringPrefEditorField<UserSharePreferencesEditor_> loginUser() {
            return stringField("loginUser");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> lastShareFolderId() {
            return stringField("lastShareFolderId");
        }

        public BooleanPrefEditorField<UserSharePreferencesEditor_> settingPushUpload() {
            return booleanField("settingPushUpload");
        }

        public BooleanPrefEditorField<UserSharePreferencesEditor_> settingPushShare() {
            return booleanField("settingPushShare");
        }

        public BooleanPrefEditorField<UserSharePreferencesEditor_> settingPushNewCaption() {
            return booleanField("settingPushNewCaption");
        }

        public BooleanPrefEditorField<UserSharePreferencesEditor_> settingUploadWifiOnly() {
            return booleanField("settingUploadWifiOnly");
        }

        public BooleanPrefEditorField<UserSharePreferencesEditor_> settingUploadRaw() {
            return booleanField("settingUploadRaw");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> authToken() {
            return stringField("authToken");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> pushToken() {
            return stringField("pushToken");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> serverToken() {
            return stringField("serverToken");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> serverAccountRegion() {
            return stringField("serverAccountRegion");
        }

        /**
         * The editor field type must match the reader's type for each key: a long written here is
         * read back by the reader's longField for the same key.
         */
        public LongPrefEditorField<UserSharePreferencesEditor_> lastHelloTime() {
            return longField("lastHelloTime");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> hxName() {
            return stringField("hxName");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> hxPassword() {
            return stringField("hxPassword");
        }

        public BooleanPrefEditorField<UserSharePreferencesEditor_> hxRegistered() {
            return booleanField("hxRegistered");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> communityNextSince() {
            return stringField("communityNextSince");
        }

        public LongPrefEditorField<UserSharePreferencesEditor_> sync_update_count() {
            return longField("sync_update_count");
        }

        public LongPrefEditorField<UserSharePreferencesEditor_> last_sync_time() {
            return longField("last_sync_time");
        }

        public LongPrefEditorField<UserSharePreferencesEditor_> full_sync_before() {
            return longField("full_sync_before");
        }

        /**
         * Writes a whole string set under the key; the reader's default empty set applies only
         * while the key is absent.
         */
        public StringSetPrefEditorField<UserSharePreferencesEditor_> miTopics() {
            return stringSetField("miTopics");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> uploadToken() {
            return stringField("uploadToken");
        }

        /**
         * Int editor field for lastShareId; like the other int keys, it pairs with the reader's
         * intField under the same string.
         */
        public IntPrefEditorField<UserSharePreferencesEditor_> lastShareId() {
            return intField("lastShareId");
        }

        public LongPrefEditorField<UserSharePreferencesEditor_> lastScanContact() {
            return longField("lastScanContact");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> friendUpdateSince() {
            return stringField("friendUpdateSince");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> FOFriendUpdateSince() {
            return stringField("FOFriendUpdateSince");
        }

        /**
         * Writing true here is the only way the reader's false default for this flag changes.
         */
        public BooleanPrefEditorField<UserSharePreferencesEditor_> FOFriendListInited() {
            return booleanField("FOFriendListInited");
        }

        public LongPrefEditorField<UserSharePreferencesEditor_> addressBookUpdateAt() {
            return longField("addressBookUpdateAt");
        }

        public LongPrefEditorField<UserSharePreferencesEditor_> ff_info_friendCounts() {
            return longField("ff_info_friendCounts");
        }

        public LongPrefEditorField<UserSharePreferencesEditor_> ff_info_fofCounts() {
            return longField("ff_info_fofCounts");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> ff_list_cache() {
            return stringField("ff_list_cache");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> secretly_list_cache() {
            return stringField("secretly_list_cache");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> f_list_cache() {
            return stringField("f_list_cache");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> ff_unread_since() {
            return stringField("ff_unread_since");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> f_unread_since() {
            return stringField("f_unread_since");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> ff_readed_since() {
            return stringField("ff_readed_since");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> f_readed_since() {
            return stringField("f_readed_since");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> ff_notification_cache() {
            return stringField("ff_notification_cache");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> f_notification_cache() {
            return stringField("f_notification_cache");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> ff_me_postList_cache() {
            return stringField("ff_me_postList_cache");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> fof_me_postList_cache() {
            return stringField("fof_me_postList_cache");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> likes_me_cache() {
            return stringField("likes_me_cache");
        }

        /**
         * likes_me_count_cache and fof_post_count_cache are int fields here as in the reader;
         * writing them through a long field would store a type the reader's int field does not
         * expect.
         */
        public IntPrefEditorField<UserSharePreferencesEditor_> likes_me_count_cache() {
            return intField("likes_me_count_cache");
        }

        public IntPrefEditorField<UserSharePreferencesEditor_> fof_post_count_cache() {
            return intField("fof_post_count_cache");
        }

        public StringPrefEditorField<UserSharePreferencesEditor_> f_circle_last_id() {
            return stringField("f_circle_last_id");
        }

        public BooleanPrefEditorField<UserSharePreferencesEditor_> canUsedMyBubble() {
            return booleanField("canUsedMyBubble");
        }

        /**
         * The notification counter keys are written as ints, matching their int readers and the 0
         * default.
         */
        public IntPrefEditorField<UserSharePreferencesEditor_> notification_chat() {
            return intField("notification_chat");
        }

        public IntPrefEditorField<UserSharePreferencesEditor_> notification_friendApply() {
            return intField("notification_friendApply");
        }

        public IntPrefEditorField<UserSharePreferencesEditor_> notification_cmt() {
            return intField("notification_cmt");
        }

        public IntPrefEditorField<UserSharePreferencesEditor_> notification_like() {
            return intField("notification_like");
        }

        public BooleanPrefEditorField<UserSharePreferencesEditor_> notification_fof() {
            return booleanField("notification_fof");
        }

        public BooleanPrefEditorField<UserSharePreferencesEditor_> notification_silence() {
            return booleanField("notification_silence");
        }

        public BooleanPrefEditorField<UserSharePreferencesEditor_> syncToFOF() {
            return booleanField("syncToFOF");
        }

        public BooleanPrefEditorField<UserSharePreferencesEditor_> syncToF() {
            return booleanField("syncToF");
        }

        /**
         * Long editor field for fofCount, whose string matches the reader's key so values written
         * here are read back there.
         */
        public LongPrefEditorField<UserSharePreferencesEditor_> fofCount() {
            return longField("fofCount");
        }
    }
}
