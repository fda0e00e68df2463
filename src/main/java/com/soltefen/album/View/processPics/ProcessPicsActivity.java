package com.soltefen.album.View.processPics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.soltefen.album.Model.EventBus.ToProcessPicEvent;
import com.soltefen.album.Model.ToolUtil.BubblesBean;
import com.soltefen.album.Presenter.common.Constants;
import com.soltefen.album.R;
import com.soltefen.album.Tools.imageloader.MyImageLoader;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.PhotoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.BaseActivity;
import com.soltefen.album.View.manager.PostWhiteActivity_;
import com.soltefen.album.View.processPics.FilterAndPendant.MulPendantImageView;
import com.soltefen.album.View.processPics.FilterAndPendant.ProcessPicControlBar;
import com.soltefen.album.View.processPics.filterUtil.ImageFilterManager;
import com.soltefen.album.View.processPics.manager.FontManager;
import com.soltefen.album.View.processPics.model.PendantSourceModel;
import com.soltefen.album.View.processPics.model.ProcessComposeModel;
import com.soltefen.album.View.processPics.model.ProcessPicModel;
import com.soltefen.album.View.utils.THActionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 处理图片：滤镜、卡通边框、贴纸、气泡、旋转翻转、方形。
 * 数据来自sticky的ToProcessPicEvent，处理完交给PostWhiteActivity发布。
 */
