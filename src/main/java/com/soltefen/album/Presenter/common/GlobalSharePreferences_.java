/*
 * Gives typed read and write access to one private SharedPreferences file holding app-wide values:
 * server addresses, a public key, feedback contact, guide-shown flags, a launch counter, cartoon
 * caches, and screen and keyboard sizes. The constructor picks the file from the supplied Context,
 * so the same Context class must be used everywhere or values land in separate files. Each reader
 * method returns a field object bound to a key and a default. edit() hands out an editor whose
 * methods return matching editor fields that chain back to it. Reader and editor each repeat every
 * key as its own literal, so renaming one side alone splits the value.
 */
package com.soltefen.album.Presenter.common;

import android.content.Context;
import android.content.SharedPreferences;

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

public final class GlobalSharePreferences_
    extends SharedPreferencesHelper
{


    public GlobalSharePreferences_(Context context) {
        // The file name is the context's short class name plus a fixed suffix. With package
        // com.soltefen.album and context class com.soltefen.album.SoltefenApplication it becomes
        // SoltefenApplication_GlobalSharePreferences, and MODE_PRIVATE keeps it to this app.
        super(context.getSharedPreferences(getLocalClassName(context)+"_GlobalSharePreferences", Context.MODE_PRIVATE));
    }

    public GlobalSharePreferences_.GlobalSharePreferencesEditor_ edit() {
        // Each call builds a new editor over the same preferences object this helper holds.
        return new GlobalSharePreferences_.GlobalSharePreferencesEditor_(getSharedPreferences());
    }

    /**
     * Strips the package prefix from the context's class name, keeping the full name when the
     * class does not sit inside the package.
     */
    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        // Stripping needs all three checks to pass: a prefix match, a name longer than the
        // package, and a dot right after the prefix. The length check keeps charAt in range, and
        // for package a.b and class a.bc.X the character after the prefix is 'c', so a.bc.X is
        // returned whole rather than cut to c.X.
        if ((((!className.startsWith(packageName))|| (className.length() <= packageLen))|| (className.charAt(packageLen)!= '.'))) {
            return className;
        }
        // packageLen + 1 skips the separating dot, so a.b.Main becomes Main.
        return className.substring((packageLen + 1));
    }

    /**
     * 公钥
     * 
     */
    public StringPrefField publicSecretKey() {
        // Unset keys read as the empty string, so a stored empty value and a missing one look the
        // same to callers.
        return stringField("publicSecretKey", "");
    }

    /**
     * 反馈联系方式
     * 
     */
    public StringPrefField feedbackContact() {
        return stringField("feedbackContact", "");
    }

    /**
     * 是否显示过dashboard guide
     * 
     */
    public BooleanPrefField isShowedDashboardGuide() {
        // Reads false until the editor stores true, so on a fresh install this flag and every
        // guide flag below report not yet shown.
        return booleanField("isShowedDashboardGuide", false);
    }

    /**
     * 是否显示过滤镜新版本提示
     * 
     */
    public BooleanPrefField isShowedFilterVersionGuide() {
        return booleanField("isShowedFilterVersionGuide", false);
    }

    /**
     * 是否显示过图片拼接新版本guide
     * 
     */
    public BooleanPrefField isShowedPicsComposeGuide() {
        return booleanField("isShowedPicsComposeGuide", false);
    }

    /**
     * 气泡功能指导
     * 
     */
    public BooleanPrefField isShowedBubbleGuide() {
        return booleanField("isShowedBubbleGuide", false);
    }

    /**
     * 是否显示过FOF上传图引导
     * 
     */
    public BooleanPrefField isShowedFOFUploadGuide() {
        return booleanField("isShowedFOFUploadGuide", false);
    }

    /**
     * 是否显示过MOOD上传图引导
     * 
     */
    public BooleanPrefField isShowedMoodUploadGuide() {
        return booleanField("isShowedMoodUploadGuide", false);
    }

    /**
     * 是否显示过talk界面guide
     * 
     */
    public BooleanPrefField isShowedTalkGuide() {
        return booleanField("isShowedTalkGuide", false);
    }

    /**
     * 是否显示过搜索guide
     * 
     */
    public BooleanPrefField isShowedSearchGuide() {
        return booleanField("isShowedSearchGuide", false);
    }

    /**
     * 是否显示过secretly follow guide
     * 
     */
    public BooleanPrefField isShowedSecretlyFollowGuide() {
        return booleanField("isShowedSecretlyFollowGuide", false);
    }

    /**
     * 记录登录app的次数
     * 
     */
    public IntPrefField enterAppTimes() {
        // Reads 0 until a value is written; the helper only reads and stores, so any counting is
        // done by whoever writes it.
        return intField("enterAppTimes", 0);
    }

    /**
     * API Server
     * 
     */
    public StringPrefField serverAPI() {
        // An empty string means no API server address has been stored yet.
        return stringField("serverAPI", "");
    }

    /**
     * Read with the same empty-string default as the other server entries; its editor counterpart
     * is serverArea in the editor class below.
     */
    public StringPrefField serverArea() {
        return stringField("serverArea", "");
    }

    /**
     * LOG Server
     * 
     */
    public StringPrefField serverLog() {
        return stringField("serverLog", "");
    }

    /**
     * 用户对应的服务器位置
     * 
     */
    public StringPrefField currentLocation() {
        return stringField("currentLocation", "");
    }

    /**
     * 将相册本地所有图片放入存储的时间
     * 
     */
    public LongPrefField timeStoreAllImage() {
        // A long with default 0, so 0 means no store time has been recorded.
        return longField("timeStoreAllImage", 0);
    }

    /**
     * 用户邮箱
     * 
     */
    public StringPrefField userEmail() {
        return stringField("userEmail", "");
    }

    /**
     * cartoon纯色缓存
     * 
     */
    public StringPrefField pureColorBGCache() {
        // The three cartoon cache entries are plain strings, with empty meaning nothing cached;
        // any structure inside them is up to the code that writes them.
        return stringField("pureColorBGCache", "");
    }

    /**
     * cartoon元素背景缓存
     * 
     */
    public StringPrefField cartoonElementCache() {
        return stringField("cartoonElementCache", "");
    }

    /**
     * cartoon元素框缓存
     * 
     */
    public StringPrefField cartoonFrameCache() {
        return stringField("cartoonFrameCache", "");
    }

    /**
     * 自定义键盘高度
     * 
     */
    public IntPrefField keyboardHeight() {
        // Sizes default to 0, which a reader must treat as not recorded rather than as a real
        // measurement; the same holds for screenHeight and screenWidth below.
        return intField("keyboardHeight", 0);
    }

    /**
     * 屏幕高度
     * 
     */
    public IntPrefField screenHeight() {
        return intField("screenHeight", 0);
    }

    /**
     * 屏幕宽度
     * 
     */
    public IntPrefField screenWidth() {
        return intField("screenWidth", 0);
    }

    /**
     * Editor whose field methods are typed with the editor itself, so a put on one field returns
     * the editor and further fields can be chained.
     */
    public final static class GlobalSharePreferencesEditor_
        extends EditorHelper<GlobalSharePreferencesEditor_>
    {


        /**
         * Package-private, so code outside this package reaches an editor only through edit().
         */
        GlobalSharePreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * 公钥
         * 
         */
        public StringPrefEditorField<GlobalSharePreferencesEditor_> publicSecretKey() {
            // This key must match the reader's publicSecretKey literal exactly, or writes go to a
            // key the reader never looks at.
            return stringField("publicSecretKey");
        }

        /**
         * 反馈联系方式
         * 
         */
        public StringPrefEditorField<GlobalSharePreferencesEditor_> feedbackContact() {
            return stringField("feedbackContact");
        }

        /**
         * 是否显示过dashboard guide
         * 
         */
        public BooleanPrefEditorField<GlobalSharePreferencesEditor_> isShowedDashboardGuide() {
            return booleanField("isShowedDashboardGuide");
        }

        /**
         * 是否显示过滤镜新版本提示
         * 
         */
        public BooleanPrefEditorField<GlobalSharePreferencesEditor_> isShowedFilterVersionGuide() {
            return booleanField("isShowedFilterVersionGuide");
        }

        /**
         * 是否显示过图片拼接新版本guide
         * 
         */
        public BooleanPrefEditorField<GlobalSharePreferencesEditor_> isShowedPicsComposeGuide() {
            return booleanField("isShowedPicsComposeGuide");
        }

        /**
         * 气泡功能指导
         * 
         */
        public BooleanPrefEditorField<GlobalSharePreferencesEditor_> isShowedBubbleGuide() {
            return booleanField("isShowedBubbleGuide");
        }

        /**
         * 是否显示过FOF上传图引导
         * 
         */
        public BooleanPrefEditorField<GlobalSharePreferencesEditor_> isShowedFOFUploadGuide() {
            return booleanField("isShowedFOFUploadGuide");
        }

        /**
         * 是否显示过MOOD上传图引导
         * 
         */
        public BooleanPrefEditorField<GlobalSharePreferencesEditor_> isShowedMoodUploadGuide() {
            return booleanField("isShowedMoodUploadGuide");
        }

        /**
         * 是否显示过talk界面guide
         * 
         */
        public BooleanPrefEditorField<GlobalSharePreferencesEditor_> isShowedTalkGuide() {
            return booleanField("isShowedTalkGuide");
        }

        /**
         * 是否显示过搜索guide
         * 
         */
        public BooleanPrefEditorField<GlobalSharePreferencesEditor_> isShowedSearchGuide() {
            return booleanField("isShowedSearchGuide");
        }

        /**
         * 是否显示过secretly follow guide
         * 
         */
        public BooleanPrefEditorField<GlobalSharePreferencesEditor_> isShowedSecretlyFollowGuide() {
            return booleanField("isShowedSecretlyFollowGuide");
        }

        /**
         * 记录登录app的次数
         * 
         */
        public IntPrefEditorField<GlobalSharePreferencesEditor_> enterAppTimes() {
            // Must stay an int to match intField in the reader, since SharedPreferences throws
            // when a key holds a different type than the one requested; the same applies to the
            // long timeStoreAllImage below.
            return intField("enterAppTimes");
        }

        /**
         * API Server
         * 
         */
        public StringPrefEditorField<GlobalSharePreferencesEditor_> serverAPI() {
            return stringField("serverAPI");
        }

        public StringPrefEditorField<GlobalSharePreferencesEditor_> serverArea() {
            return stringField("serverArea");
        }

        /**
         * LOG Server
         * 
         */
        public StringPrefEditorField<GlobalSharePreferencesEditor_> serverLog() {
            return stringField("serverLog");
        }

        /**
         * 用户对应的服务器位置
         * 
         */
        public StringPrefEditorField<GlobalSharePreferencesEditor_> currentLocation() {
            return stringField("currentLocation");
        }

        /**
         * 将相册本地所有图片放入存储的时间
         * 
         */
        public LongPrefEditorField<GlobalSharePreferencesEditor_> timeStoreAllImage() {
            return longField("timeStoreAllImage");
        }

        /**
         * 用户邮箱
         * 
         */
        public StringPrefEditorField<GlobalSharePreferencesEditor_> userEmail() {
            return stringField("userEmail");
        }

        /**
         * cartoon纯色缓存
         * 
         */
        public StringPrefEditorField<GlobalSharePreferencesEditor_> pureColorBGCache() {
            return stringField("pureColorBGCache");
        }

        /**
         * cartoon元素背景缓存
         * 
         */
        public StringPrefEditorField<GlobalSharePreferencesEditor_> cartoonElementCache() {
            return stringField("cartoonElementCache");
        }

        /**
         * cartoon元素框缓存
         * 
         */
        public StringPrefEditorField<GlobalSharePreferencesEditor_> cartoonFrameCache() {
            return stringField("cartoonFrameCache");
        }

        /**
         * 自定义键盘高度
         * 
         */
        public IntPrefEditorField<GlobalSharePreferencesEditor_> keyboardHeight() {
            return intField("keyboardHeight");
        }

        /**
         * 屏幕高度
         * 
         */
        public IntPrefEditorField<GlobalSharePreferencesEditor_> screenHeight() {
            return intField("screenHeight");
        }

        /**
         * 屏幕宽度
         * 
         */
        public IntPrefEditorField<GlobalSharePreferencesEditor_> screenWidth() {
            return intField("screenWidth");
        }

    }

}
