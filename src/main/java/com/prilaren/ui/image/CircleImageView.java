/*
 * ImageView that draws its bitmap cropped to a circle, with an optional ring border. Every way of
 * setting an image stores a Bitmap and calls setup. setup builds a clamped BitmapShader, derives
 * the fill and border radii from the view size, border width and padding, and computes a
 * center-crop shader matrix. onDraw then paints two concentric circles with those paints. setup
 * waits until construction has finished and reruns on size or border-width changes, because the
 * radii depend on them.
 */
package com.prilaren.ui.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prilaren.common.R;

public class CircleImageView extends ImageView {
	private static final int defaultOne = 1;
	private static final int defaultZero = 0;
	private static final int defaultBorderColor = Color.BLACK;
	private static final int defaultZeroPadding = 0;
	private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	private Bitmap bitmap;
	private BitmapShader shader;
	private int bitmapWidth;
	private int bitmapHeight;

	private float fillRadius;
	private float borderRadius;

	private final RectF imageBounds = new RectF();
	private final RectF viewBounds = new RectF();
	private final Matrix shaderMatrix = new Matrix();
	private final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();

	private int borderColor = defaultBorderColor;
	private int paddingWidth = defaultZeroPadding;
	private int borderWidth = defaultZeroPadding;

	/**
	 * These two fields have no initializers on purpose: ImageView's constructor can call
	 * setImageDrawable before this class's field initializers run, and a value written then must
	 * survive. At that point setup only records pendingSetup, because the RectF and Paint fields
	 * are still null.
	 */
	private boolean initialized;
	private boolean pendingSetup;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, defaultZero);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Calls the superclass directly, since this class's override only validates and never
		// applies the type.
		super.setScaleType(defaultScaleType);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, defStyle, defaultZero);

		this.borderWidth = a.getDimensionPixelSize(
				R.styleable.CircleImageView_border_width, defaultZeroPadding);
		this.paddingWidth = a.getDimensionPixelSize(
				R.styleable.CircleImageView_padding_width, defaultZeroPadding);
		this.borderColor = a.getColor(
				R.styleable.CircleImageView_border_color, defaultBorderColor);

		a.recycle();

		this.initialized = true;

		if (pendingSetup) {
			setup();
			pendingSetup = false;
		}
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable) drawable).getBitmap();
			}
			try {
				Bitmap bitmap2 = null;
				// A ColorDrawable becomes a 1x1 bitmap; the CLAMP shader stretches that one pixel
				// over the whole circle.
				if (drawable instanceof ColorDrawable) {
					bitmap2 = Bitmap.createBitmap(defaultOne, defaultOne,
							bitmapConfig);
				} else {
					bitmap2 = Bitmap.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(), bitmapConfig);
				}
				Canvas canvas = new Canvas(bitmap2);
				drawable.setBounds(defaultZero, defaultZero,
						canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
				return bitmap2;
			} catch (OutOfMemoryError e) {
				return null;
			} catch (IllegalArgumentException e) {
				// a drawable without an intrinsic size
				return null;
			}
		}

		return null;
	}

	private void setup() {
		if (!this.initialized) {
			this.pendingSetup = true;
			return;
		}
		if (this.bitmap == null) {
			return;
		}
		this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);

		this.imagePaint.setAntiAlias(true);
		this.imagePaint.setShader(this.shader);

		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setColor(this.borderColor);
		this.borderPaint.setStrokeWidth(this.borderWidth);

		this.bitmapHeight = this.bitmap.getHeight();
		this.bitmapWidth = this.bitmap.getWidth();

		this.viewBounds.set(defaultZeroPadding, defaultZeroPadding,
				getWidth() - this.paddingWidth, getHeight() - this.paddingWidth);

		// The stroke is centered on the circle path, so subtracting the whole border width keeps
		// the ring inside the bounds. Example: a 100x100 view with no padding and a 4 px border
		// gives borderRadius 48, imageBounds 4..96 (92 wide) and fillRadius 46, so the fill meets
		// the ring's inner edge.
		this.borderRadius = Math.min((this.viewBounds.height() - this.borderWidth) / 2.0F, 
				(this.viewBounds.width() - this.borderWidth) / 2.0F);

		this.imageBounds.set(this.borderWidth, this.borderWidth,
				this.viewBounds.width() - this.borderWidth, this.viewBounds.height()
						- this.borderWidth);

		this.fillRadius = Math.min(this.imageBounds.height() / 2.0F,
				this.imageBounds.width() / 2.0F);

		updateShaderMatrix();
		invalidate();
	}

	// Scales the bitmap to cover the image bounds and centers it inside the border
	private void updateShaderMatrix() {
		float scale;
		float dx = 0.0F;
		float dy = 0.0F;

		this.shaderMatrix.set(null);

		// Compares aspect ratios by cross-multiplying. If the bitmap is relatively wider, height
		// sets the scale and the overflow is split left and right; otherwise width sets it and the
		// overflow is split top and bottom. Example: a 200x100 bitmap in 92x92 bounds gives scale
		// 0.92 and dx -46, and the x translation is (int)(-45.5) + 4 = -41.
		if (this.bitmapWidth * this.imageBounds.height() > this.imageBounds
				.width() * this.bitmapHeight) {
			scale = this.imageBounds.height() / this.bitmapHeight;
			dx = (this.imageBounds.width() - this.bitmapWidth * scale) * 0.5F;
		} else {
			scale = this.imageBounds.width() / this.bitmapWidth;
			dy = (this.imageBounds.height() - this.bitmapHeight * scale) * 0.5F;
		}

		this.shaderMatrix.setScale(scale, scale);
		this.shaderMatrix.postTranslate(
				(int) (dx + 0.5F) + this.borderWidth, 
				(int) (dy + 0.5F) + this.borderWidth);

		this.shader.setLocalMatrix(this.shaderMatrix);
	}

	public int getBorderColor() {
		return this.borderColor;
	}

	public int getBorderWidth() {
		return this.borderWidth;
	}

	@Override
	public ScaleType getScaleType() {
		return defaultScaleType;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn without a drawable; both circles are centered on the full view.
		if (getDrawable() != null) {
			canvas.drawCircle(getWidth()/2, getHeight()/2, this.fillRadius, this.imagePaint);
			canvas.drawCircle(getWidth()/2, getHeight()/2, this.borderRadius, this.borderPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// setup reads getWidth and getHeight, so it reruns once the view has its real size.
		setup();
	}

	public void setBorderColor(int borderColor) {
		// Only the paint changes, so a redraw is enough and the geometry stays.
		if (borderColor == this.borderColor) {
			return;
		}

		this.borderColor = borderColor;
		this.borderPaint.setColor(this.borderColor);
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}

		// Border width feeds both radii and the image inset, so the full setup reruns.
		this.borderWidth = borderWidth;
		setup();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.bitmap = bm;
		setup();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		this.bitmap = toBitmap(drawable);
		setup();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		this.bitmap = toBitmap(getDrawable());
		setup();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Any type other than CENTER_CROP throws; CENTER_CROP itself is accepted and changes
		// nothing.
		if (scaleType != defaultScaleType)
			throw new IllegalArgumentException(String.format(
					"ScaleType %s not supported.", scaleType));
	}
}
