/*
 * Extends Button to draw, over its usual content, either an image fitted into the padded area or a
 * stroked arrow, as buttonType selects. setImageResource loads the image through loadDrawable and
 * applyDrawable, which attach it and record its intrinsic size. updateDrawableBounds then centres
 * the image and shrinks it, keeping its aspect ratio, when it does not fit. The arrow path is
 * rebuilt from padding, size, arrowAngle and arrowWidth on every draw.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.brivezo.lib.special.movie.R;

/**
 * 标题按钮，支持绘制箭头以及特定的 Drawable
 *
 */
public class TitleButton extends Button {	
	// 按钮类型
	public static final int BUTTON_TYPE_DRAWABLE	= 1;
	public static final int BUTTON_TYPE_ARROW		= 2;
	
	// Drawable
	private int drawableWidth;             // 绘制宽度
    /**
     * Both sizes start from XML but are overwritten with the image's intrinsic size, or -1,
     * whenever applyDrawable runs.
     */
    private int drawableHeight;            // 绘制高度
	private int imageResource = 0;	// 资源id
	private Drawable imageDrawable;
	
	// xml中定义的参数
	private int buttonType;		// 按钮类型
	private int arrowColor;		// 箭头颜色
	private int arrowAngle;		// 角度
	private float arrowWidth;	// 箭头宽
	
	private Path arrowPath;	// 箭头路径
	private Paint arrowPaint;	// 箭头画笔
	
