/*
 * Bottom comment panel for a photo detail screen that slides vertically, via translationY, between
 * a collapsed resting offset (DEFAULT_Y) and the top of the screen (END_Y). init() adds the text
 * and likes headers, the comment adapter and a swipe-delete menu. Its touch listener decides per
 * gesture whether the list or this view's onTouchEvent handles a drag. Every move, from a finger
 * or from animExpand, goes through translationY, which updates the header alpha, notifies the
 * listener and sets isExpand at the two end positions. Each data setter recomputes the collapsed
 * offset from the new content.
 */
package com.soltefen.album.View.photoDetail.comment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torletor.MomentSocialFactory;
import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenu;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuCreator;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuItem;
import com.soltefen.album.Tools.expand.swipemenulistview.SwipeMenuListView;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.AnimUtil;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.LogUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.utils.THActionBar;
import com.soltefen.album.bean.MomentComments;
import com.soltefen.album.bean.MomentLikes;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @描述 评论视图
 */
@EViewGroup(R.layout.pac_comment_view)
public class PacCommentView extends RelativeLayout {
    @ViewById(R.id.detail_commentAB)
    THActionBar commentAB;
    @ViewById(R.id.pac_comment_listView)
    SwipeMenuListView listView;

    PacLikesView likesView;
    PacTextView textView;
    CommentAdapter adapter;
    float dragDownY;

    private PacCommentViewTranslationListener listener;

    /**
     * END_Y is the fully expanded position; START_MAX_Y is the highest the collapsed panel may
     * rest, so it never shows more than 250dp of the screen while collapsed.
     */
    private final int END_Y = 0;// 终点Y
    private final int START_MAX_Y = DeviceUtils.screenHPixels
            - DeviceUtils.dpToPx(250);
    /**
     * Collapsed resting translation, recomputed in setViewInitHeight and never below START_MAX_Y
     * once set; it starts at the full screen height so the panel begins off screen.
     */
    private int DEFAULT_Y = DeviceUtils.screenHPixels;// 初始Top
    private boolean isExpand = false;// 是否是展开了
    private boolean isScrolling = false;
    /**
     * Farthest finger distance in pixels from the list's down point during the current gesture; -1
     * means no MOVE has arrived, so a tap with no MOVE events does not count as a click.
     */
    double maxRange = -1;// 判断是单击还是按住
    private Context mContext;
    final int TEXT_MAX_HEIGHT = DeviceUtils.dpToPx(70);// 文本最大的高度
    final int MARGIN_BOTTOM = DeviceUtils.dpToPx(50); // bottom margin

    /**
     * Drag state for onTouchEvent: isDraged is set once a move passes the 25px dead zone, dragMinY
     * holds the smallest translation seen in the gesture, and isDragUp holds the last release
     * decision.
     */
    boolean isDraged = false;
    boolean isDragUp = true;
    float dragMinY = DEFAULT_Y;;
    Point touchDownPoint = new Point();

    boolean isShowing = true;// 是否显示

