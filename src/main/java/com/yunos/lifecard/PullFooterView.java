/*
 * Footer row inflated from the pull_footer layout and sized as a list item, which PullScrollView
 * appends to its card container to show a loading message; show and hide switch between VISIBLE
 * and GONE, so a hidden footer takes no space.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullFooterView extends LinearLayout {

	/**
	 * Unlike the one-argument constructor, this one does not call init, so the layout is not
	 * inflated here and tvRefresh stays null.
	 */
	public PullFooterView(Context context, AttributeSet atts) {
		super(context, atts);
	}

	private TextView tvRefresh;

	public PullFooterView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.pull_footer, this);

		// The height comes from the same now_sub_entrance_height dimension that
		// PullScrollView.checkToBottom uses as its bottom margin.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) context.getResources()
						.getDimension(R.dimen.now_sub_entrance_height));
		setLayoutParams(lp);
		tvRefresh = (TextView) findViewById(R.id.pull_to_load_text);
	}

	public void setLoading() {
		show();

		// The text view is looked up again here because the attribute-set constructor skips init.
		if (tvRefresh == null) {
			tvRefresh = (TextView) findViewById(R.id.pull_to_load_text);
		}

		if (tvRefresh != null) {
			tvRefresh.setText("卡片加载中...");
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
