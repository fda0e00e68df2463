package com.soltefen.album.View.friends.hepler;

import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemViewHolder extends FriendBaseItemViewHolder {
    LinearLayout layoutContent;
    LinearLayout layoutText;
    TextView btnFirst, btnSecond;
}
