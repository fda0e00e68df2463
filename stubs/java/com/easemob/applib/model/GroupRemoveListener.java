/*
 * Stand-in for com.easemob.applib.model.GroupRemoveListener of the Easemob (HuanXin) demo's applib: the
 * group change listener a screen registers to hear that the current user was removed from a group or
 * that a group was dissolved.
 */
package com.easemob.applib.model;

import com.easemob.chat.GroupChangeListener;

public abstract class GroupRemoveListener implements GroupChangeListener {
}
