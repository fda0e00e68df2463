package com.soltefen.album.View.friends.hepler;

import android.widget.ImageView;
import android.widget.TextView;

public class FriendBaseItemViewHolder {
    ImageView imageView;
    TextView tvName;
    TextView tvInfo;
}
