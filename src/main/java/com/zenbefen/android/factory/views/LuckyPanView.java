package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Prize wheel: one slot per icon, in clockwise order, and a pointer on top. luckyStart(i) spins it with slot i as its goal, luckyEnd() slows it down until slot i
 * stops under the pointer, and then the listener hears onCilckPrize().
 */
public class LuckyPanView extends View {

	private static final long FRAME_MS = 16;
	private static final float MAX_SPEED = 20f; //每帧转动的角度
	private static final float POINTER_ANGLE = 270f; //指针在正上方

	private Bitmap[] mIcons = new Bitmap[0];
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRange = new RectF();
	private final Path mPointer = new Path();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private float mStartAngle = 0; //第0个格子起点的角度
	private float mSpeed = 0;
	private boolean isStart;
	private boolean isShouldEnd;
	private int mTarget;
	private float mRemain; //停止前还要转的角度

	public ILuckyPanPrizeListener mListener;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			turn();
		}
	};

	public LuckyPanView(Context context) {
		this(context, null);
	}

	public LuckyPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIcons(Bitmap[] icons) {
		mIcons = icons == null ? new Bitmap[0] : icons;
		invalidate();
	}

	public void setLuckyPanPrizeListener(ILuckyPanPrizeListener listener) {
		mListener = listener;
	}

	/**
	 * Starts turning (or keeps turning) with slot index as the slot to stop on.
	 */
	public void luckyStart(int index) {
		mTarget = index;
		if (!isStart) {
			isStart = true;
			isShouldEnd = false;
			mSpeed = MAX_SPEED;
			mHandler.postDelayed(mTurn, FRAME_MS);
		}
	}

	/**
	 * Slows the wheel to a stop with the target slot centred under the pointer, after at least
	 * one more full turn.
	 */
	public void luckyEnd() {
		if (!isStart || isShouldEnd) {
			return;
		}
		isShouldEnd = true;
		float goal = POINTER_ANGLE - (mTarget + 0.5f) * sweep();
		mRemain = mod360(goal - mStartAngle) + 360f;
	}

	public boolean isStart() {
		return isStart;
	}

	private float sweep() {
		return 360f / Math.max(1, mIcons.length);
	}

	private static float mod360(float a) {
		a %= 360f;
		return a < 0 ? a + 360f : a;
	}

	private void turn() {
		if (!isStart) {
			return;
		}
		float step = mSpeed;
		if (isShouldEnd) {
			// Eases out: a share of what is left, never faster than before, never past the goal.
			step = Math.min(mSpeed, Math.max(mRemain * 0.06f, 0.5f));
			step = Math.min(step, mRemain);
			mRemain -= step;
			mSpeed = step;
		}
		mStartAngle = mod360(mStartAngle + step);
		invalidate();
		if (isShouldEnd && mRemain <= 0) {
			isStart = false;
			isShouldEnd = false;
			mSpeed = 0;
			if (mListener != null) {
				mListener.onCilckPrize();
			}
			return;
		}
		mHandler.postDelayed(mTurn, FRAME_MS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float pad = size * 0.04f;
		mRange.set(pad, pad, size - pad, size - pad);
		float radius = mRange.width() / 2, centre = size / 2f;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#fd597c"));
		canvas.drawCircle(centre, centre, centre, mPaint);
		int count = mIcons.length;
		float sweep = sweep();
		for (int i = 0; i < count; i++) {
			float angle = mStartAngle + i * sweep;
			mPaint.setColor(i % 2 == 0 ? Color.parseColor("#ffe9a8") : Color.parseColor("#fff8e1"));
			canvas.drawArc(mRange, angle, sweep, true, mPaint);
			Bitmap icon = mIcons[i];
			if (icon != null && !icon.isRecycled()) {
				double mid = Math.toRadians(angle + sweep / 2);
				float iconSize = radius / 3;
				float x = (float) (centre + radius * 0.62 * Math.cos(mid));
				float y = (float) (centre + radius * 0.62 * Math.sin(mid));
				RectF dst = new RectF(x - iconSize / 2, y - iconSize / 2, x + iconSize / 2, y + iconSize / 2);
				canvas.drawBitmap(icon, null, dst, null);
			}
		}
		// 指针
		mPaint.setColor(Color.parseColor("#e02e24"));
		mPointer.reset();
		mPointer.moveTo(centre - pad, 0);
		mPointer.lineTo(centre + pad, 0);
		mPointer.lineTo(centre, pad * 2.5f);
		mPointer.close();
		canvas.drawPath(mPointer, mPaint);
	}

	/**
	 * 销毁图片
	 */
	public void recycleBitMap() {
		mHandler.removeCallbacks(mTurn);
		isStart = false;
		Bitmap[] icons = mIcons;
		mIcons = new Bitmap[0];
		for (Bitmap icon : icons) {
			if (icon != null && !icon.isRecycled()) {
				icon.recycle();
			}
		}
	}

	public interface ILuckyPanPrizeListener {
		void onCilckPrize();
	}
}
