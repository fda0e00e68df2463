/*
 * Buffers analytics log messages in memory and writes them as JSON lines to a local file through
 * FileDao. initConfig must run first: it gives Util and FileDao their context, starts or replaces
 * a MessageProcesser on its own thread, and stores the executor that the L methods use once 20
 * messages have queued. Flush writes whatever is buffered on the calling thread.
 */
package com.soltefen.sentinel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.soltefen.sentinel.dao.FileDao;
import com.soltefen.sentinel.utils.Util;

import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import retrofit.RequestInterceptor;
import retrofit.converter.GsonConverter;

public class Sentinel {
    /**
     * Batch size: the buffer is handed off at this count, and FlushMessages writes at most this
     * many lines per file write.
     */
    private final static int LOG_SIZE = 20;

    /**
     * Returned by getTimeInteger; stays 300000 until initConfig stores the caller's value.
     */
    private static int timeInteger = 300 * 1000;

    public static void initConfig(String urlString,
                                  RequestInterceptor ri,
                                  @SuppressWarnings("rawtypes") GsonConverter gc,
                                  Context context, Executor ex, int timeinterger) {
        // Delegates with console logging switched on; only this overload sets isInited.
        initConfig(urlString, ri, gc, context, ex, timeinterger, true);
        isInited = true;
    }
    private static boolean isInited = false;

    public static boolean isInited(){
        return isInited;
    }


    private static MessageProcesser processMessageProcesser;

    /**
     * 用config初始化，必须初始化
     */
    public static synchronized void initConfig(String urlString,
                                               RequestInterceptor ri,
                                               @SuppressWarnings("rawtypes") GsonConverter gc,
                                               Context context, Executor ex,
                                               int timeinterger, Boolean logflag) {
    	Util.setContext(context);
        FileDao.setContext(context);
        // 首次创建处理器；url为空或变化时重新创建
        if (processMessageProcesser == null) {
            processMessageProcesser = new MessageProcesser(urlString, ri, gc);
            new Thread(processMessageProcesser).start();
        } else {
        	// An empty url, or one differing from the running processor's url ignoring case,
        	// cancels the old processor and starts a fresh one on a new thread; an equal url keeps
        	// the running one.
        	if (TextUtils.isEmpty(urlString) || !urlString.equalsIgnoreCase(processMessageProcesser.getUrl())) {
        		processMessageProcesser.cancel();
        		processMessageProcesser = new MessageProcesser(urlString, ri, gc);
                new Thread(processMessageProcesser).start();
        	}
        }
        // These are replaced on every call, even when the processor is kept.
        executor = ex;
        logFlag = logflag;
        timeInteger = timeinterger;
    }

    private static Vector<Message> messages = new Vector<Message>();
    private static boolean logFlag = true;
    private static Executor executor;

    /**
     * example:{"pro":"je","op":"d","flag":"click","value":{"x":323,"y":324},"task":"dfess","us"
     * :"dee","ts":12344565,"uTs":121212,"user":"sdf"}
     */
    public static void L(String prog, String op, String flag, String value,
                         String taskId, String content, String user_id) {
        Message msg = new Message(prog, op, flag, value, taskId, content,
                user_id);
        if (logFlag)
            Log.i("log from app:", msg.parseJsonObject().toString());
        messages.add(msg);
        // When the 20th message arrives the full vector goes to the executor and a new empty one
        // takes its place, so the background write never shares a vector with later L calls; the
        // executor must already be set by initConfig.
        if (messages.size() >= LOG_SIZE) {
            saveMessagesToLocal(messages);
            messages = new Vector<Message>();
        }
    }

    public static void L(String prog, String op, String flag,
                         String taskId, String content, String user_id) {
        Message msg = new Message(prog, op, flag,
                taskId, content, user_id);
        if (logFlag)
            Log.i("log from app:", msg.parseJsonObject().toString());
        messages.add(msg);
        if (messages.size() >= LOG_SIZE) {
            saveMessagesToLocal(messages);
            messages = new Vector<Message>();
        }
    }

    public static void L(String caLog, String type, Long user_id) {
        // user_id must be non-null because toString is called on it; the other fields are fixed
        // values that mark statistics entries.
        Message msg = new Message("statistics","sta","cadata",null,"0001", caLog,user_id.toString(),type);
        if (logFlag)
            Log.i("log from app:", msg.parseJsonObject().toString());
        messages.add(msg);
        if (messages.size() >= LOG_SIZE) {
            saveMessagesToLocal(messages);
            messages = new Vector<Message>();
        }
    }

    /**
     * Writes the live buffer on the caller's thread and clears it in place, rather than swapping
     * it out as the L methods do.
     */
    public synchronized static void Flush() {
        FlushMessages(messages);
    }

    private static void FlushMessages(Vector<Message> messages) {
        try {

            if (messages != null && messages.size() > 0) {
                Enumeration<Message> enu = messages.elements();
                String allMessageString = "";
                int hasWrote = 0;
                while (enu.hasMoreElements()) {
                    Message msg = enu.nextElement();
                    JSONObject json = msg.parseJsonObject();
                    if (json != null) {
                        allMessageString += json.toString() + "\n";
                        hasWrote++;
                        // A batch is written when it holds 20 lines or its text reaches
                        // FileDao.SIZE characters; for example 45 short messages are written as
                        // 20, then 20, then the last 5 after the loop.
                        if (hasWrote >= LOG_SIZE
                                || allMessageString.length() >= FileDao.SIZE) {
                            FileDao.writeDataToFile(allMessageString);
                            allMessageString = "";
                            hasWrote = 0;
                        }
                    }
                }
                if (hasWrote != 0) {
                    FileDao.writeDataToFile(allMessageString);
                }
                // Reached only when no exception occurs; an exception anywhere is swallowed and
                // leaves the vector uncleared.
                messages.clear();
            }
        } catch (Exception e) {

        }
    }

    private static void saveMessagesToLocal(final Vector<Message> messages) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FlushMessages(messages);
            }
        });
    }


    /**
     * Instance method doing the same context setup as initConfig, without touching the processor
     * or other settings.
     */
    public void setContext(Context context) {
		Util.setContext(context);
		FileDao.setContext(context);
	}

    public static int getTimeInteger() {
        return timeInteger;
    }

    public static boolean isLogFlag() {
        return logFlag;
    }

    public static void setLogFlag(boolean logFlag) {
        Sentinel.logFlag = logFlag;
    }


}
