/*
 * Draws a relationship diagram and opens a profile when one of its avatars is tapped. The
 * signed-in user's avatar sits at the top, a target user's avatar sits near the bottom, and
 * connecting people are placed between them. setData supplies the path data and which path to
 * show. onDraw lays out rectangles, draws lines first and avatars over them, and records the
 * connector rectangles in otherRect, which onTouchEvent later hit-tests. Avatars come from a
 * shared soft-reference cache: a miss draws a default image and starts a load, and the load
 * callback caches the bitmap and invalidates to redraw.
 */
package com.soltefen.album.View.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soltefen.album.Model.User.UserSearchPathsBean;
import com.soltefen.album.Model.User.UserSearchPathsServerBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.imageloader.ImageLoadListener;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.View.profileDetail.ProfileUtil;
import com.soltefen.album.bean.User;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchRelationView extends View{
    /**
     * Side length in pixels of the two fixed avatars (self and target); also used to centre them
     * horizontally.
     */
    private static final int MAX_AVATAR_WIDTH = DeviceUtils.dpToPx(60);

    /**
     * Shared with GlobalVariables, so bitmaps cached here are visible to other users of that map
     * and the reverse; entries are soft references that may be cleared, which getBmpFromCache
     * treats as a miss.
     */
    private HashMap<String,SoftReference<Bitmap>> mBmpHashmap;
    private UserSearchPathsServerBean mBean;
    private Bitmap mDefaultAvatarBmp;

    private Rect myAvatarRect;
    private Rect targetAvatarRect;
    /**
     * Tappable connector rectangles in drawing order; onTouchEvent maps an index here back to an
     * entry of mBean.list, so only slots that stand for one real user are added.
     */
    private ArrayList<Rect> otherRect = new ArrayList<>();

    private Paint mPaint;

    /**
     * In the multi-step layout, selects which path of mBean.list is drawn and used for touches.
     */
    private int position = 0;

    public SearchRelationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBmpHashmap = GlobalVariables.cantactsAvatarCache;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mDefaultAvatarBmp = BitmapFactory.decodeResource(ResourceUtils.getResource(), R.mipmap.image_head_default);
    }

    /**
     * Only stores the values and does not invalidate, so the caller must trigger a redraw if the
     * view is already shown.
     */
    public void setData(UserSearchPathsServerBean data, int position){
        this.mBean = data;
        this.position = position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no data nothing is drawn and the rectangles keep their previous values (null before
        // the first draw), which onTouchEvent checks.
        if (mBean != null){
            // Shifting right by one halves the sum and difference, centring the avatar
            // horizontally; its top edge sits 30dp below the view top.
            myAvatarRect = new Rect((getWidth() - MAX_AVATAR_WIDTH) >> 1
                    , DeviceUtils.dpToPx(30)
                    , (getWidth() + MAX_AVATAR_WIDTH) >> 1
                    , DeviceUtils.dpToPx(30) + MAX_AVATAR_WIDTH);

            // The target avatar starts 90dp above the bottom edge, leaving room for its name
            // underneath.
            targetAvatarRect = new Rect((getWidth() - MAX_AVATAR_WIDTH) >> 1
                    , getHeight() - DeviceUtils.dpToPx(90)
                    , (getWidth() + MAX_AVATAR_WIDTH) >> 1
                    , getHeight() - DeviceUtils.dpToPx(90) + MAX_AVATAR_WIDTH);

            // Rebuilt on every draw so touch indices match what is currently on screen.
            otherRect.clear();

            // Two-step paths: each entry of mBean.list is one path whose element at index 1 is the
            // single connecting person, so each path gets one slot in a horizontal row.
            if (mBean.paths_count == 2){
                int totalCount = mBean.list.size();

                for (int n = 0; n < totalCount; n++){
                    if (n >= 5){
                        break;
                    }

                    Rect lastRect = getAvatarRectWithPosition(n, totalCount);

                    // Lines are drawn before the avatar so the bitmap covers the line ends.
                    drawLine(canvas, n, totalCount, myAvatarRect, lastRect);

                    drawLine(canvas, n, totalCount, lastRect, targetAvatarRect);

                    String drawName;

                    // When there are more than five paths, the fifth slot becomes a filled circle
                    // with the remaining count; eight paths show 8 - 4 = 4. It is not added to
                    // otherRect, so otherRect indices 0..3 still line up with list indices.
                    if (n == 4 && totalCount > 5){ //第五个展示“等n人”页面
                        String moreCount = (totalCount - n )+ "";
                        mPaint.setColor(ResourceUtils.getColorResource(R.color.app_main_color));
                        canvas.drawCircle(lastRect.centerX(), lastRect.centerY(), lastRect.width()/2, mPaint);
                        Rect bounds = new Rect();

                        mPaint.setColor(Color.WHITE);
                        mPaint.setTextSize(DeviceUtils.dpToPx(14));
                        mPaint.getTextBounds(moreCount, 0, moreCount.length(), bounds);
                        // Bold is set on the shared paint here; drawText resets the typeface
                        // before drawing names.
                        mPaint.setTypeface(Typeface.DEFAULT_BOLD);

                        // Centred horizontally with a 1dp leftward nudge; subtracting exactCenterY
                        // from the circle centre puts the text's vertical middle on it.
                        canvas.drawText(moreCount, lastRect.left + lastRect.width()/2.0f - (bounds.width())/2 - DeviceUtils.dpToPx(1), lastRect.centerY() - bounds.exactCenterY(), mPaint);

                        drawName = "  " + StringUtils.getStringFromRes(R.string.otherNPeople, totalCount - n);
                    }else{
                        UserSearchPathsBean user = mBean.list.get(n).get(1);
                        drawAvatar(canvas, user.profile_picture, lastRect);
                        drawName = user.name;

                        otherRect.add(lastRect);
                    }

                    drawText(canvas, drawName, DeviceUtils.dpToPx(12), lastRect, DeviceUtils.dpToPx(5));
                }

            }else{
                // Longer paths: only the path chosen by position is drawn, as a zigzag from self
                // to target. totalCount is size - 1, so n = 1..totalCount-1 visits the inner
                // elements; a list of 5 entries gives totalCount 4 and draws elements 1, 2 and 3.
                List<UserSearchPathsBean> list = mBean.list.get(position);
                int totalCount = list.size() - 1;
                Rect lastTmpRect = myAvatarRect;
                for (int n = 1; n < totalCount; n++){
                    // Caps the drawing at six intermediate people.
                    if (n >= 7){
                        break;
                    }

                    // n - 1 is the intermediate's index and totalCount - 1 the number of
                    // intermediates, which getLiteAvatarRectWithPosition spreads between the two
                    // fixed avatars.
                    Rect tmpRect = getLiteAvatarRectWithPosition(n - 1, totalCount - 1, myAvatarRect, targetAvatarRect);
                    // Passing 0 and 2 selects drawLine's two-item style for every segment of the
                    // chain.
                    drawLine(canvas, 0, 2, lastTmpRect, tmpRect);
                    lastTmpRect = tmpRect;

                    otherRect.add(tmpRect);
                }

                // Closes the chain from the last intermediate, or from self when there is none, to
                // the target.
                drawLine(canvas, 0, 2, lastTmpRect, targetAvatarRect);

                // Second pass recomputes the same rectangles and draws avatars and names over the
                // lines already drawn.
                for (int n = 1; n < totalCount; n++){
                    if (n >= 7){
                        break;
                    }

                    Rect tmpRect = getLiteAvatarRectWithPosition(n - 1, totalCount - 1, myAvatarRect, targetAvatarRect);

                    UserSearchPathsBean user = list.get(n);
                    drawAvatar(canvas, user.profile_picture, tmpRect);
                    drawText(canvas, user.name, DeviceUtils.dpToPx(14), tmpRect, DeviceUtils.dpToPx(10));
                }
            }

            // Own avatar is drawn after the lines in both layouts so it covers the line ends at
            // its centre.
            drawAvatar(canvas, GlobalVariables.getUser().getProfile_picture(),myAvatarRect);
            if (mBean.list != null && mBean.list.size() > 0
                    && mBean.list.get(0).size() > 0){
                // The target is read from the last element of the first path, whichever path is
                // selected.
                List<UserSearchPathsBean> list = mBean.list.get(0);
                UserSearchPathsBean user = list.get(list.size() - 1);
                drawAvatar(canvas, user.profile_picture, targetAvatarRect);
                drawText(canvas, user.name, DeviceUtils.dpToPx(14), targetAvatarRect, DeviceUtils.dpToPx(10));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = super.onTouchEvent(event);
        // A profile opens only on ACTION_UP; self is checked first, then the target, then
        // connector avatars.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            if (myAvatarRect != null && myAvatarRect.contains(x, y)) { // 自己头像
                // 进入个人主页
                ProfileUtil.startProfileActivity(getContext(), GlobalVariables.getUser().getId());
            } else if (targetAvatarRect != null && targetAvatarRect.contains(x, y)){
                // The target comes from mBean.getTarget(), not from the list used for drawing; a
                // User holding only id, name and picture is built for the profile screen.
                if (mBean != null && mBean.getTarget() != null) {
                    UserSearchPathsBean user = mBean.getTarget();
                    User tmpUser = new User();
                    tmpUser.setId(user.user_id);
                    tmpUser.setName(user.name);
                    tmpUser.setProfile_picture(user.profile_picture);
                    ProfileUtil.startProfileActivity(getContext(), tmpUser,"SearchHelper");
                }
            }else{ //连接人
                if (otherRect.size() > 0){
                    // Counts every rectangle in otherRect, so it stays aligned with the order
                    // onDraw added them; the field this.position still names the selected path.
                    int position = 0;
                    for (Rect tmpRect : otherRect){
                        if (tmpRect.contains(x, y)){
                            UserSearchPathsBean user;

                            // For longer paths otherRect starts at path element 1, hence the + 1;
                            // for two-step paths each rectangle is its own path with the person at
                            // index 1.
                            if (mBean.paths_count > 2){
                                user = mBean.list.get(this.position).get(position + 1);
                            }else{
                                user = mBean.list.get(position).get(1);
                            }

                            User tmpUser = new User();
                            tmpUser.setId(user.user_id);
                            tmpUser.setName(user.name);
                            tmpUser.setProfile_picture(user.profile_picture);
                            ProfileUtil.startProfileActivity(getContext(), tmpUser,"SearchHelper");
                        }
                        position++;
                    }
                }
            }
        }

        // Claiming ACTION_DOWN makes the view receive the rest of the gesture, including the
        // ACTION_UP handled above.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            flag = true;
        }

        return flag;
    }


    /**
     * A cache hit is scaled into dst; a miss draws the placeholder and starts a load whose
     * callback invalidates, so a later onDraw finds the bitmap.
     */
    private void drawAvatar(Canvas canvas, String url,Rect dst){
        Bitmap targetBmp = getBmpFromCache(url);
        if (targetBmp != null){
            canvas.drawBitmap(targetBmp, null, dst, null);
        }else{
            canvas.drawBitmap(mDefaultAvatarBmp,null,dst,null);
            reloadBitmap(url);
        }
    }

    /**
     * Skips null or empty names. Centres the text under the rectangle with its baseline 10dp plus
     * textMarginTop below the bottom edge; colour and typeface are reset because the shared paint
     * may still hold badge or line settings.
     */
    private void drawText(Canvas canvas, String name, int textSize, Rect position, int textMarginTop) {
        if (!TextUtils.isEmpty(name)) {
            Rect bounds = new Rect();
            mPaint.setColor(ResourceUtils.getColorResource(R.color.bg_white));
            mPaint.setTextSize(textSize);
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.getTextBounds(name, 0, name.length(), bounds);
            int startX = position.centerX() - ( bounds.width() / 2);
            int startY = position.bottom + DeviceUtils.dpToPx(10) + textMarginTop;
            canvas.drawText(name, startX, startY, mPaint);
        }
    }

    /**
     * Keys carry the "ROUND_" prefix that onSuccess stores under. Returns null when there is no
     * entry, the soft reference was cleared, or the bitmap was recycled.
     */
    private Bitmap getBmpFromCache(String key){
        SoftReference<Bitmap> sBmp = mBmpHashmap.get("ROUND_" + key);
        Bitmap targetBmp = null;
        if (sBmp != null && sBmp.get() != null && !sBmp.get().isRecycled()){
            targetBmp = sBmp.get();
        }

        return targetBmp;
    }

    /**
     * Null or empty urls start no load, so those avatars stay on the placeholder.
     */
    private void reloadBitmap(String url){
        if (!TextUtils.isEmpty(url))
            MyImageLoader.displayPhotoWithGlide(SoltefenApplication.getInstance(),url,null,true, Float.MAX_VALUE,0,metroViewImageLoadingListener);
    }

    /**
     * On success the bitmap is stored under the prefixed key, if the map exists, and the view
     * invalidates so onDraw picks it up; failures are ignored and the placeholder stays.
     */
    private ImageLoadListener<Bitmap> metroViewImageLoadingListener = new ImageLoadListener<Bitmap>() {

        @Override
        public void onSuccess(Bitmap bitmap, String uri) {
            if (mBmpHashmap != null){
                String key = "ROUND_" + uri;
                mBmpHashmap.put(key, new SoftReference<>(bitmap));
            }
            SearchRelationView.this.invalidate();
        }

        @Override
        public void onFailed(Exception e, Object... params) {
        }
    };

    /**
     * Places 50dp avatars at the midpoints of totalCount equal vertical segments between the two
     * centres: gap / (2 * totalCount) * (2 * index + 1) + start. With centres 60 and 560 and two
     * items, 500 / 4 = 125 gives 185 and 435. The division happens first, so remainders are
     * dropped. Even indexes sit 100dp right of centre and odd ones 100dp left; one item stays
     * centred.
     */
    private Rect getLiteAvatarRectWithPosition(int posiiton, int totalCount, Rect startRect, Rect endRect){
        Rect rect = new Rect();

        int avatarWidth = DeviceUtils.dpToPx(50);

        int multiple = totalCount * 2;

        int centerY = (endRect.centerY() - startRect.centerY())/ multiple * (2 * posiiton + 1) + startRect.centerY();

        int centerX;

        if (totalCount == 1){
            centerX = getWidth()/2;
        }else{
            if (posiiton % 2 == 0){
                centerX = getWidth()/2 + DeviceUtils.dpToPx(100);
            }else{
                centerX = getWidth()/2 - DeviceUtils.dpToPx(100);
            }
        }

        rect.left = centerX - avatarWidth/2;
        rect.top = centerY - avatarWidth/2;
        rect.right = rect.left + avatarWidth;
        rect.bottom = rect.top + avatarWidth;

        return rect;
    }

    /**
     * Row layout, vertically centred in the view. Two items sit at thirds and four at fifths; one
     * and three items reuse slots 2, or 0, 2 and 4, of the five layout, whose widths match. At 1px
     * per dp and width 360: slot 2 left is (360 - 45) / 2 = 157, slot 3 left 202 + 20 = 222, and
     * slot 1 left 157 - 20 - 40 = 97.
     */
    private Rect getAvatarRectWithPosition(int index, int totalCount){
        Rect rect = new Rect();

        int avatarWidth = getAvatarWidhtWithPosition(index, totalCount);

        // Recursive calls pass totalCount 5, so they land in the default branch, which bottoms out
        // at the centred slot 2.
        switch (totalCount){
            case 1:
                rect.left = getAvatarRectWithPosition(2,5).left;
                break;
            case 2:
                switch (index){
                    case 0:
                        rect.left = getWidth() / 3 - avatarWidth / 2;
                        break;
                    case 1:
                        rect.left = getWidth() / 3 * 2 - avatarWidth / 2;
                        break;
                }
                break;
            case 3:
                switch (index){
                    case 0:
                        rect.left = getAvatarRectWithPosition(0,5).left;
                        break;
                    case 1:
                        rect.left = getAvatarRectWithPosition(2,5).left;
                        break;
                    case 2:
                        rect.left = getAvatarRectWithPosition(4,5).left;
                        break;
                }
                break;
            case 4:
                switch (index){
                    case 0:
                        rect.left = getWidth() / 5  - avatarWidth / 2;
                        break;
                    case 1:
                        rect.left = getWidth() / 5 * 2 - avatarWidth / 2;
                        break;
                    case 2:
                        rect.left = getWidth() / 5 * 3 - avatarWidth / 2;
                        break;
                    case 3:
                        rect.left = getWidth() / 5 * 4 - avatarWidth / 2;
                        break;
                }
                break;
            default:
                switch (index){
                    case 0:
                        rect.left = getAvatarRectWithPosition(1,5).left - DeviceUtils.dpToPx(20) - avatarWidth;
                        break;
                    case 1:
                        rect.left = getAvatarRectWithPosition(2,5).left - DeviceUtils.dpToPx(20) - avatarWidth;
                        break;
                    case 2:
                        rect.left = (getWidth() - avatarWidth)/ 2 ;
                        break;
                    case 3:
                        rect.left = getAvatarRectWithPosition(2,5).right + DeviceUtils.dpToPx(20);
                        break;
                    case 4:
                        rect.left = getAvatarRectWithPosition(3,5).right + DeviceUtils.dpToPx(20);
                        break;
                }
                break;
        }

        rect.right = rect.left + avatarWidth;
        rect.top = (getHeight() - avatarWidth)/ 2 ;
        rect.bottom = rect.top + avatarWidth;

        return rect;
    }

    /**
     * Central slots are larger: 45dp in the middle, 40dp beside it and 35dp at the edges; a single
     * item gets 45dp and two items 35dp each.
     */
    private int getAvatarWidhtWithPosition(int index, int totalCount){
        if (totalCount == 1){
            return DeviceUtils.dpToPx(45);
        }else if (totalCount == 2){
            return DeviceUtils.dpToPx(35);
        }else if (totalCount == 3){
            if (index == 1){
                return DeviceUtils.dpToPx(45);
            }else{
                return DeviceUtils.dpToPx(35);
            }
        }else if (totalCount == 4){
            if (index == 0 || index == 3){
                return DeviceUtils.dpToPx(35);
            }else{
                return DeviceUtils.dpToPx(40);
            }
        }else{
            if (index == 0 || index == 4){
                return DeviceUtils.dpToPx(35);
            }else if(index == 1 || index ==3){
                return DeviceUtils.dpToPx(40);
            }else{
                return DeviceUtils.dpToPx(45);
            }
        }
    }

    /**
     * Chooses stroke colour and width per slot. Outer slots get a 1dp or 1.5dp line in a colour
     * literal, while a single item and the middle slot of three or of five-plus keep the main app
     * colour at 2dp. The settings stay on the shared paint after the call.
     */
    private void drawLine(Canvas canvas, int n, int totalCount, Rect firstRect, Rect lastRect){
        int lineColor = ResourceUtils.getColorResource(R.color.app_main_color);
        int lineWidth = DeviceUtils.dpToPx(2);

        if (totalCount == 1){
            //不处理
        }else if (totalCount == 2){
            lineColor = Color.parseColor("#996478ff");
            lineWidth = DeviceUtils.dpToPx(1.5);
        }else if (totalCount == 3){
            if (n == 0 || n == 2){
                lineColor = Color.parseColor("#996478ff");
                lineWidth = DeviceUtils.dpToPx(1.5);
            }
        }else if (totalCount == 4){
            if (n == 1 || n == 2){
                lineColor = Color.parseColor("#CC6478ff");
                lineWidth = DeviceUtils.dpToPx(1.5);
            }else{
                lineColor = Color.parseColor("#996478ff");
                lineWidth = DeviceUtils.dpToPx(1);
            }
        }else{
            if (n == 1 || n == 3){
                lineColor = Color.parseColor("#CC6478ff");
                lineWidth = DeviceUtils.dpToPx(1.5);
            }else if (n == 0 || n == 4){
                lineColor = Color.parseColor("#996478ff");
                lineWidth = DeviceUtils.dpToPx(1);
            }
        }

        mPaint.setColor(lineColor);
        mPaint.setStrokeWidth(lineWidth);
        canvas.drawLine(firstRect.centerX(), firstRect.centerY(), lastRect.centerX(), lastRect.centerY(), mPaint);
    }
}
