/*
 * Shows one bitmap inside the padded view area, lets one finger drag it and two fingers
 * pinch-scale it, and treats a short tap as a click. The bitmap setters all feed
 * setBitmapInternal, which records the source rectangle, works out viewRect and its center from
 * the cached size, and places dstRect. onDraw paints bitmapRect into dstRect, and its first pass
 * with a real size stores that size and lays the bitmap out again. Drags go through
 * translateDstRect and then constrainDstRect. Pinches go through canScaleFurther, scaleDstRect and
 * fitDstRectForScale, and apply only when fitToView is set.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brivezo.log.Log;

/**
 * 可缩放图片
 * 
 */
public class ScaleImageView extends ImageView {
	
	// 原图
	private Bitmap bitmap;
	/**
	 * Cached view size. Once positive, setBitmapInternal keeps it instead of re-measuring. onDraw
	 * fills it in while it is zero.
	 */
	protected int width;
	protected int height;
	
	// 显示
	private Rect bitmapRect = new Rect(); 	// 原图大小区域(w, h)
	private Rect viewRect = new Rect();		// 显示区域 
	/**
	 * Copy of dstRect taken on every pinch move event; it is the base that ratio scales.
	 */
	private RectF lastDstRect = new RectF();// 手动缩放前的当前位置
	private RectF dstRect = new RectF();	// 缩放后的位置
	/**
	 * Set to true by setImageBitmap(Bitmap). It also gates pinch scaling in onTouchEvent.
	 */
	private boolean fitToView;
	
	// 触屏
	private PointF downPoint = new PointF();
	/**
	 * lastPoint minus prevPoint gives the pan delta since the previous move event.
	 */
	private PointF lastPoint = new PointF();// real-time point
	private PointF prevPoint = new PointF();
	/**
	 * Suppresses the click on ACTION_UP. Set once the finger drifts more than 15 px, or when a
	 * second finger lands.
	 */
	private boolean hasMoved;				// 是否移动过
	
	/**
	 * 0 after a second finger lifts, so the remaining finger no longer pans until the next
	 * ACTION_DOWN.
	 */
	private int touchMode; 					// 手指操作模式：1 单指　2 双指,缩放
	private PointF secondDownPoint = new PointF();
	/**
	 * Replaced on every applied move, so each ratio is incremental: 100 -> 110 px gives 1.1, and
	 * the next step is measured from 110.
	 */
	private float baseSpacing = 1; 			// 两指距离
	private float currentSpacing; 			// 当前两指距离
	/**
	 * Fixed for the gesture: it uses the first finger's down position, not its current one.
	 */
	private PointF midPoint = new PointF(); // 两指中点
	private PointF center = new PointF();	// 显示区域中心
	
	// listener
	private OnClickListener clickListener;
	
	public ScaleImageView(Context context) {
		super(context);
	}
	
	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 计算两指距离
	 */
	private float getFingerSpacing(MotionEvent event) {
		// Pointer indexes 0 and 1, so the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * 从Drawable创建一个Bitmap
	 */
	private Bitmap createBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A drawable without a positive intrinsic size (a colour or shape with no size) gives no
        // bitmap, because createBitmap throws for zero or negative dimensions.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            return null;
        }
        // An opaque drawable gets RGB_565 (no alpha, 2 bytes per pixel); any other gets ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565);
        