	public TitleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleButton);
		buttonType = array.getInt(R.styleable.TitleButton_tbType, BUTTON_TYPE_ARROW);
		// Color 0 is fully transparent, so the arrow stays invisible until tbArrowColor or
		// setArrowColor gives it a color.
		arrowColor = array.getColor(R.styleable.TitleButton_tbArrowColor, 0);
		
		arrowAngle = array.getInt(R.styleable.TitleButton_tbArrowAngle, 90);
		arrowWidth = array.getDimension(R.styleable.TitleButton_tbArrowWidth, 1);
		
		drawableWidth = array.getDimensionPixelSize(R.styleable.TitleButton_tbDrawableWidth, -1);
		drawableHeight = array.getDimensionPixelSize(R.styleable.TitleButton_tbDrawableHeight, -1);
	      
		array.recycle();
		
		{	// 箭头资源
			arrowPaint = new Paint();
			arrowPaint.setAntiAlias(true);	
			arrowPaint.setStrokeWidth(arrowWidth);
			arrowPaint.setStyle(Paint.Style.STROKE);
			arrowPath = new Path();
		}
	}

	/**
	 * Loads only when no image is attached. A zero id or a failed lookup still reaches
	 * applyDrawable with null, which resets the sizes to -1.
	 */
	private void loadDrawable(){
		if(imageDrawable == null){
			Resources r = getResources();
			if(r != null){
				Drawable d = null;
				if(imageResource != 0){
					try{
						d = r.getDrawable(imageResource);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				applyDrawable(d);
			}
		}
	}
	
	/**
	 * The old image is detached and its scheduled callbacks are cancelled before the new one gets
	 * this view as its callback and the current drawable state.
	 */
	private void applyDrawable(Drawable d){
		if(imageDrawable != null){
			imageDrawable.setCallback(null);	// 先去掉callback
			unscheduleDrawable(imageDrawable);
		}
		imageDrawable = d;
		
		if(d != null){
			d.setCallback(this);
			if(d.isStateful()){
				d.setState(getDrawableState());
			}
			
			drawableWidth = d.getIntrinsicWidth();
			drawableHeight = d.getIntrinsicHeight();
			updateDrawableBounds();
		}else{
			drawableHeight = drawableWidth = -1;
		}
	}
	
	// 更新Bound
	private void updateDrawableBounds(){
		if(imageDrawable != null){
			int w = drawableWidth;
			int h = drawableHeight;
			
			int pl = getPaddingLeft();
			int pr = getPaddingRight();
			int pt = getPaddingTop();
			int pb = getPaddingBottom();
			
            int rw = getWidth() - pl - pr;
            int rh = getHeight() - pt - pb;
            
            if (rw != 0 && rh != 0) {
                if (w <= rw && h <= rh) {
                    // 所需图片完全可以被包含在控件内(且不相互包含)，居中即可
                    int left  = (rw - w) / 2;
                    int top   = (rh - h) / 2;

                    int bleft = pl + left;
                    int btop  = pt + top;

                    imageDrawable.setBounds(bleft, btop, w+bleft, h+btop);
                } else {
                    int brw   = rw;
                    int brh   = rh;

                    // The aspect ratios decide which side limits scaling. For example, a 200x50
                    // image in a 100x50 area gives bs 4 > rs 2, so the bounds become 100x25, 12
                    // below the top padding.
                    float bs = (float)w / h;
                    float rs = (float)rw / rh;
                    if (bs > rs) {
                        // 宽度过长
                        brw   = rw;
                        brh = (int) ((float) h * rw / w);
                        int top = (rh-brh) / 2;
                        imageDrawable.setBounds(pl, pt+top, pl+brw, pt+top+brh);     // 图片铺满了宽度
                    } else {
                        // 高度过长
                        brh = rh;
                        // For a tall image, such as 50x200 in a 100x50 area, bs 0.25 is below rs
                        // 2. The height fills 50, the width becomes 12 and left becomes 44.
                        brw = (int) ((float) w * rh / h);
                        int left = (rw-brw) / 2;
                        imageDrawable.setBounds(pl+left, pt, pl+left+brw, pt+brh);
                    }
                }
            }
		}
	}
	
	// 创建箭头路径
	private void buildArrowPath(){
		arrowPath.reset();
		
		double halfAngle = Math.PI * arrowAngle / 2.0d / 180d;
		double tan = Math.tan(halfAngle);
		double cos = Math.cos(halfAngle);
		
		double offset = arrowWidth / 2.0f / Math.sin(halfAngle);	// 内线偏移
		double borderOffset = arrowWidth / 2.0f * cos;	// 外切边偏移
		
		double y1 = getPaddingTop() + borderOffset;
		double y3 = getPaddingBottom() + borderOffset;
		
		int w = getWidth();
		int h = getHeight();
		
		// y2 lies midway between the top and bottom insets, h1 is each arm's vertical reach and x1
		// is how far the arm ends lie right of the tip. At the default 90°, tan is 1, so a 100 px
		// tall view with no padding and arrowWidth 2 gives h1 = x1 ≈ 49.3. A 40 px wide view then
		// caps x1 at about 37.2 and h1 shrinks to match.
		double y2 = (h + y1 - y3) / 2.0d;
		double h1 = y2 - y1;
		double x1 = h1 / tan;
		if(x1 > w - offset - offset){
			x1 = w - offset - offset;
			h1 = x1 * tan;
		}
		
		// With no left padding the arrow is centred horizontally; otherwise its tip sits at the
		// left padding. The arms open to the right, so the arrow points left.
		float x = (float) (getPaddingLeft() == 0 ? (w - x1) / 2.0 : getPaddingLeft());
		float startX = (float) (x + x1);
		float startY = (float) (y2 - h1);
		float middleY = (float) (h1 + y2);
		
		arrowPath.moveTo(startX, startY);	// 从上端开始
		arrowPath.lineTo(x, (float) y2);	// 画到箭头尖
		arrowPath.lineTo(startX, middleY);	// 画到下端
	}
	
	/**
	 * 获取控件内绘制的图片
	 * 
	 * @return
	 */
	public Drawable getImageDrawable(){
		return imageDrawable;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(buttonType == BUTTON_TYPE_DRAWABLE){
			if(imageDrawable != null && drawableWidth != 0 && drawableHeight != 0){
				// Bounds are fitted again on each draw, so size changes need no separate hook.
				updateDrawableBounds();
				imageDrawable.draw(canvas);
			}
		}
		if(buttonType == BUTTON_TYPE_ARROW){
			buildArrowPath();
	        arrowPaint.setColor(arrowColor);
	        canvas.drawPath(arrowPath, arrowPaint);
		}
	}
	
	public void setArrowColor(int color){
		this.arrowColor = color;
		invalidate();
	}
	
	public void setButtonType(int buttonType){
		this.buttonType = buttonType;
		invalidate();
	}
	
	/**
	 * Only a changed id reloads. oldWidth and oldHeight are read after applyDrawable(null) has set
	 * both to -1, so a layout pass is requested whenever the new image reports any other size.
	 */
	public void setImageResource(int resId){
		if(imageResource != resId){
			applyDrawable(null);
			imageResource = resId;
			int oldWidth = drawableWidth;
			int oldHeight = drawableHeight;
			loadDrawable();
			
			if(oldWidth != drawableWidth || oldHeight != drawableHeight){
				requestLayout();
			}
			invalidate();
		}
	}
}
