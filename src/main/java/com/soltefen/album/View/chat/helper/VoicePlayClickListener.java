package com.soltefen.album.View.chat.helper;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.chat.ChatActivity;

import java.io.File;

/**
 * 点击语音消息：播放或停止语音。同一时间只播放一条（currentPlayListener），
 * 收到的语音第一次播放时去掉未读标记并回执已读
 */
public class VoicePlayClickListener implements View.OnClickListener {

    public static boolean isPlaying = false;
    public static VoicePlayClickListener currentPlayListener = null;

    private EMMessage message;
    private VoiceMessageBody voiceBody;
    private ImageView voiceIconView;
    private ImageView unreadView;
    private BaseAdapter adapter;
    private ChatActivity activity;
    private MediaPlayer mediaPlayer = null;

    public VoicePlayClickListener(EMMessage message, ImageView voiceIconView, ImageView unreadView, BaseAdapter adapter,
                                  ChatActivity activity) {
        this.message = message;
        this.voiceBody = (VoiceMessageBody) message.getBody();
        this.voiceIconView = voiceIconView;
        this.unreadView = unreadView;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            boolean same = activity.playMsgId != null && activity.playMsgId.equals(message.getMsgId());
            if (currentPlayListener != null) {
                currentPlayListener.stopPlayVoice();
            }
            if (same) {
                return;
            }
        }
        final String path = voiceBody.getLocalUrl();
        if (path != null && new File(path).exists()) {
            playVoice(path);
        } else if (message.direct == EMMessage.Direct.RECEIVE && voiceBody.getRemoteUrl() != null) {
            // 收到的语音还没下载，先下载再播放
            EMChatManager.getInstance().downloadFile(voiceBody.getRemoteUrl(), path, null, new EMCallBack() {
                @Override
                public void onSuccess() {
                    SoltefenApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playVoice(path);
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    ToastUtils.showAnyWhere(R.string.dataLoadingFail);
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        } else {
            ToastUtils.showAnyWhere(R.string.dataLoadingFail);
        }
    }

    public void playVoice(String filePath) {
        if (!(new File(filePath).exists())) {
            return;
        }
        activity.playMsgId = message.getMsgId();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation(true);

            // 收到的语音，第一次播放
            if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked) {
                if (unreadView != null) {
                    unreadView.setVisibility(View.INVISIBLE);
                }
                ChatControlUtil.targetReadMessage(null, message);
            }
        } catch (Exception e) {
            isPlaying = false;
            currentPlayListener = null;
            activity.playMsgId = null;
        }
    }

    public void stopPlayVoice() {
        showAnimation(false);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        currentPlayListener = null;
        activity.playMsgId = null;
        adapter.notifyDataSetChanged();
    }

    // 播放时语音图标为选中状态（图标是动画时播放动画）
    private void showAnimation(boolean playing) {
        voiceIconView.setSelected(playing);
        Drawable drawable = voiceIconView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            if (playing) {
                ((AnimationDrawable) drawable).start();
            } else {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }
}
