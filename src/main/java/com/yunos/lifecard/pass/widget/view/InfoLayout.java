/*
 * Arranges its visible children in one horizontal row between left and right margins read from
 * resources. onMeasure measures each non-GONE child at its natural width, then either remeasures
 * all of them to an equal share of the inner width or, when the packed row fits, widens every
 * child but the last by the gap so they keep their own widths. onLayout places them edge to edge
 * from the left margin, so the gap lives inside the widened children.
 */
package com.yunos.lifecard.pass.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.lifecard.R;

public class InfoLayout extends ViewGroup {
	
	private static String TAG = InfoLayout.class.getSimpleName();
	int mViewHeight; 
	int mViewWidth; 
	int mMarginLeft;
	int mMarginRight;
	
	//子控件之间的间距
	int mChildMargin;
	
	public InfoLayout(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// Shared by every constructor: caches the margins and the child gap in pixels before any
		// measure pass reads them.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		Resources r = getContext().getResources();
		mMarginLeft = r.getDimensionPixelSize(R.dimen.field_margin_left);
		mMarginRight = r.getDimensionPixelSize(R.dimen.field_margin_right);
		mChildMargin = r.getDimensionPixelSize(R.dimen.pass_child_margin_left);
	}

	public InfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init();
	}

	public InfoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		
		int totalWidth = 0;
		int size = getChildCount();
		int visibleCount = 0;
		for (int i=0; i < size; ++i){
			if (getChildAt(i).getVisibility() != View.GONE) visibleCount++;
		}
		if (visibleCount == 0){
			setMeasuredDimension(width, 0);
		} else {
			int childrenW = width - mMarginLeft - mMarginRight;
			// Equal share of the inner width, rounded down by integer division: a 720 px width
			// with 20 px margins on each side and 3 visible children gives childrenW 680 and
			// childWidth 226.
			int childWidth = childrenW / visibleCount;
			
			boolean exceed = false; // 子View宽度超过设定最大宽度
			for (int i=0; i < size; ++i){
				View child = getChildAt(i);
				if (child.getVisibility() != View.GONE){
					// Measuring with the row's own specs gives the child's natural width;
					// totalWidth adds the gap before every counted child except index 0, so it is
					// the packed row width when index 0 is visible.
					this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
					child.getMeasuredHeight();
					int childMeasureW = child.getMeasuredWidth();
					if (i == 0){
						totalWidth += childMeasureW;
					} 
					else{
						totalWidth += (mChildMargin+childMeasureW);
					}
					if (childMeasureW > childWidth) exceed = true;
				}
			}
			
			// Equal shares are used when no child exceeds its share, or when the packed row is
			// wider than childrenW; only the case in between keeps natural widths.
			if (exceed){
				if ( totalWidth > childrenW){
					// 平均每个view的宽度
					averageChildren(childWidth);
				} else {
					// 紧凑要显示的view
					for (int i=0; i < size; ++i){
						View child = getChildAt(i);
						// Skips the last index even when it is visible, so with a gap of 10 and
						// natural widths 300, 100 and 100 (packed total 520, within 680) the
						// children end up 310, 110 and 100 wide.
						if (i != size-1 && child.getVisibility() != View.GONE){
							// 只紧凑除最后一个view外的所有view
							int widthSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth()+mChildMargin, MeasureSpec.EXACTLY);
							int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
							child.measure(widthSpec, heightSpec);
						}
					}
				}
			} else {
				// 平均每个view的宽度
				averageChildren(childWidth);
			}
			
			int height = 0;
			for (int i=0; i < size; ++i){
				View child = getChildAt(i);
				if (child.getVisibility() != View.GONE){
					height = child.getMeasuredHeight();
					break;
				}
			}
			setMeasuredDimension(width, height);
		}
	}
	
	private void averageChildren(int childWidth) {
		int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int size = getChildCount();
		
		for (int i=0; i < size; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) continue;
			child.measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children sit at top 0, each starting where the previous visible one ended.
		int totalWidth = mMarginLeft;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() == View.GONE) continue;

			int measureHeight = childView.getMeasuredHeight();
			int measuredWidth = childView.getMeasuredWidth();

			// 计算子控件的位置
			childView.layout(totalWidth, 0, totalWidth + measuredWidth, measureHeight);
			
			// 下一个子控件紧接在当前控件右侧
			totalWidth += measuredWidth;
		}
	}
}