        Canvas canvas = new Canvas(bitmap);  
        // Bounds match the bitmap, so draw fills it exactly.
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        
        return bitmap;
    }
	
	/**
	 * 居中dst
	 */
	private void centerDstRect() {
		// Keeps the current size and moves it so its middle sits on center.
		float w = dstRect.width();
		float h = dstRect.height();
		dstRect.set(center.x - w / 2, center.y - h / 2, center.x + w / 2, center.y + h / 2);
	}
	
	/**
	 * 平移dst区域:dstRect/viewRect
	 */
	private void translateDstRect(int dx, int dy) {
		// dst宽高都不超出显示区域时不平移
		if (dstRect.width() <= viewRect.width() 
				&& dstRect.height() <= viewRect.height()) {
			return;
		}

		// The copy keeps the old edges while set overwrites dstRect.
		final RectF oldRect = new RectF(dstRect);
		dstRect.set(oldRect.left + dx, oldRect.top + dy, oldRect.right + dx, oldRect.bottom + dy);

		// Pulls the moved edges back so no gap opens inside the view.
		constrainDstRect();
	}

	/**
	 * 
	 * @param bitmap
	 * @param force	是否强制刷新
	 */
	private void setBitmapInternal(Bitmap bitmap, boolean force) {
		// 如果bitmap没有改变，并且不需要刷新直接返回
		if (this.bitmap == bitmap && !force) {
			// onDraw passes force=true to lay out the same bitmap again once the view has a size.
			return;
		}
		if (bitmap == null) {
			this.bitmap = bitmap;
			bitmapRect.setEmpty();
			return;
		}
		
		/** 原图 */
		this.bitmap = bitmap;
		bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		
		/** 显示区域 */
		if (this.width <= 0) {
			// Before measurement this gives 0; onDraw later supplies the real size.
			this.width = this.getMeasuredWidth();
		}
		if (this.height <= 0) {
			this.height = this.getMeasuredHeight();
		}
		this.viewRect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
		// Integer division: edges 0 and 101 give a center x of 50.
		this.center = new PointF((viewRect.left + viewRect.right) / 2, (viewRect.top + viewRect.bottom) / 2);
		
		int bitmapWidth = bitmapRect.width();
		int bitmapHeight = bitmapRect.height();
		int viewWidth = viewRect.width();
		int viewHeight = viewRect.height();
		
		/** 当前 */
		if (!fitToView) {
			// Half size by shift, so odd sizes lose a pixel: a 301 px width gives 150 per side,
			// 300 px in all.
			int w = bitmapWidth >> 1;
			int h = bitmapHeight >> 1;
			float left = center.x - w;
			float top = center.y - h;
			float right = center.x + w;
			float bottom = center.y + h;
			dstRect.set(left, top, right, bottom);
		} else {
			float w;
			float h;
			// A bitmap under a third of the view in both dimensions keeps its natural size.
			// Otherwise it fits: 200x400 in a 300x300 area tries w=300, h=600, which is too tall,
			// so h=300, w=150.
			if (bitmapWidth < viewWidth / 3 && bitmapHeight < viewHeight / 3) {
				w = bitmapWidth;
				h = bitmapHeight;
			} else {
				// fit-center
				float ratio = (float) (bitmapWidth) / bitmapHeight;
				w = viewRect.width();
				h = w / ratio;
				if (h > viewRect.height()) {
					h = viewRect.height();
					w = h * ratio;
				}
			}
			// Margins truncate to int: (300-150)/2 = 75 on each side.
			int wd = (int) (viewRect.width() - w) / 2;
			int hd = (int) (viewRect.height() - h) / 2;
			dstRect.set(viewRect.left + wd, viewRect.top + hd, viewRect.right - wd, viewRect.bottom - hd);
		}
		
		invalidate();
		requestLayout();
	}
	
	/**
	 * 
	 * @param oldRect 	手动缩放之前的dst位置
	 */
	private void scaleDstRect(RectF oldRect, float ratio) {
		// 超大/小时，以两指为中点缩放
		if (dstRect.width() > viewRect.width()
				|| dstRect.height() > viewRect.height()) {
			// When called from onTouchEvent, oldRect equals dstRect here. Each edge's distance
			// from the pivot is multiplied: pivot x 100, left 50, ratio 1.2 gives left 40.
			dstRect.left = midPoint.x - (midPoint.x - oldRect.left) * ratio;
			dstRect.top = midPoint.y - (midPoint.y - oldRect.top) * ratio;
			dstRect.right = midPoint.x + (oldRect.right - midPoint.x) * ratio;
			dstRect.bottom = midPoint.y + (oldRect.bottom - midPoint.y) * ratio;
		} else {
			dstRect.left = center.x - (center.x - oldRect.left) * ratio;
			dstRect.top = center.y - (center.y - oldRect.top) * ratio;
			dstRect.right = center.x + (oldRect.right - center.x) * ratio;
			dstRect.bottom = center.y + (oldRect.bottom - center.y) * ratio;
		}

		// On shrink this raises dstRect back to its minimum size.
		fitDstRectForScale(ratio);
		
		// 调整位置:宽高都小于viewRect时居中
		if (dstRect.width() < viewRect.width()
				&& dstRect.height() < viewRect.height()) {
			centerDstRect();
		}
	}

	/**
	 * 再次缩放是否允许：根据dst大小和bitmap大小来判断(注意预览区域的宽高限制)
	 * @param ratio 放大 >1、缩小 <=1
	 */
	private boolean canScaleFurther(float ratio) {
		// Tested before scaling, so one step can pass 2x: 590 px in a 300 px view at ratio 1.1
		// becomes 649.
		if (ratio > 1) {
			// 放大不能超过显示区域2倍
			if (dstRect.width() >= viewRect.width() * 2
					|| dstRect.height() >= viewRect.height() * 2) {
				return false;
			}
		} else {
			// 缩小后不能比正常/宽高小
			int bitmapWidth = bitmapRect.width();
			int bitmapHeight = bitmapRect.height();
			// A bitmap that fits the full view size may shrink down to natural size. A larger one
			// may shrink only to the padded view area. The padding constants are 0, so that floor
			// is exactly viewRect.
			if (bitmapWidth <= this.width && bitmapHeight <= this.height) {
				// 1倍
				if (dstRect.width() <= bitmapWidth 
						&& dstRect.height() <= bitmapHeight) {
					return false;
				}
			} else {
				// 要保持显示区域的宽高限制
				final int DEFAULT_WIDTH_MAX_PADDING = 0;
				final int DEFAULT_HEIGHT_MAX_PADDING = 0;
				if (dstRect.width() <= viewRect.width() + DEFAULT_WIDTH_MAX_PADDING 
						&& dstRect.height() <= viewRect.height() + DEFAULT_HEIGHT_MAX_PADDING) { // 小于viewRect宽高
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 约束dst显示范围:右边紧靠右边框，左边靠左；上下亦然。 </br>
	 * 使用根据viewRect大小来判断 
	 */
	private void constrainDstRect() {
		// Width is kept while the rect is shifted. A rect wider than the view is moved until it
		// covers the range 0..viewRect.right. A narrower one is moved until it lies inside that
		// range. For example, in a view spanning 0..300, a 400-wide rect dragged to 30..430 snaps
		// to 0..400.
		if (dstRect.width() > viewRect.width()) { // dstRect相当于Scale过的bmp/img
			// 可能出现：dstRect的宽度大于view宽度
			if (dstRect.left > 0) { // 图片被向右移动：只需左移
				float delta = Math.abs(dstRect.left);
				dstRect.left = 0; // 左边紧靠
				dstRect.right -= delta; // 保持长度一致
			}
			if (dstRect.right < viewRect.right) {
				float delta = Math.abs(dstRect.right - viewRect.right);
				dstRect.right = viewRect.right; // 右边紧靠
				dstRect.left += delta; // 保持长度一致
			}
		} else {
			if (dstRect.left < 0) {
				float delta = Math.abs(dstRect.left);
				dstRect.left = 0; // 左边紧靠
				dstRect.right += delta; // 保持长度一致
			}
			if (dstRect.right > viewRect.right) {
				float delta = Math.abs(dstRect.right - viewRect.right);
				dstRect.right = viewRect.right; // 右边紧靠
				dstRect.left -= delta; // 保持长度一致
			}
		}

		// The same rule on the vertical axis, using 0..viewRect.bottom.
		if (dstRect.height() > viewRect.height()) {
			// 可能出现：dstRect的高度大于view高度
			if (dstRect.top > 0) {
				float deltaHeight = Math.abs(dstRect.top);
				dstRect.top = 0; // 顶边紧靠
				dstRect.bottom -= deltaHeight; // 保持长度一致
			}
			if (dstRect.bottom < viewRect.bottom) {
				float deltaHeight = Math.abs(dstRect.bottom - viewRect.bottom);
				dstRect.bottom = viewRect.bottom; // 底边紧靠
				dstRect.top += deltaHeight; // 保持长度一致
			}
		} else {
			if (dstRect.top < 0) {
				float deltaHeight = Math.abs(dstRect.top);
				dstRect.top = 0; // 顶边紧靠
				dstRect.bottom += deltaHeight; // 保持长度一致
			}
			if (dstRect.bottom > viewRect.bottom) {
				float deltaHeight = Math.abs(dstRect.bottom - viewRect.bottom);
				dstRect.bottom = viewRect.bottom; // 底边紧靠
				dstRect.top -= deltaHeight; // 保持长度一致
			}
		}
	}
	
	/**
	 * 缩放后修改dst区域,防止dst区域变小
	 */
	private void fitDstRectForScale(float ratio) {
		// Only on shrink. It mirrors the floors in canScaleFurther, snapping to natural size or to
		// fit-center inside viewRect.
		if (ratio < 1) { // 缩小后不能比正常/宽高还小
			int bitmapWidth = bitmapRect.width();
			int bitmapHeight = bitmapRect.height();
			if (bitmapWidth <= this.width && bitmapHeight <= this.height) {
				// 1倍
				if (dstRect.width() <= bitmapWidth 
						&& dstRect.height() <= bitmapHeight) {
					dstRect.set(center.x - bitmapWidth / 2.0F, center.y - bitmapHeight / 2.0F, 
								center.x + bitmapWidth / 2.0F, center.y + bitmapHeight / 2.0F);
				}
			} else {
				// 要保持显示区域的宽高限制
				final int DEFAULT_WIDTH_MAX_PADDING = 0;
				final int DEFAULT_HEIGHT_MAX_PADDING = 0;
				if (dstRect.width() <= viewRect.width() + DEFAULT_WIDTH_MAX_PADDING && dstRect.height() <= viewRect.height() + DEFAULT_HEIGHT_MAX_PADDING) { // 小于viewRect宽高
					float fw = viewRect.width() + DEFAULT_WIDTH_MAX_PADDING;
					// Keeps the bitmap's aspect: 800x400 in a 300x300 area gives fw=300, fh=150.
					float fh = fw * bitmapHeight / bitmapWidth;
					if (fh > viewRect.height() + DEFAULT_HEIGHT_MAX_PADDING) {
						fh = viewRect.height() + DEFAULT_HEIGHT_MAX_PADDING;
						fw = fh * bitmapWidth / bitmapHeight;
					}
					dstRect.set(center.x - fw / 2, center.y - fh / 2, 
								center.x + fw / 2, center.y + fh / 2);
				}
			}
		}
	}
	
	/**
	 * Returns the field itself, so changes made by a caller move the drawn image.
	 */
	public RectF getDstRect() {
		return dstRect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// A pass with no size yet draws nothing. Once the size is known, the forced relayout calls
		// invalidate, which brings another draw.
		if (this.width == 0 || this.height == 0) {
			this.width = this.getWidth();
			this.height = this.getHeight();
			if (this.width != 0 && this.height != 0) {
				setBitmapInternal(this.bitmap, true);
			}
			return;
		}
		
		if (this.bitmap == null || bitmapRect.width() == 0 || bitmapRect.height() == 0)
			return;
		
		Log.d("widget.ScaleView", "-- onDraw: viewRect: " + viewRect + ", bmRect: " + bitmapRect 
				+ ", dstRect: " + dstRect);
		// Draws the whole bitmap scaled into dstRect with no Paint.
		canvas.drawBitmap(bitmap, bitmapRect, dstRect, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The mask strips the pointer index bits so the switch sees the plain action.
		int actionCode = event.getAction() & MotionEvent.ACTION_MASK;

		// 多指触碰
		switch (actionCode) {
		case MotionEvent.ACTION_DOWN: // 单指触碰
			hasMoved = false;
			
			downPoint.set(event.getX(), event.getY());
			lastPoint.set(downPoint);
			touchMode = 1;
			break;

		case MotionEvent.ACTION_POINTER_DOWN: // 双指触碰
			hasMoved = true; // MUST BE TRUE
			
			secondDownPoint.set(event.getX(1), event.getY(1)); // 第二指位置
			baseSpacing = getFingerSpacing(event); // 保存两指距离	 
									
			// 保存两指中点
			midPoint.set((downPoint.x + event.getX(1)) / 2,
					(downPoint.y + event.getY(1)) / 2);
			// Fingers 10 px or closer stay in mode 1, so panning continues.
			if (baseSpacing > 10f) {
				touchMode = 2;
			}
			break;

		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			// 离按下位置不足15像素且未移动过，视为点击
			if (Math.abs(x - downPoint.x) < 15f && Math.abs(y - downPoint.y) < 15f
					&& !hasMoved) {
				if (clickListener != null)
					clickListener.onClick(this);
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			prevPoint.set(lastPoint);
			lastPoint.set(event.getX(0), event.getY(0));
			// 平移dstBmpRect
			final float dx = lastPoint.x - prevPoint.x;
			final float dy = lastPoint.y - prevPoint.y;

			if (!hasMoved && (Math.abs(lastPoint.x - downPoint.x) > 15f || Math.abs(lastPoint.y - downPoint.y) > 15f)) {
				hasMoved = true;
			}

			if (touchMode == 1) { // 单指移动:(dx,dy)
				// The int cast drops fractions: a 0.9 px move does not pan.
				translateDstRect((int)dx, (int)dy);
				postInvalidate();
			} else if (touchMode == 2 && fitToView) { // 双指缩放
				currentSpacing = getFingerSpacing(event);

				// 小于10pix不缩放
				if (currentSpacing > 10f) {
					// ratio is below 1 when the fingers close and above 1 when they spread.
					float ratio = currentSpacing / baseSpacing;

					lastDstRect.set(dstRect);
					baseSpacing = currentSpacing;
					if (canScaleFurther(ratio)) {
						scaleDstRect(lastDstRect, ratio);
						postInvalidate();
					}
				}
			}
			break;

		}
		// Consuming every event keeps the later MOVE and UP events coming to this view.
		return true;
	}
	
	/**
	 * Separate from View.setOnClickListener; onTouchEvent calls this listener directly on a tap.
	 */
	public void setIOnClickViewListener(OnClickListener l) {
		clickListener = l;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		fitToView = true;
		setBitmapInternal(bitmap, false);
	}
	
	public void setImageBitmap(Bitmap bitmap, boolean scaleToFit) {
		fitToView = scaleToFit;
		setBitmapInternal(bitmap, false);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		// The ImageView constructor calls this for a src attribute before the fields above are
		// set; the bitmap is then kept and laid out by the first sized onDraw.
		if (bitmapRect == null) {
			bitmap = createBitmapFromDrawable(drawable);
			return;
		}
		// Leaves fitToView as it was; it is false unless a setImageBitmap call set it.
		setBitmapInternal(createBitmapFromDrawable(drawable), false);
	}
	
}
