package com.soltefen.album.Tools.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 提示音
 */
public class RingtoneUtils {

    public enum RingtoneType {
        /**
         * 开始/结束录音
         */
        RingRecord,
    }

    private static final int RECORD_TONE_DURATION = 100;

    public static void playRingtone(RingtoneType type) {
        switch (type) {
            case RingRecord:
                playTone(ToneGenerator.TONE_PROP_BEEP, RECORD_TONE_DURATION);
                break;
        }
    }

    private static void playTone(int tone, final int duration) {
        final ToneGenerator generator;
        try {
            generator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
        } catch (RuntimeException e) {
            // 音频系统不可用时不播放
            return;
        }
        generator.startTone(tone, duration);
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                generator.release();
            }
        }, duration + 50);
    }
}