    public PacCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setBackgroundColor(ResourceUtils
                .getColorResource(R.color.bg_black_70));
    }

    /**
     * Must run after the annotated views are bound and before any setter, because textView,
     * likesView and adapter are created here and recalculationViewInitHeight dereferences them.
     */
    public void init() {
        commentAB.setBackgroundColor(ResourceUtils
                .getColorResource(R.color.transparent));
        commentAB.hideDivider();
        commentAB
                .setTitleColor(ResourceUtils.getColorResource(R.color.bg_white));
        commentAB.setTitle(R.string.coments);
        commentAB.setRightIconSrc(R.drawable.btn_icon_cancel_white);
        commentAB
                .setOnClickListener(new THActionBar.OnTHActionBarClickListener() {
                    @Override
                    public void onTHActionBarClicked(int btn) {
                        // btn is not checked, so any action bar button press collapses the panel.
                        expand(false);
                    }
                });

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                switch (menu.getViewType()) {
                    case 0:
                        // normal action
                        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                        // set item background
                        deleteItem.setBackground(new ColorDrawable(
                                ResourceUtils
                                        .getColorResource(R.color.bg_black_20)));
                        // set item width
                        deleteItem.setWidth(DeviceUtils.dpToPx(60));
                        // set a icon
                        deleteItem.setIcon(R.drawable.btn_icon_list_delete);
                        // add to menu
                        menu.addMenuItem(deleteItem);
                        break;
                }

            }
        };

        // Both headers are added before setAdapter, which older ListView versions require, and are
        // passed as not selectable.
        textView = (PacTextView) LayoutInflater.from(mContext).inflate(R.layout.comment_text_head, listView, false);
        listView.addHeaderView(textView, null, false);

        likesView = (PacLikesView) LayoutInflater.from(mContext).inflate(R.layout.comment_likes_head, listView, false);
        listView.addHeaderView(likesView, null, false);

        adapter = new CommentAdapter(mContext);
        listView.setAdapter(adapter);

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Without a connection nothing is removed and the toast is the only
                        // feedback.
                        if (!NetworkUtil.getInstance().isNetworkConn()) {
                            ToastUtils.show(R.string.networkError);
                            break;
                        }
                        // The row leaves the adapter at once and the server delete runs later on
                        // the NormalEngine pool; if that call throws, the exception is only
                        // printed and the row stays removed locally.
                        final MomentComments bean = adapter.getItem(position);
                        adapter.removeData(bean);
                        adapter.notifyDataSetChanged();
                        NormalEngine.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MomentSocialFactory.getInstance().deleteMomentComment(bean.getId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // Raw down point of the current list gesture, used both for click detection and for the
        // drag direction checks below.
        final Point lvTouchDownPoint = new Point();
        listView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                boolean isClick = false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        maxRange = -1;
                        isScrolling = false;
                        lvTouchDownPoint.set(x, y);
                        break;
                    case MotionEvent.ACTION_UP:
                        // A click is an UP whose farthest movement stayed under 25px: a finger
                        // that wandered 10px counts, one that moved 40px does not.
                        if (maxRange < 25 && maxRange >= 0) {
                            isClick = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Straight-line distance from the down point; dx 3 and dy 4 give 5.
                        double range = Math.sqrt((x - lvTouchDownPoint.x)
                                * (x - lvTouchDownPoint.x)
                                + (y - lvTouchDownPoint.y)
                                * (y - lvTouchDownPoint.y));
                        if (range > maxRange) {
                            maxRange = range;
                        }
                        break;
                }

                event.getAction();
                // While expanded, the panel only takes over when the list is scrolled fully to the
                // top (first position 0 with its top at 0); otherwise the list scrolls normally.
                if (isExpand) {
                    int firstItemPosition = listView.getFirstVisiblePosition();
                    int headViewTop = -1;
                    View headView = listView.getChildAt(0);
                    if (headView != null) {
                        headViewTop = headView.getTop();
                    }
                    if (firstItemPosition == 0 && headViewTop == 0) {

                        int xRange = x - lvTouchDownPoint.x;
                        int yRange = y - lvTouchDownPoint.y;
                        LogUtils.e("ABS:" + Math.abs(xRange));
                        // From the top, a sideways move over 30px before any vertical decision is
                        // left to the list; a downward move over 25px is fed to the panel and
                        // consumed so the panel drags down; an upward move over 25px lets the list
                        // scroll and sets isScrolling, which blocks the sideways branch for the
                        // rest of the gesture.
                        if (Math.abs(xRange) > 30 && !isScrolling) {
                            LogUtils.e("K0");
                            return false;
                        } else if (yRange > 25) {
                            isScrolling = true;
                            PacCommentView.this.onTouchEvent(event);
                            LogUtils.e("K1:" + event.getAction());
                            return true;
                        } else if (yRange < -25) {
                            isScrolling = true;
                            LogUtils.e("K2:" + event.getAction());
                            return false;
                        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
                            PacCommentView.this.onTouchEvent(event);
                            LogUtils.e("K3");
                            return false;
                        } else {
                            LogUtils.e("K4");
                            return false;
                        }
                    } else {
                        LogUtils.e("K5:" + event.getAction());
                        return false;
                    }
                } else {
                    // While collapsed the list never scrolls: a click expands the panel, every
                    // other event drives the panel's drag, and returning true keeps the event from
                    // the list.
                    if (isClick) {
                        expand(true);
                    } else {
                        PacCommentView.this.onTouchEvent(event);
                    }
                    LogUtils.e("K6:" + event.getAction());
                    return true;
                }
            }
        });
        recalculationViewInitHeight();
    }

    /**
     * Estimates the collapsed content height: text is 20dp plus 30dp per line, capped at 70dp (one
     * line gives 50dp, two lines give 80dp and are capped), plus the likes header's measured
     * height when there are likes, plus 70dp per comment.
     */
    private void recalculationViewInitHeight() {
        int totalHeight = 0;
        if (!TextUtils.isEmpty(textView.getContent())) {
            int lines = textView.getLines();
            int oneLineHeight = DeviceUtils.dpToPx(30);
            int txtHeight = DeviceUtils.dpToPx(20) + (lines * oneLineHeight);
            if (txtHeight >= TEXT_MAX_HEIGHT) {
                txtHeight = TEXT_MAX_HEIGHT;
            }
            totalHeight += txtHeight;
        }

        List<MomentLikes> likesData = likesView.getLikesData();
        if (likesData != null && likesData.size() > 0) {
            totalHeight += likesView.getMeasuredHeight();
        }

        if (adapter != null && adapter.getCount() > 0) {
            totalHeight += adapter.getCount() * DeviceUtils.dpToPx(70);
        }
        // The panel top sits that height, plus a 50dp bottom margin and the status bar, above the
        // screen bottom; with a 1920px screen, 300px of content, a 150px margin and a 75px status
        // bar, toY is 1395.
        int toY = DeviceUtils.screenHPixels - totalHeight - MARGIN_BOTTOM - DeviceUtils.statusBarHeight;

        setViewInitHeight(toY);
    }

    /**
     * Keeps DEFAULT_Y at least START_MAX_Y: with START_MAX_Y 1170, a toY of 1395 is kept and 1000
     * becomes 1170. An expanded panel is not moved; the new resting point applies on the next
     * collapse.
     */
    private void setViewInitHeight(int toY) {
        if (toY < START_MAX_Y) {
            DEFAULT_Y = START_MAX_Y;
        } else {
            DEFAULT_Y = toY;
        }
        if (!isExpand)
            translationY(DEFAULT_Y);
    }

    public void setContent(String content) {
        this.textView.setContent(content);
        recalculationViewInitHeight();
    }

    @UiThread
    public void setCommentsData(List<MomentComments> momentCommentses) {
        adapter.setData(momentCommentses);
        adapter.notifyDataSetChanged();
        recalculationViewInitHeight();
    }

    @UiThread
    public void addCommentsData(MomentComments momentCommentses) {
        adapter.addData(momentCommentses);
        adapter.notifyDataSetChanged();
        recalculationViewInitHeight();
    }

    public List<MomentComments> getCommentsData() {
        return adapter != null ? adapter.getData() : null;
    }

    public String getAdapterMomentId() {
        return adapter != null ? adapter.getMomentId() : null;
    }

    public void setAdapterMomentId(String momentId) {
        if (adapter != null)
            adapter.setMomentId(momentId);
    }

    /**
     * Drags the panel by the vertical distance from the down point, ignoring moves within 25px
     * either way, and returns true so the whole gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragMinY = DEFAULT_Y;
                isDraged = false;
                // 记录触摸点坐标
                touchDownPoint.set(x, y);
                // The translation at gesture start; each move sets an absolute position from it
                // rather than adding deltas.
                dragDownY = getTranslationY();
                listView.setScrollContainer(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a drag, the panel collapses if it was released more than 25px below the
                // highest point reached, otherwise it expands: with dragMinY 400, a release at 450
                // collapses and one at 410 expands. A release without a drag leaves the panel
                // where it is.
                if (isDraged) {
                    if (getTranslationY() - dragMinY > 25) {
                        isDragUp = false;
                    } else {
                        isDragUp = true;
                    }
                    animExpand(isDragUp, getTranslationY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int rangeY = y - touchDownPoint.y;
                if (getTranslationY() < dragMinY) {
                    dragMinY = getTranslationY();
                }
                if (rangeY < -25) {
                    // Upward drags stop at 0 and downward drags at DEFAULT_Y; starting at 1200 and
                    // moving up 300px gives 900.
                    float toY = dragDownY + rangeY;
                    if (toY < 0) {
                        toY = 0;
                    }
                    translationY(toY);
                    isDraged = true;
                } else if (rangeY > 25) {
                    float toY = dragDownY + rangeY;
                    if (toY > DEFAULT_Y) {
                        toY = DEFAULT_Y;
                    }
                    translationY(toY);
                    isDraged = true;
                }

                break;

            default:
                break;
        }
        return true;
    }

    public void expand(boolean flag) {
        animExpand(flag, getTranslationY());
    }

    /**
     * Moves linearly from currentY to END_Y when flag is true, or to DEFAULT_Y otherwise, over the
     * default ValueAnimator duration; from 800 toward 0, half way gives 400. The int cast makes
     * the last frame land exactly on 0 or DEFAULT_Y, so the end checks in translationY fire.
     */
    private void animExpand(final boolean flag, final float currentY) {
        final ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = valueAnimator.getAnimatedFraction();
                if (flag) {
                    translationY((int) (currentY - (currentY - END_Y) * value));
                } else {
                    translationY((int) (currentY + (DEFAULT_Y - currentY)
                            * value));
                }
                if (value == 1.0f) {
                    anim.removeAllUpdateListeners();
                }
            }
        });
        anim.start();
    }

    /**
     * Because END_Y is 0, the progress value is 1 - toY / DEFAULT_Y: with DEFAULT_Y 1200, toY 300
     * gives 0.75, full expansion gives 1 and the collapsed position gives 0. Header alpha and the
     * callback follow it only while a listener is set.
     */
    private void translationY(float toY) {
        commentAB.setVisibility(View.VISIBLE);
        setTranslationY(toY);
        if (listener != null) {
            final int sum = END_Y + DEFAULT_Y;
            float value = 1.0f - (toY - END_Y) / sum;
            commentAB.setAlpha(value);
            listener.onPacCommentViewTo(value);
        }
        // isExpand changes only at the exact end positions; positions between keep the previous
        // value, which the list's touch listener uses to pick its mode.
        if (toY == DEFAULT_Y) {
            isExpand = false;
            textView.expand(false);
            commentAB.setVisibility(View.GONE);
        } else if (toY == 0) {
            isExpand = true;
            textView.expand(true);
        }
    }

    public void setDragListener(PacCommentViewTranslationListener listener) {
        this.listener = listener;
    }

    /**
     * Clears text, likes and comments but neither recomputes DEFAULT_Y nor moves the panel.
     */
    public void reset() {
        this.textView.setContent("");
        this.likesView.setLikesData(null);
        this.adapter.setData(null);
        this.adapter.notifyDataSetChanged();
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Does nothing when already in the requested state. Any running fade is cancelled first;
     * showing fades in from alpha 0 over 500ms, and hiding fades out over 300ms and then sets
     * GONE.
     */
    public void animShow(final boolean flag) {
        if (isShowing != flag) {
            isShowing = flag;
            animate().cancel();
            if (flag) {
                setAlpha(0);
                setVisibility(View.VISIBLE);
                animate().alpha(1).setDuration(500)
                        .setListener(new AnimUtil.SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                                clearAnimation();
                            }
                        }).start();
            } else {
                animate().alpha(0).setDuration(300)
                        .setListener(new AnimUtil.SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                                setVisibility(View.GONE);
                                clearAnimation();
                            }
                        }).start();
            }
        }
    }

    /**
     * Receives the progress from translationY: 0 when collapsed, 1 when fully expanded.
     */
    public interface PacCommentViewTranslationListener {
        void onPacCommentViewTo(float to);
    }
}
