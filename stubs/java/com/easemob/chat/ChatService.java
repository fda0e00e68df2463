/*
 * Part of the stand-in for the Easemob (HuanXin) IM SDK 2.x (no such class in the SDK): the in-process
 * IM service behind EMChatManager and EMGroupManager. It keeps, per user, the conversations, the locally
 * known groups and the messages that arrived while the user was logged out; the service's groups; and
 * the files of file messages (in a folder of this device, named by file: urls). It talks to no network
 * host. Operations the SDK runs asynchronously run on one background "connection" thread.
 */
package com.easemob.chat;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

final class ChatService {

    static final int ERROR_GENERAL = -1;
    static final int ERROR_NOT_LOGGED_IN = -2;
    static final int ERROR_FILE = -3;
    /** The code the app's login helper takes for "wrong user name or password". */
    static final int ERROR_INVALID_USER_OR_PASSWORD = -1005;

    /** What the service and the SDK's local store keep for one user. */
    static final class UserStore {
        final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
        /** Conversations deleted from the list with their messages kept. */
        final Map<String, EMConversation> hidden = new HashMap<String, EMConversation>();
        /** The groups known locally (loaded, fetched or created). */
        final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
        /** Messages that arrived while the user was logged out. */
        final List<EMMessage> offline = new ArrayList<EMMessage>();
        String nick;

        EMConversation conversation(String key, boolean group) {
            synchronized (conversations) {
                EMConversation conversation = conversations.get(key);
                if (conversation == null) {
                    conversation = hidden.remove(key);
                    if (conversation == null) {
                        conversation = new EMConversation(key, group
                                ? EMConversation.EMConversationType.GroupChat
                                : EMConversation.EMConversationType.Chat);
                    }
                    conversations.put(key, conversation);
                }
                return conversation;
            }
        }

        EMConversation existingConversation(String key) {
            synchronized (conversations) {
                EMConversation conversation = conversations.get(key);
                return conversation != null ? conversation : hidden.get(key);
            }
        }

        EMMessage findMessage(String msgId) {
            synchronized (conversations) {
                for (EMConversation conversation : conversations.values()) {
                    EMMessage message = conversation.findMessage(msgId);
                    if (message != null) {
                        return message;
                    }
                }
                for (EMConversation conversation : hidden.values()) {
                    EMMessage message = conversation.findMessage(msgId);
                    if (message != null) {
                        return message;
                    }
                }
            }
            return null;
        }
    }

    static final Object lock = new Object();

    private static final Map<String, UserStore> stores = new HashMap<String, UserStore>();
    /** What is kept while nobody is logged in; dropped at the next login. */
    private static UserStore guest = new UserStore();
    private static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis() * 1000L);
    private static volatile String currentUser;

    private static final ExecutorService connection = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "easemob-connection");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ChatService() {
    }

    static String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    static String currentUser() {
        return currentUser;
    }

    static void setCurrentUser(String user) {
        synchronized (lock) {
            currentUser = user;
            guest = new UserStore();
        }
    }

    static UserStore store(String user) {
        synchronized (lock) {
            UserStore store = stores.get(user);
            if (store == null) {
                store = new UserStore();
                stores.put(user, store);
            }
            return store;
        }
    }

    /** The store of the logged-in user (a throw-away one while nobody is logged in). */
    static UserStore currentStore() {
        synchronized (lock) {
            return currentUser != null ? store(currentUser) : guest;
        }
    }

    static List<UserStore> allStores() {
        synchronized (lock) {
            return new ArrayList<UserStore>(stores.values());
        }
    }

    static void runAsync(Runnable task) {
        connection.execute(task);
    }

    // ---- groups kept by the service (callers hold {@link #lock})

    static EMGroup group(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    static void putGroup(EMGroup group) {
        groups.put(group.getGroupId(), group);
    }

    static void removeGroup(String groupId) {
        groups.remove(groupId);
    }

    static List<EMGroup> groupsOf(String user) {
        List<EMGroup> result = new ArrayList<EMGroup>();
        for (EMGroup group : groups.values()) {
            if (group.members.contains(user)) {
                result.add(group);
            }
        }
        return result;
    }

    // ---- files of file messages

    private static File baseDir(boolean cache) {
        Context context = EMChat.getInstance().getAppContext();
        File dir = null;
        if (context != null) {
            dir = cache ? context.getCacheDir() : context.getFilesDir();
        }
        if (dir == null) {
            dir = new File(System.getProperty("java.io.tmpdir"));
        }
        return dir;
    }

    private static String safeName(String name) {
        if (name == null || name.length() == 0) {
            return "file";
        }
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static String lastSegment(String url) {
        int slash = url.lastIndexOf('/');
        return slash >= 0 ? url.substring(slash + 1) : url;
    }

    /** Stores the sender's file with the service; returns its remote (file:) url. */
    static String storeFile(String localPath, String fileName) throws IOException {
        File source = new File(localPath);
        if (!source.isFile()) {
            throw new IOException("no such file: " + localPath);
        }
        File dir = new File(baseDir(true), "easemob-server/chatfiles");
        File target = new File(dir, newId() + "_" + safeName(fileName != null ? fileName : source.getName()));
        copy(source, target);
        return "file://" + target.getAbsolutePath();
    }

    /** Copies the file a remote url names to {@code localPath}. Only file: urls and paths are served. */
    static void fetchFile(String remoteUrl, String localPath) throws IOException {
        if (remoteUrl == null || localPath == null) {
            throw new IOException("no file to download");
        }
        String path = remoteUrl.startsWith("file://") ? remoteUrl.substring("file://".length()) : remoteUrl;
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("the service has no file " + remoteUrl);
        }
        copy(source, new File(localPath));
    }

    /** Where a received file is downloaded on this device. */
    static String receivedFilePath(String remoteUrl, String fileName) {
        String name = remoteUrl != null ? lastSegment(remoteUrl) : newId() + "_" + fileName;
        return new File(new File(baseDir(false), "easemob/chat"), safeName(name)).getAbsolutePath();
    }

    private static void copy(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
