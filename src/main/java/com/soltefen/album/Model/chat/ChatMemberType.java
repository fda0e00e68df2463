/*
 * Kinds of member list entries: member, owner, add action, delete action.
 */
package com.soltefen.album.Model.chat;

/**
 * 种类：群组成员、群主、添加成员、删除成员
 *
 */
public enum ChatMemberType{
	Member,Owner,AddMember,DeleteMember;
}
