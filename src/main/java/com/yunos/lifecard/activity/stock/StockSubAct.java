/*
 * Lists the subscribed stocks from the local store and lets the user unsubscribe one or open the
 * search screen. fetchData loads the list off the main thread on every onResume, so subscriptions
 * made in StockSearchAct show up on return. A row's delete button checks the network, shows the
 * loading dialog and calls unsubStock. On success it calls fetchData again, whose onPostExecute
 * dismisses the dialog. On failure it dismisses the dialog itself and shows a toast.
 */
package com.yunos.lifecard.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.model.bean.StockSub;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.logic.StockLogic;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.process.CachedThreadPool;
import com.yunos.lifecard.widget.LoadingDialog;

import java.util.List;
import java.util.concurrent.Executor;

public class StockSubAct extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "mSearchStockActivity";

	MyAdapter mAdapter;
	LinearLayout mSearchView;

	/**
	 * Stays null until getLoadingDlg first builds it.
	 */
	LoadingDialog mLoading;

	/**
	 * Latest list-loading task, replaced by each fetchData call.
	 */
	AsyncTask mTask;

	ListView mListView;

	Executor mExecutor;

	StockLogic mStockLogic;

	/**
	 * Returns one shared instance, so the show in a delete click and the dismiss in fetchData act
	 * on the same dialog.
	 */
	private LoadingDialog getLoadingDlg() {
		if (mLoading == null) {
			mLoading = new LoadingDialog.Builder(this).build();
		}

		return mLoading;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_sub);
		initHeader(getResources().getString(R.string.stock_sub), (String) null);

		mSearchView = (LinearLayout) findViewById(R.id.search);
		mSearchView.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.list);
		mAdapter = new MyAdapter(getApplicationContext());
		mListView.setAdapter(mAdapter);

		View back = findViewById(R.id.header_left_btn);
		back.setOnClickListener(this);

		mStockLogic = StockLogic.instance();
	}

	/**
	 * Called from onResume and after a successful unsubscribe. Any unfinished earlier load is
	 * cancelled so that only the newest load updates the list.
	 */
	private void fetchData() {
		if (mTask != null) {
			if (mTask.getStatus() != AsyncTask.Status.FINISHED) {
				mTask.cancel(true);
			}
		}

		mTask = new AsyncTask<Void, Void, List<StockSub>>() {
			@Override
			protected List<StockSub> doInBackground(Void[] param) {
				// A task cancelled before it starts skips the store read and returns null.
				return isCancelled() ? null : IDAppDao.getStockSubList(getApplicationContext());
			}

			@Override
			protected void onPostExecute(List<StockSub> result) {
				// A null result leaves the current rows in place rather than emptying the list.
				if (result != null) {
					mAdapter.setData(result);
					mAdapter.notifyDataSetChanged();
				}

				// Runs whether or not data arrived, closing the dialog shown by a delete click.
				getLoadingDlg().dismiss();
			}
		}.executeOnExecutor(CachedThreadPool.instance().getExecutor());
	}

	@Override
	public void onResume() {
		super.onResume();
		fetchData();
	}

	/**
	 * Caches a row's child views as the tag of the inflated row.
	 */
	public static class ViewHolder {
		public TextView name;
		public RelativeLayout delete;
		public TextView code;
		public ImageView market;
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private List<StockSub> data;

		public void setData(List<StockSub> data) {
			this.data = data;
		}

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.stock_sub_item, null);

				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.delete = (RelativeLayout) convertView.findViewById(R.id.delete);
				holder.code = (TextView) convertView.findViewById(R.id.code);
				holder.market = (ImageView) convertView.findViewById(R.id.market);
				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// item is final so the delete listener captures the stock bound to this row.
			final StockSub item = data.get(position);
			holder.name.setText(item.getStockName());
			holder.code.setText(item.getStockCode());
			// Shares the market icon logic with the search screen.
			StockSearchAct.displayMarket(holder.market, item);

			// The listener is replaced on every bind, so a recycled row always targets its current
			// item.
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a network no dialog is shown and nothing is sent.
					if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
						com.yunos.lifecard.Toast.makeText(StockSubAct.this, getResources()
								.getString(R.string.read_net_error), com.yunos.lifecard.Toast.LENGTH_SHORT).show();
					}

					else {
						// This dialog is dismissed either by fetchData's onPostExecute on success
						// or by the failure branch below.
						getLoadingDlg().show();

						new AsyncTask<Object, Void, Boolean>() {
							@Override
							protected Boolean doInBackground(Object[] objects) {
								return mStockLogic.unsubStock(getApplicationContext(), item);
							}

							@Override
							protected void onPostExecute(Boolean result) {
								// Reloading from the store removes the unsubscribed row.
								if (result) {
									fetchData();
								}

								else {
									// The failure path must dismiss the dialog here because
									// fetchData is not called.
									getLoadingDlg().dismiss();
									com.yunos.lifecard.Toast.makeText(StockSubAct.this,
											getResources().getString(R.string.stock_unsub_fail), com.yunos.lifecard.Toast.LENGTH_SHORT)
											.show();
								}
							}
						}.executeOnExecutor(CachedThreadPool.instance().getExecutor());
					}

				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_btn:
			finish();
			break;

		// Opens the search screen; onResume reloads the list on return.
		case R.id.search:
			Intent intent = new Intent();
			intent.setClass(this, StockSearchAct.class);

			Utils.startActivitySafely(this, intent);
			break;
		}

	}
}
