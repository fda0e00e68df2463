package com.soltefen.album.View.photoDetail.FilterAndPendant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.expand.BaseRecycleViewAdapter;
import com.soltefen.album.Tools.threadPool.NormalEngine;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.ResourceUtils;
import com.soltefen.album.View.photoDetail.filterUtil.ImageFilterManager;
import com.soltefen.album.View.photoDetail.pendantUtil.PendantManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * FilterActivity's bottom bar: a row of filters (a tap shows the photo through that filter) over a row of
 * stickers (a tap adds the sticker to the photo).
 */
public class FilterAndPendantBar extends LinearLayout {

    private RecyclerView filterRV;
    private RecyclerView pendantRV;
    private FilterAdapter filterAdapter;
    private PendantAdapter pendantAdapter;

    private MulPendantImageView fapImageView;
    private ProgressBar progressBar;
    private Bitmap originPhoto;
    private Bitmap filteredPhoto;

    public FilterAndPendantBar(Context context) {
        this(context, null);
    }

    public FilterAndPendantBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int rowHeight = DeviceUtils.dpToPx(100);
        filterRV = new RecyclerView(context);
        filterRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(filterRV, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        pendantRV = new RecyclerView(context);
        pendantRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(pendantRV, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));

        filterAdapter = new FilterAdapter();
        filterAdapter.setData(new ArrayList<>(ImageFilterManager.getInstance().getAllImageFilters().values()));
        filterAdapter.setSelectedListener(new BaseRecycleViewAdapter.SelectedListener<ImageFilterManager.Model>() {
            @Override
            public void onItemClick(View clickedView, int position, ImageFilterManager.Model item) {
                applyFilter(position);
            }
        });
        filterRV.setAdapter(filterAdapter);

        pendantAdapter = new PendantAdapter();
        pendantAdapter.setData(new ArrayList<>(Arrays.asList(PendantManager.getInstance().getAllPendantRes())));
        pendantAdapter.setSelectedListener(new BaseRecycleViewAdapter.SelectedListener<Integer>() {
            @Override
            public void onItemClick(View clickedView, int position, Integer res) {
                if (fapImageView != null && res != null) {
                    fapImageView.addPendant(BitmapFactory.decodeResource(ResourceUtils.getResource(), res));
                }
            }
        });
        pendantRV.setAdapter(pendantAdapter);
    }

    /** the photo view the bar works on (a MulPendantImageView) and the progress shown while filtering */
    public void setFAPImageView(ImageView imageView, ProgressBar progressBar) {
        this.fapImageView = (MulPendantImageView) imageView;
        this.progressBar = progressBar;
    }

    public void setOrginPhoto(Bitmap photo) {
        originPhoto = photo;
        filterAdapter.reset();
        filterAdapter.notifyDataSetChanged();
    }

    private void applyFilter(final int position) {
        if (originPhoto == null || originPhoto.isRecycled() || fapImageView == null) {
            return;
        }
        GlobalVariables.gIsFiltering = true;
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = position == 0 ? originPhoto
                        : ImageFilterManager.getInstance().filterImage(originPhoto, ImageFilterManager.getInstance().getGPUImageFilter(position));
                SoltefenApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GlobalVariables.gIsFiltering = false;
                        if (progressBar != null) {
                            progressBar.setVisibility(GONE);
                        }
                        if (result != null && fapImageView != null) {
                            if (filteredPhoto != null && filteredPhoto != originPhoto && filteredPhoto != result && !filteredPhoto.isRecycled()) {
                                filteredPhoto.recycle();
                            }
                            filteredPhoto = result;
                            fapImageView.setOriginalPhoto(result, DeviceUtils.screenWPixels,
                                    DeviceUtils.screenHPixels - DeviceUtils.dpToPx(228) - DeviceUtils.statusBarHeight, false);
                        }
                    }
                });
            }
        });
    }

    public void recycler() {
        ImageFilterManager.getInstance().recycler();
        if (filteredPhoto != null && filteredPhoto != originPhoto && !filteredPhoto.isRecycled()) {
            filteredPhoto.recycle();
        }
        filteredPhoto = null;
        fapImageView = null;
    }
}
