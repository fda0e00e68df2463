/*
 * Holds push and upload settings that are handed to SettingPresenter at login. The four int push
 * fields start at 1, push_fof starts at true, and every other flag starts at false.
 */
package com.soltefen.album.Model.User;

public class LoginSettingBean {

    public int push_chat = 1;
    public int push_friend = 1;
    public int push_comment = 1;
    public int push_like = 1;
    public boolean push_upload;
    public boolean push_share;
    public boolean push_new_caption;
    public boolean silence = false;
    public boolean upload_wifi_only;
    public boolean upload_raw;
    public boolean push_fof = true;
}
