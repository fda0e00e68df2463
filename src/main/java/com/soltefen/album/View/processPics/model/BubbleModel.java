/*
 * Places and draws a speech-bubble overlay: a background bitmap taken from a BubblesBean, with the
 * bean's text drawn on top by a hand-laid-out text view. Construction runs init once, which sizes
 * the bubble to 160 dp, asks the PendantManager for a position and builds the frame through the
 * base class's moveWhenInit. draw paints the background through the base matrix, then lays the
 * text out in the scaled bitmap's box with padding mirrored to match any flip. The control buttons
 * gain an edit button that opens the bubble input screen, and shadow bubbles get no flip buttons.
 */
package com.soltefen.album.View.processPics.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.soltefen.album.Model.EventBus.UpdateBubbleEvent;
import com.soltefen.album.Model.ToolUtil.BubblesBean;
import com.soltefen.album.Presenter.common.GlobalVariables;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.View.processPics.manager.BubbleInputActivity_;
import com.soltefen.album.View.processPics.manager.FontManager;
import com.soltefen.album.View.processPics.manager.SVerticalTextView;
import com.soltefen.album.View.processPics.pendantUtil.BitmapManager;
import com.soltefen.album.View.processPics.pendantUtil.PendantManager;
import com.soltefen.album.View.processPics.pendantUtil.PendantUtil;

import de.greenrobot.event.EventBus;

public class BubbleModel extends PendantModel {
	public BubblesBean bubble;
	private Bitmap bubbleBG;
	private SVerticalTextView stv;
	
	/**
	 * The new object shares the same BubblesBean object as the source. Because hasLoadedImage
	 * starts false here, init runs again and replaces the copied scale, rotate and position with
	 * freshly computed ones.
	 */
	public BubbleModel(BubbleModel other) {
		super(other);
		this.bubble = other.bubble;
		
		init();
	}
	
	public BubbleModel(PendantManager pendantManager, BubblesBean bubbleBean) {
        super(pendantManager);
        this.bubble = bubbleBean;
        init();
        
    }

	/**
	 * Runs its body once per object. Scale maps the background's width, or its height for vertical
	 * shadow bubbles, to 160 dp: if 160 dp is 320 px, a 400 px wide background gets scale 0.8.
	 * Rotation is reset before moveWhenInit, so the first frame is built unrotated.
	 */
	public void init() {
		if (!hasLoadedImage) {
			hasLoadedImage = true;

			bubbleBG = bubble.getBubbleBGBmp();
			if (bubble.isShadow() && bubble.isVertical()) {
				scale = (float) DeviceUtils.dpToPx(180-20) / bubbleBG.getHeight();
			} else {
				scale = (float) DeviceUtils.dpToPx(180-20) / bubbleBG.getWidth();
			}
			rotate = 0;
			
			Point newPoint = pendantManager.generateNewPendantPosition(
					bubbleBG.getWidth(), bubbleBG.getHeight());
			moveWhenInit(bubbleBG, newPoint.x, newPoint.y);
			
			stv = new SVerticalTextView(SoltefenApplication.getInstance());
			stv.setTextColor(bubble.getTextColor());
		}
	}

	public PendantModel clone() {
		BubbleModel ret = new BubbleModel(this);
	
		return ret;
	}

	/**
	 * bMinSize is ignored; the result is null until init has loaded the background.
	 */
	public Bitmap getBitmap(boolean bMinSize) {
		if (bubbleBG == null) {
			return null;
		}
		return bubbleBG;
	}
	
	/**
	 * The scale argument multiplies on top of this.scale: the matrix is post-scaled by it, and the
	 * text box is the bitmap size times both, so a 400 px background with this.scale 0.8 and scale
	 * 1.5 gives a 480 px wide box. moved selects the manager-offset matrix instead of getMatrix.
	 */
	public boolean draw(Canvas canvas, boolean moved, Bitmap bmp, float scale) {
		boolean bret = false;
		Matrix mtrx;
		
        if (moved) {
            mtrx = getMatriButOffset();
        } else {
            mtrx = getMatrix();
        }
        mtrx.postScale(scale, scale);

        if(bmp != null && !bmp.isRecycled()) {
        	canvas.drawBitmap(bmp, mtrx, null);
    		bret = true;
        }
        
        
        int maxWidth = (int) Math.abs(bmp.getWidth() * this.scale * scale);
        int maxHeight = (int) Math.abs(bmp.getHeight() * this.scale * scale);
        
        stv.setFontType(bubble.getFontType());
        // 两边的气泡关闭充满模式，其余气泡限制最大字号
        if (bubble.isAside() && bubble.template > 1) {
            stv.setFitMode(false);
        }else{
            stv.setMaxTextSize(DeviceUtils.dpToPx(16) * scale);    
        }
        stv.setText(bubble.getContent(), bubble.isVertical(), bubble.isShadow());
        stv.layout(0, 0, maxWidth, maxHeight);
        
        Rect textPading = bubble.getTextPadding(maxWidth,maxHeight);
        // Under a flip the bean's paddings swap sides to follow the mirrored background, e.g. with
        // turnRight the bean's right padding becomes the left one.
        int paddingLeft = turnRight ? textPading.right : textPading.left;
        int paddingTop = turnDown ? textPading.bottom : textPading.top;
        int paddingRight = turnRight ? textPading.left : textPading.right;
        int paddingBottom = turnDown ? textPading.top : textPading.bottom;
        stv.setPadding(paddingLeft, paddingTop, paddingRight,paddingBottom);
        
        // The text view does not go through the matrix, so it is placed by hand at the rotated
        // top-left corner scaled by the render factor and turned by the model's rotation; it is
        // not mirrored. save and restore keep these transforms off the caller's canvas.
        canvas.save();
        canvas.translate(ltPoint.x*scale, ltPoint.y*scale);
        canvas.rotate(rotate);
        stv.draw(canvas);
        canvas.restore();
		
		
		return bret;
	}


