/*
 * Subclass that fills in the fragment's annotated behaviour. It inflates camera_fragment when no
 * view is supplied, binds every view field by id, attaches buttonClick to six buttons and then
 * calls initData. A view-changed notifier links these steps: onCreate registers this fragment with
 * its own notifier, and onViewCreated fires it, which runs onViewChanged. refreshOnTakenPhoto is
 * routed through a main-looper handler, and FragmentBuilder_ creates instances with their
 * arguments set.
 */
package com.soltefen.album.Camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.soltefen.album.R;
import com.soltefen.album.Tools.expand.PacAvatarView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class THCameraFragment_ extends com.soltefen.album.Camera.THCameraFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView; null before that call and after onDestroyView.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Posts to the main thread so refreshOnTakenPhoto runs there.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so registration goes to
        // this fragment's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null outside the view's lifetime instead of failing.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout here when the superclass supplies no view, without attaching it to
        // the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.camera_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so fields are bound and initData runs only after the view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textureView = (TextureView) hasViews.findViewById(R.id.textureView);
        cameraFocusIV = (ImageView) hasViews.findViewById(R.id.cameraFocusIV);
        gridBtn = (ImageView) hasViews.findViewById(R.id.gridBtn);
        galleryBtnIV = (ImageView) hasViews.findViewById(R.id.galleryBtnIV);
        swtichBtn = (ImageView) hasViews.findViewById(R.id.swtichBtn);
        takeBtn = (ImageView) hasViews.findViewById(R.id.takeBtn);
        flashBtn = (ImageView) hasViews.findViewById(R.id.flashBtn);
        gridVS = (ViewStub) hasViews.findViewById(R.id.camera_gridVS);
        takeShow = hasViews.findViewById(R.id.takeShow);
        galleryBtn = (PacAvatarView) hasViews.findViewById(R.id.galleryBtn);
        // Each listener is attached only when its view was found, and all of them route to
        // buttonClick, which switches on the view id; takeShow, textureView and the other views
        // get no click handler.
        if (flashBtn != null) {
            flashBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    THCameraFragment_.this.buttonClick(view);
                }
            });
        }
        if (takeBtn != null) {
            takeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    THCameraFragment_.this.buttonClick(view);
                }
            });
        }
        if (swtichBtn != null) {
            swtichBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    THCameraFragment_.this.buttonClick(view);
                }
            });
        }
        if (galleryBtn != null) {
            galleryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    THCameraFragment_.this.buttonClick(view);
                }
            });
        }
        if (gridBtn != null) {
            gridBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    THCameraFragment_.this.buttonClick(view);
                }
            });
        }
        if (galleryBtnIV != null) {
            galleryBtnIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    THCameraFragment_.this.buttonClick(view);
                }
            });
        }
        // Called after binding so initData can rely on the view fields.
        initData();
    }

    /**
     * Always posts, even when already on the main thread, so the thumbnail update runs on a later
     * pass of the message loop.
     */
    @Override
    public void refreshOnTakenPhoto(final Bitmap bmp) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                THCameraFragment_.super.refreshOnTakenPhoto(bmp);
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, THCameraFragment> {

        @Override
        public THCameraFragment build() {
            THCameraFragment_ fragment_ = new THCameraFragment_();
            // Arguments collected by the builder are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