@EActivity(R.layout.process_pics_activity)
public class ProcessPicsActivity extends BaseActivity implements THActionBar.OnTHActionBarClickListener,
        ProcessPicControlBar.OnProcessPicListener, ProcessPicControlBar.FontSelectedListener {

    @ViewById(R.id.process_pics_AB)
    THActionBar actionBar;
    @ViewById(R.id.process_pics_photoFL)
    FrameLayout photoFL;
    @ViewById(R.id.process_pics_photoIV)
    ImageView photoIV;
    @ViewById(R.id.process_pics_borderIV)
    ImageView borderIV;
    @ViewById(R.id.process_pics_pendantIV)
    MulPendantImageView pendantIV;
    @ViewById(R.id.process_pics_PB)
    ProgressBar progressBar;
    @ViewById(R.id.process_pics_thumbRV)
    RecyclerView thumbRV;
    @ViewById(R.id.process_pics_controlBar)
    ProcessPicControlBar controlBar;

    @Extra
    boolean showLocationView = false;
    @Extra
    boolean isPostFOF = true;

    public ProcessPicsActivityHelper mUIHelper;

    ProcessComposeModel mData;
    int position;
    ProcessPicModel currentModel;
    // 当前图片：旋转翻转后、未加滤镜的图，和显示的（加了滤镜的）图
    Bitmap cutBmp;
    Bitmap shownBmp;
    boolean isSquareShape;
    ThumbAdapter thumbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created here, before the @AfterViews init, because init and onDestroy both
        // use it.
        mUIHelper = new ProcessPicsActivityHelper(this);
    }

    @AfterViews
    void init() {
        getDataFromEvent();
        // The sticky event is removed once it is read, so a recreated activity finds no data and
        // finishes here.
        if (mData == null || mData.mPicList == null || mData.mPicList.isEmpty()) {
            ToastUtils.show(R.string.noData);
            finish();
            return;
        }
        actionBar.setTitle("");
        actionBar.setLeftIconBmp(PhotoUtils.changeBitmapColor(R.mipmap.btn_icon_back_normal, ResourceUtils.getColorResource(R.color.app_main_color)));
        actionBar.setRightMenuSrcAndColorRes(R.string.next, R.color.app_main_color);
        actionBar.setOnClickListener(this);

        controlBar.setActivity(this);
        controlBar.updateOnProcessPicListener(this);
        controlBar.fontSelectedListener = this;
        pendantIV.setActivity(this);
        // 挂件层和图片一样大：大小变了就重建挂件层
        pendantIV.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a size change rebuilds the pendant layer; a move alone keeps it.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    pendantIV.recycle();
                    updateValidArea();
                }
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbRV.setLayoutManager(llm);
        thumbAdapter = new ThumbAdapter();
        thumbRV.setAdapter(thumbAdapter);

        refreshProcessStyle();
        // A position from the event that is past the end falls back to the first picture.
        showPicture(position < mData.mPicList.size() ? position : 0);
    }

    /**
     * 取要处理的图片
     */
    protected void getDataFromEvent() {
        ToProcessPicEvent event = EventBus.getDefault().getStickyEvent(ToProcessPicEvent.class);
        if (event != null) {
            mData = event.mData;
            position = event.position;
            // The event is cleared and removed so it is consumed exactly once.
            event.clear();
            EventBus.getDefault().removeStickyEvent(ToProcessPicEvent.class);
        }
    }

    private void refreshProcessStyle() {
        boolean isMulPic = !mData.isSingle;
        controlBar.setProcessStyle(isMulPic);
        thumbRV.setVisibility(isMulPic ? View.VISIBLE : View.GONE);
        thumbAdapter.notifyDataSetChanged();
    }

    /**
     * 切换到第index张图片
     */
    void showPicture(int index) {
        // This runs while pendantIV still holds the previous model.
        pendantIV.lostLayer();
        position = index;
        currentModel = mData.mPicList.get(index);
        // Filter and transform actions return early while cutBmp is null, so they are ignored
        // until the new picture has loaded.
        cutBmp = null;
        shownBmp = null;
        pendantIV.setProcessPicModel(currentModel);
        updateValidArea();
        controlBar.reset(currentModel);
        controlBar.hideFontView();
        thumbAdapter.notifyDataSetChanged();
        mUIHelper.showPhotoProcessLoading();
        mUIHelper.loadPicture(currentModel);
    }

    /**
     * 挂件层的大小即图片显示的大小，挂件的坐标按它换算到图片上
     */
    void updateValidArea() {
        int w = pendantIV.getWidth();
        int h = pendantIV.getHeight();
        // Before the first layout the view is 0x0. The layout change listener calls this again
        // once it has a size.
        if (currentModel != null && w > 0 && h > 0) {
            currentModel.mPosScaModel.validWidth = w;
            currentModel.mPosScaModel.validHeight = h;
            pendantIV.setValidArea(w, h);
            updateShape();
        }
    }

    @UiThread
    void onPictureShown(ProcessPicModel model, Bitmap cut, Bitmap shown) {
        mUIHelper.hidePhotoProcessLoading();
        // The loading indicator is hidden first, even for a stale result. A result for a picture
        // no longer shown, after a thumbnail switch, is then dropped.
        if (model != currentModel) {
            return;
        }
        // A null shown bitmap means loading failed; the previous bitmaps stay cleared.
        if (shown == null) {
            ToastUtils.show(R.string.noData);
            return;
        }
        cutBmp = cut;
        shownBmp = shown;
        photoIV.setImageBitmap(shown);
        showBorder(model);
        fitPhoto(shown);
    }

    /**
     * 图片、边框、挂件层按图片比例放在可用区域的中间
     */
    private void fitPhoto(final Bitmap bmp) {
        ViewGroup area = (ViewGroup) photoFL.getParent();
        int areaW = area.getWidth() - area.getPaddingLeft() - area.getPaddingRight();
        int areaH = area.getHeight() - area.getPaddingTop() - area.getPaddingBottom();
        // If the parent is not laid out yet, this retries after layout. The retry runs only if bmp
        // is still the shown bitmap, so a switch in between does not resize for the wrong picture.
        if (areaW <= 0 || areaH <= 0) {
            area.post(new Runnable() {
                @Override
                public void run() {
                    if (bmp == shownBmp) {
                        fitPhoto(bmp);
                    }
                }
            });
            return;
        }
        // The picture fits inside the area with its aspect ratio kept. For example, an 1000x800
        // area and a 2000x1000 bitmap give scales 0.5 and 0.8, so min 0.5 yields 1000x500.
        float scale = Math.min(areaW / (float) bmp.getWidth(), areaH / (float) bmp.getHeight());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photoFL.getLayoutParams();
        lp.width = Math.round(bmp.getWidth() * scale);
        lp.height = Math.round(bmp.getHeight() * scale);
        photoFL.setLayoutParams(lp);
    }

    private void showBorder(final ProcessPicModel model) {
        if (model.border == null) {
            borderIV.setImageBitmap(null);
        } else {
            // The border image can arrive later; showBorderBitmap discards it if the picture
            // changed or the border was removed meanwhile.
            model.border.setOnImageLoadCallback(new PendantSourceModel.OnImageLoadCallback() {
                @Override
                public void onImageLoaded(Bitmap bmp) {
                    showBorderBitmap(model, bmp);
                }
            });
        }
    }

    @UiThread
    void showBorderBitmap(ProcessPicModel model, Bitmap bmp) {
        if (model == currentModel && model.border != null) {
            borderIV.setImageBitmap(bmp);
        }
    }

    /**
     * 卡通边框，url为"cartoonNull"时去掉边框
     */
    @UiThread
    public void addBorder(String url, String path) {
        mUIHelper.hidePhotoProcessLoading();
        // The value "cartoonNull" or an empty path removes the border.
        if ("cartoonNull".equals(url) || TextUtils.isEmpty(path)) {
            currentModel.border = null;
        } else {
            currentModel.border = new PendantSourceModel(path);
            currentModel.border.url = url;
        }
        showBorder(currentModel);
    }

    public Bitmap getCurrentFilterProcessingViewBmp() {
        return shownBmp;
    }

    /**
     * 点中气泡时显示字体栏
     */
    public void showFontManagerMode(boolean show, FontManager.FontType fontType) {
        if (show) {
            controlBar.showFontView(fontType);
        } else {
            controlBar.hideFontView();
        }
    }

    @Override
    public void onFontSelected(FontManager.FontType model) {
        pendantIV.setFont(model);
    }

    @Override
    public boolean onFilterChange(ImageFilterManager.Model model) {
        // Returns false and does nothing while the current picture has not loaded.
        if (cutBmp == null) {
            return false;
        }
        mUIHelper.showPhotoProcessLoading();
        currentModel.onFilterChange(model);
        // The filter is applied to cutBmp, the unfiltered image, so filters replace each other
        // instead of stacking.
        mUIHelper.filterPicture(currentModel, cutBmp);
        return true;
    }

    @Override
    public void onProcessAction(ProcessPicControlBar.ProcessAction action) {
        switch (action) {
            case Compose:
                pendantIV.lostLayer();
                mUIHelper.showPhotoProcessLoading();
                // The helper gets a shallow copy of the list, because onPicturesComposed later
                // clears and refills mPicList.
                mUIHelper.composePictures(new ArrayList<>(mData.mPicList));
                break;
            case Shape:
                // Each press toggles between the full picture and the centered square.
                isSquareShape = !isSquareShape;
                updateShape();
                break;
            case Rotate:
            case TurnRL:
            case TurnUD:
                if (cutBmp != null) {
                    mUIHelper.showPhotoProcessLoading();
                    mUIHelper.transformPicture(currentModel, cutBmp, action);
                }
                break;
        }
    }

    /**
     * 方形时遮住中间正方形以外的部分
     */
    private void updateShape() {
        Path path = null;
        int w = pendantIV.getWidth();
        int h = pendantIV.getHeight();
        if (isSquareShape && w > 0 && h > 0) {
            // The mask is the largest centered square. For example, 1000x600 gives side 600, with
            // x from 200 to 800 and y from 0 to 600.
            int side = Math.min(w, h);
            path = new Path();
            path.addRect((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f, Path.Direction.CW);
        }
        pendantIV.setPath(path);
        pendantIV.invalidate();
    }

    @UiThread
    void onPictureTransformed(ProcessPicModel model, Bitmap bmp) {
        if (model == currentModel) {
            controlBar.reset(model);
        }
        // The transformed bitmap becomes both the base for later filters and the shown image, so
        // it carries no filter.
        onPictureShown(model, bmp, bmp);
    }

    /**
     * 多张图片拼成了一张
     */
    @UiThread
    void onPicturesComposed(ProcessPicModel model) {
        mUIHelper.hidePhotoProcessLoading();
        if (model == null) {
            ToastUtils.show(R.string.noData);
            return;
        }
        // After composing, the single result replaces all pictures. Single mode hides the
        // thumbnail strip.
        mData.mPicList.clear();
        mData.mPicList.add(model);
        mData.isSingle = true;
        refreshProcessStyle();
        showPicture(0);
    }

    @Override
    public void onTHActionBarClicked(int btn) {
        switch (btn) {
            case THActionBar.LEFT_BTN:
                onBackPressed();
                break;
            case THActionBar.RIGHT_BTN:
                pendantIV.lostLayer();
                showDataLoadProgressDialog();
                // The current model is passed only in square mode, otherwise null.
                mUIHelper.saveResults(new ArrayList<>(mData.mPicList), isSquareShape ? currentModel : null);
                break;
        }
    }

    /**
     * 处理结果已保存，去发布
     */
    @UiThread
    void toPostActivity() {
        hideProgressDialog();
        // The post page receives the pictures through a sticky event, the same way this activity
        // got them.
        EventBus.getDefault().postSticky(new ToProcessPicEvent(mData, 0));
        Intent intent = new Intent(this, PostWhiteActivity_.class);
        intent.putExtra("showLocationView", showLocationView);
        intent.putExtra("isPostFOF", isPostFOF);
        // sharePhotoPath is added only when exactly one picture remains.
        if (mData.mPicList.size() == 1) {
            intent.putExtra("sharePhotoPath", mData.mPicList.get(0).getProcessedPath());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.ACTIVITY_GET_PENDANT && resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("isBubble", false)) {
                // Bubble data comes as a sticky BubblesBean and is removed so it is used only
                // once.
                BubblesBean bean = EventBus.getDefault().getStickyEvent(BubblesBean.class);
                if (bean != null) {
                    EventBus.getDefault().removeStickyEvent(BubblesBean.class);
                    pendantIV.createAndAddBubble(bean);
                }
            } else {
                String path = data.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    final PendantSourceModel source = new PendantSourceModel(path);
                    source.url = data.getStringExtra("url");
                    // 先加载好贴纸图片，贴纸才能按图片大小摆好
                    NormalEngine.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            source.load(ProcessPicsActivity.this);
                            addPendant(source);
                        }
                    });
                }
            }
        }
    }

    @UiThread
    void addPendant(PendantSourceModel source) {
        // If loading left no bitmap, nothing is added.
        if (source.mBitmap != null) {
            pendantIV.createAndAddPendant(source);
        }
    }

    @Override
    protected void onDestroy() {
        if (controlBar != null) {
            controlBar.recycler();
        }
        if (pendantIV != null) {
            pendantIV.recycle();
        }
        mUIHelper.destory();
        super.onDestroy();
    }

    /**
     * 多张图片时的缩略图条，点一张编辑一张
     */
    class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbVH> implements View.OnClickListener {

        @Override
        public ThumbVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThumbVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.process_pics_thumb_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ThumbVH holder, int index) {
            MyImageLoader.displayPhotoWithUrl(mData.mPicList.get(index).getThumbForShow(), holder.iv);
            holder.selectedV.setVisibility(index == position ? View.VISIBLE : View.GONE);
            // The tag carries the index for onClick.
            holder.itemView.setTag(index);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mData == null || mData.mPicList == null ? 0 : mData.mPicList.size();
        }

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            // Clicking the selected thumbnail does nothing. The index is checked against the
            // current count because the list can shrink after binding, as after composing.
            if (index != position && index < getItemCount()) {
                showPicture(index);
            }
        }

        class ThumbVH extends RecyclerView.ViewHolder {
            ImageView iv;
            View selectedV;

            ThumbVH(View itemView) {
                super(itemView);
                iv = (ImageView) itemView.findViewById(R.id.process_pics_thumbIV);
                selectedV = itemView.findViewById(R.id.process_pics_thumbSelectedV);
            }
        }
    }
}
