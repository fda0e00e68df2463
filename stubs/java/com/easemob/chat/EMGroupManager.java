/*
 * Stand-in for com.easemob.chat.EMGroupManager of the Easemob (HuanXin) IM SDK 2.x: groups of the
 * in-process IM stand-in (see ChatService). The service keeps each group (owner, members, public or
 * not, whether members may invite); every user's store keeps the groups it knows locally. Calls are
 * made as the logged-in user and block, like the SDK's. When the service removes the logged-in user
 * from a group or dissolves it on someone else's behalf (tests: deliverUserRemoved/deliverGroupDestroyed),
 * the group change listeners are told.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final CopyOnWriteArrayList<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    private static String requireUser() throws EaseMobException {
        String user = ChatService.currentUser();
        if (user == null) {
            throw new EaseMobException(ChatService.ERROR_NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    private static EMGroup requireGroup(String groupId) throws EaseMobException {
        EMGroup group = ChatService.group(groupId);
        if (group == null) {
            throw new EaseMobException(ChatService.ERROR_GENERAL, "no group " + groupId);
        }
        return group;
    }

    private static void keepLocally(String user, EMGroup group) {
        ChatService.store(user).groups.put(group.getGroupId(), group.snapshot());
    }

    private EMGroup createGroup(String groupName, String desc, String[] members, boolean isPublic, boolean allowInvites)
            throws EaseMobException {
        String owner = requireUser();
        Set<String> names = new LinkedHashSet<String>();
        names.add(owner);
        if (members != null) {
            for (String member : members) {
                if (member != null && member.length() > 0) {
                    names.add(member);
                }
            }
        }
        synchronized (ChatService.lock) {
            EMGroup group = new EMGroup(ChatService.newId(), groupName, desc, owner, isPublic, allowInvites,
                    new ArrayList<String>(names));
            ChatService.putGroup(group);
            keepLocally(owner, group);
            return group.snapshot();
        }
    }

    public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired)
            throws EaseMobException {
        return createGroup(groupName, desc, members, true, true);
    }

    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite)
            throws EaseMobException {
        return createGroup(groupName, desc, members, false, allowInvite);
    }

    private static void addMembers(EMGroup group, String[] names) {
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (name != null && name.length() > 0 && !group.members.contains(name)) {
                group.members.add(name);
            }
        }
    }

    /** The owner adds members. */
    public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
        String user = requireUser();
        synchronized (ChatService.lock) {
            EMGroup group = requireGroup(groupId);
            if (!user.equals(group.owner)) {
                throw new EaseMobException(ChatService.ERROR_GENERAL, "only the owner adds members");
            }
            addMembers(group, newMembers);
            keepLocally(user, group);
        }
    }

    /** A member invites users: in a public group, or in a private one that allows members to invite. */
    public void inviteUser(String groupId, String[] users, String reason) throws EaseMobException {
        String user = requireUser();
        synchronized (ChatService.lock) {
            EMGroup group = requireGroup(groupId);
            boolean allowed = user.equals(group.owner)
                    || (group.members.contains(user) && (group.isPublic || group.allowInvites));
            if (!allowed) {
                throw new EaseMobException(ChatService.ERROR_GENERAL, "not allowed to invite to " + groupId);
            }
            addMembers(group, users);
            keepLocally(user, group);
        }
    }

    /** The owner removes a member. */
    public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        String user = requireUser();
        synchronized (ChatService.lock) {
            EMGroup group = requireGroup(groupId);
            if (!user.equals(group.owner) || user.equals(username)) {
                throw new EaseMobException(ChatService.ERROR_GENERAL, "only the owner removes other members");
            }
            group.members.remove(username);
            ChatService.store(username).groups.remove(groupId);
            keepLocally(user, group);
        }
    }

    /** The owner dissolves the group. */
    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        String user = requireUser();
        synchronized (ChatService.lock) {
            EMGroup group = requireGroup(groupId);
            if (!user.equals(group.owner)) {
                throw new EaseMobException(ChatService.ERROR_GENERAL, "only the owner dissolves the group");
            }
            ChatService.removeGroup(groupId);
            for (ChatService.UserStore store : ChatService.allStores()) {
                store.groups.remove(groupId);
            }
        }
    }

    /** A member other than the owner leaves the group. */
    public void exitFromGroup(String groupId) throws EaseMobException {
        String user = requireUser();
        synchronized (ChatService.lock) {
            EMGroup group = requireGroup(groupId);
            if (user.equals(group.owner)) {
                throw new EaseMobException(ChatService.ERROR_GENERAL, "the owner can't leave the group");
            }
            group.members.remove(user);
            ChatService.store(user).groups.remove(groupId);
        }
    }

    /** The group as known locally, null if it isn't. */
    public EMGroup getGroup(String groupId) {
        synchronized (ChatService.lock) {
            return groupId == null ? null : ChatService.currentStore().groups.get(groupId);
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        requireUser();
        synchronized (ChatService.lock) {
            return requireGroup(groupId).snapshot();
        }
    }

    public void createOrUpdateLocalGroup(EMGroup group) {
        if (group == null) {
            return;
        }
        synchronized (ChatService.lock) {
            ChatService.currentStore().groups.put(group.getGroupId(), group);
        }
    }

    /** The groups the logged-in user belongs to; they are kept locally too. */
    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        String user = requireUser();
        List<EMGroup> result = new ArrayList<EMGroup>();
        synchronized (ChatService.lock) {
            for (EMGroup group : ChatService.groupsOf(user)) {
                EMGroup snapshot = group.snapshot();
                ChatService.store(user).groups.put(snapshot.getGroupId(), snapshot);
                result.add(snapshot);
            }
        }
        return result;
    }

    /** The logged-in user's local groups are kept by the stand-in itself: nothing to load. */
    public void loadAllGroups() {
        ChatService.currentStore();
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        listeners.remove(listener);
    }

    private static String forgetGroup(String user, String groupId) {
        EMGroup local = ChatService.store(user).groups.remove(groupId);
        return local != null ? local.getGroupName() : null;
    }

    /**
     * The service side: the app's backend renames a group for one of its members (the server stand-in
     * does, on the app's request). False when there is no such group or the user isn't a member.
     */
    public static boolean renameOnService(String groupId, String name, String byUser) {
        synchronized (ChatService.lock) {
            EMGroup group = ChatService.group(groupId);
            if (group == null || !group.members.contains(byUser)) {
                return false;
            }
            group.groupName = name;
            return true;
        }
    }

    /**
     * The service side: the app's backend adds a user who joined a talk to the talk's group (the server
     * stand-in does, on the app's request). False when there is no such group.
     */
    public static boolean joinOnService(String groupId, String user) {
        synchronized (ChatService.lock) {
            EMGroup group = ChatService.group(groupId);
            if (group == null) {
                return false;
            }
            addMembers(group, new String[]{user});
            return true;
        }
    }

    /** For tests: the group's owner removes the logged-in user from the group; the listeners are told. */
    public static void deliverUserRemoved(String groupId) {
        String user = ChatService.currentUser();
        if (user == null) {
            return;
        }
        String name;
        synchronized (ChatService.lock) {
            EMGroup group = ChatService.group(groupId);
            if (group != null) {
                group.members.remove(user);
            }
            name = forgetGroup(user, groupId);
            if (name == null && group != null) {
                name = group.getGroupName();
            }
        }
        for (GroupChangeListener listener : instance.listeners) {
            listener.onUserRemoved(groupId, name);
        }
    }

    /** For tests: the group's owner dissolves the group; the logged-in user's listeners are told. */
    public static void deliverGroupDestroyed(String groupId) {
        String user = ChatService.currentUser();
        String name = null;
        synchronized (ChatService.lock) {
            EMGroup group = ChatService.group(groupId);
            if (group != null) {
                name = group.getGroupName();
                ChatService.removeGroup(groupId);
            }
            for (ChatService.UserStore store : ChatService.allStores()) {
                EMGroup local = store.groups.remove(groupId);
                if (name == null && local != null) {
                    name = local.getGroupName();
                }
            }
        }
        if (user == null) {
            return;
        }
        for (GroupChangeListener listener : instance.listeners) {
            listener.onGroupDestroy(groupId, name);
        }
    }
}
