package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.didi.universal.pay.sdk.util.UIUtils;

public class UniversalPaymentBaseLinearLayout extends LinearLayout {
	public	boolean			         intercept;
	public int maxHeight;

	public UniversalPaymentBaseLinearLayout(Context context) {
		this(context, null);
	}

	public UniversalPaymentBaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		computeMaxHeight();
	}

	/**
	 * The cap is the screen height minus the status bar minus 60 dp. For example, 2000 px minus 60
	 * px minus 180 px (60 dp at 3x density) gives 1760 px. It is computed only while maxHeight is
	 * not positive.
	 */
	public void computeMaxHeight() {
		if (maxHeight <= 0) {
			maxHeight = UIUtils.getScreenHeight(getContext())
					- UIUtils.getStatusbarHeight(getContext())
					- UIUtils.dip2pxInt(getContext(), 60.0F);
		}
	}

	public boolean isIntercept() {
		return this.intercept;
	}

	/**
	 * While intercept is true, every touch goes to this layout and never reaches its children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return intercept;
	}

	/**
	 * The height given by the parent is capped at maxHeight and its mode is kept, except that an
	 * unspecified mode becomes at most maxHeight, so this layout never measures taller than the cap.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int size = mode == MeasureSpec.UNSPECIFIED ? maxHeight : MeasureSpec.getSize(heightMeasureSpec);
		if (mode == MeasureSpec.UNSPECIFIED) {
			mode = MeasureSpec.AT_MOST;
		}
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(
						size > maxHeight? maxHeight : size,
						mode
				)
		);
	}

	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}
}
