/*
 * List adapter whose items are ListViewCard objects supplied by setData; each row view comes from
 * the card itself and is then filled by the card's applyTo.
 */
package com.yunos.lifecard.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yunos.lifecard.utils.Log;

import java.util.List;

public abstract class CardAdapter extends BaseAdapter {
	
	private static String TAG = CardAdapter.class.getSimpleName();
	
	protected Context mContext;
	protected List<ListViewCard> data;

	public void setData(List<ListViewCard> datas) {
		this.data = datas;
	}

	public CardAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data != null && position >= 0 && position < data.size() ? data
				.get(position) : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (data != null) {
			Log.d(TAG, "data size:"+data.size() + ",position:"+position + " convertView:" +convertView);
			ListViewCard card = data.get(position);
			int type = getItemViewType(position);
			// The card builds a view only when none is recycled; a recycled one is just rebound by
			// applyTo, and a null from the card yields a null row.
			if(convertView == null){
				convertView = card.getView(mContext);
				if (convertView == null) {
					Log.d(TAG, "convertView == null");
					return null;
				}
			}
			try {
				card.applyTo(convertView);
			} catch (Exception ex) {
				// A failure in applyTo is logged and the view is still returned, possibly partly
				// bound.
				Log.e(TAG, "Exception", ex);
			}
			convertView.setTag(type);
			return convertView;
		}
		return null;
	}

}