	// External interactions

	public void recycle() {

	}

	public void onClick(View view) {

	}

	/**
	 * Changes only the bean's font type, picked up on the next draw; nothing happens if either
	 * bubble or pendantManager is null.
	 */
	public void setFont(FontManager.FontType fontType) {
		if (bubble != null && pendantManager != null) {
			bubble.setFontType(fontType);
		}
	}

    public boolean isClickEditBtn(float x, float y) {
        if (isCtlBtnShowing) {
            return false;
        } else {
            return isClickCtlBtn(x, y, editBtnPoint);
        }
    }
	
	public Point editBtnPoint = new Point();
	@Override
	public void refreshCtlBtnPosition() {
		super.refreshCtlBtnPosition();
		
		editBtnPoint.set(ltPaddingPoint.x, ltPaddingPoint.y);
		
		// 左按钮
		final int nBtnHigh = DeviceUtils.dpToPx(35);
		Point rbPaddingPointTmp = new Point(ltPaddingPoint.x,
				ltPaddingPoint.y);
		Point rtPaddingPointTmp = new Point(lbPaddingPoint.x,
				lbPaddingPoint.y);
		double len = PendantUtil.spacing(rbPaddingPointTmp, rtPaddingPointTmp);
		int nDetalY = (int) ((rtPaddingPointTmp.y - rbPaddingPointTmp.y)
				* nBtnHigh / len);
		int nDetalX = (int) ((rbPaddingPointTmp.x - rtPaddingPointTmp.x)
				* nBtnHigh / len);
		turnLeftBtnPoint.set(lbPaddingPoint.x + nDetalX,
				lbPaddingPoint.y - nDetalY);

	}

    private void drawEditBtn(Canvas canvas) {
        Bitmap bitmapEditBtn = BitmapManager.getEditBitmap();
        drawCtlBtn(canvas, bitmapEditBtn, editBtnPoint);
    }

    @Override
    public void drawCtlBtns(Canvas canvas, Paint paint, boolean moved) {
        // When isCtlBtnShowing is true, only the scale button is drawn and the other hit tests
        // answer false. Vertical shadow bubbles force it false, so delete and edit stay visible
        // even during a move; all other bubbles follow moved.
        if (bubble.isShadow() && bubble.isVertical()) {
            isCtlBtnShowing = false;
        } else if (bubble.isShadow()) {
            isCtlBtnShowing = moved; // 阴影气泡不能左右翻转
        } else {
            isCtlBtnShowing = moved;
        }

        drawScaleBtn(canvas);
        if (!isCtlBtnShowing) {
            if(!bubble.isShadow()){
                drawTurnUpBtn(canvas);
                drawTurnLeftBtn(canvas);
            }
            drawDelBtn(canvas);
        }

        if (!isCtlBtnShowing) {
            drawEditBtn(canvas);
        }
    }

    @Override
    public boolean isClickTurnUpBtn(float x, float y) {
        // Flip clicks are ignored for shadow bubbles, matching drawCtlBtns, which never draws
        // those buttons for them.
        if(bubble.isShadow()){
            return false;
        }
        return super.isClickTurnUpBtn(x, y);
    }
    
    @Override
    public boolean isClickTurnLeftBtn(float x, float y) {
        if(bubble.isShadow()){
            return false;
        }
        return super.isClickTurnLeftBtn(x, y);
    }

    /**
     * The bean travels in a sticky UpdateBubbleEvent posted before the activity starts; EventBus
     * keeps sticky events and delivers them to subscribers that register later, so the new screen
     * can receive it once it is created.
     */
    public void toEditBubbleActivity(View blurView) {
        GlobalVariables.gForBlurView2 = blurView.getRootView();

        Context context = blurView.getContext();
        Intent intent = new Intent(context, BubbleInputActivity_.class);
        EventBus.getDefault().postSticky(new UpdateBubbleEvent(blurView,this.bubble));

        context.startActivity(intent);
    }
    
}
