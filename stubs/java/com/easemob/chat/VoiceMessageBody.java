/*
 * Stand-in for com.easemob.chat.VoiceMessageBody of the Easemob (HuanXin) IM SDK 2.x: a recorded voice
 * message body with its length in seconds.
 */
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

    private int length;

    VoiceMessageBody() {
    }

    public VoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    FileMessageBody newEmpty() {
        VoiceMessageBody copy = new VoiceMessageBody();
        copy.length = length;
        return copy;
    }
}
