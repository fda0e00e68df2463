/*
 * Describes one pendant item: its times, name, picture, privacy, owner name and an active flag
 * that may be null.
 */
package com.soltefen.album.Model.ToolUtil;

import java.util.Date;

public class PendantBean {

    public String id;
    public Date created_at;
    public Date updated_at;
    public String name;
    public String picture;
    public String privacy;
    public String user_name;

    public Boolean active;
}
