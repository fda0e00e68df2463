package com.soltefen.album.Tools.expand.recordVoice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.THUtils;

import java.io.File;
import java.util.Date;

/**
 * 聊天语音录音：录成 amr 文件，录音时把音量（0-10000）通过 handler 发给界面（RecordVoiceView 画圈）
 */
public class CustomVoiceRecorder {

    // 没有录音权限（录音没能开始或者文件为空）
    public static final int ERROR_NO_PERMISSION = -1011;
    // 音量刷新间隔
    private static final long AMPLITUDE_PERIOD = 100;
    /**
     * This is the largest value getMaxAmplitude reports. The level sent is scaled to 0..10000, so
     * 16384 sends 5000.
     */
    private static final int MAX_AMPLITUDE = 32767;

    static final String PREFIX = "voice";
    static final String EXTENSION = ".amr";

    private MediaRecorder recorder;
    private boolean isRecording = false;
    private long startTime;
    private String voiceFilePath = null;
    private String voiceFileName = null;
    private File file;
    private Handler handler;

    public CustomVoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * 开始录音
     *
     * @param appKey         没用到
     * @param toChatUsername 对方的环信名，用于文件名
     * @return 录音文件路径
     */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        // Cleared first so a failed start returns null instead of the previous file.
        file = null;
        try {
            // Only one recorder exists at a time; an earlier one is released before a new one is
            // made.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            File dir = new File(THUtils.getChatDirPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // getVoiceFileName depends on this prefix-plus-user layout.
            voiceFileName = PREFIX + toChatUsername + System.currentTimeMillis() + EXTENSION;
            voiceFilePath = new File(dir, voiceFileName).getAbsolutePath();
            file = new File(voiceFilePath);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            isRecording = true;
            recorder.start();
        } catch (Exception e) {
            LogUtils.e("voice", "prepare() failed " + e.getMessage());
            isRecording = false;
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
        // Started even when recording failed; isRecording is then false and the loop ends at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRecording) {
                        // Read into a local once per tick because stop or discard may null the
                        // field from another thread.
                        MediaRecorder current = recorder;
                        if (current != null && handler != null) {
                            int amplitude = current.getMaxAmplitude();
                            handler.sendEmptyMessage(Math.min(amplitude, MAX_AMPLITUDE) * 10000 / MAX_AMPLITUDE);
                        }
                        SystemClock.sleep(AMPLITUDE_PERIOD);
                    }
                } catch (Exception e) {
                    LogUtils.e("voice", e.toString());
                }
            }
        }).start();
        startTime = new Date().getTime();
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * 放弃录音，删除文件
     */
    public void discardRecording() {
        if (recorder != null) {
            try {
                // stop() throws when nothing was recorded. That is ignored because the file is
                // deleted anyway.
                recorder.stop();
            } catch (Exception e) {
            }
            recorder.release();
            recorder = null;
            if (file != null && file.exists() && !file.isDirectory()) {
                file.delete();
            }
            isRecording = false;
        }
    }

    /**
     * 停止录音
     *
     * @return 录音时长（秒），没有录音权限时为 {@link #ERROR_NO_PERMISSION}
     */
    public int stopRecoding() {
        if (recorder != null) {
            // Cleared before stopping so the level thread ends its loop.
            isRecording = false;
            try {
                // If stop() throws, the recorder is still released and the exception reaches the
                // caller.
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
            }

            // A missing or empty file is reported as no permission; an empty file is also deleted.
            if (file == null || !file.exists() || !file.isFile()) {
                return ERROR_NO_PERMISSION;
            }
            if (file.length() == 0) {
                file.delete();
                return ERROR_NO_PERMISSION;
            }
            // The difference is cut to whole seconds, so 2999 ms gives 2.
            int seconds = (int) (new Date().getTime() - startTime) / 1000;
            return seconds;
        }
        // 0 means no recording was in progress.
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (recorder != null) {
            recorder.release();
        }
    }

    /**
     * 最近一次给 uid 录音的文件名
     */
    public String getVoiceFileName(String uid) {
        // Returns the last name only if it was made for this uid. Otherwise a new, unrecorded name
        // is built.
        if (voiceFileName != null && voiceFileName.startsWith(PREFIX + uid)) {
            return voiceFileName;
        }
        return PREFIX + uid + System.currentTimeMillis() + EXTENSION;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }
}
