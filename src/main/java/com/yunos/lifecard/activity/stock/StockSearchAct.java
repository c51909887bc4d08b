/*
 * Searches stocks as the user types and lets the user subscribe to a result. Each edit cancels the
 * previous query task and starts a new one on the shared cached thread pool. The background step
 * calls the search service, parses the JSON lists under "name" and "code", and merges them with
 * code matches first. The adapter binds each row and checks the local store off the main thread to
 * show either the add button or the added marker. Tapping add checks the network and the
 * subscription limit, then subscribes through StockLogic while the lazily built loading dialog is
 * shown.
 */
package com.yunos.lifecard.activity.stock;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.http.HsfCloudCardNoLoginService;
import com.yunos.lifecard.model.bean.StockSub;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.logic.StockLogic;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.process.CachedThreadPool;
import com.yunos.lifecard.widget.LoadingDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class StockSearchAct extends BaseActivity implements View.OnClickListener, TextWatcher {
	private static final String TAG = "mSearchStockActivity";

	MyAdapter mAdapter;
	EditText mSearchView;

	View clear;

	/**
	 * Latest search task. A task cancelled by afterTextChanged never runs onPostExecute, so its
	 * results never reach the adapter.
	 */
	AsyncTask mTask;
	/**
	 * Stays null until getmLoadingDlg first builds it, so always read it through that accessor.
	 */
	LoadingDialog mLoadingDlg;

	ListView mListView;

	Executor mExecutor;

	StockLogic mStockLogic;

	/**
	 * Builds the dialog on first use and returns the same instance after that, so the show in a
	 * row click and the dismiss in the subscribe task act on one dialog.
	 */
	private LoadingDialog getmLoadingDlg() {
		if (mLoadingDlg == null) {
			mLoadingDlg = new LoadingDialog.Builder(this).build();
		}

		return mLoadingDlg;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_search);
		mSearchView = (EditText) findViewById(R.id.search);
		mSearchView.setHint(R.string.stock_search_hint);
		mSearchView.addTextChangedListener(this);

		mListView = (ListView) findViewById(R.id.list);
		mAdapter = new MyAdapter(getApplicationContext());
		mListView.setAdapter(mAdapter);

		View back = findViewById(R.id.tips_setting_back);
		back.setOnClickListener(this);

		clear = findViewById(R.id.clear);
		clear.setOnClickListener(this);

		mStockLogic = StockLogic.instance();
		
		
		// The Handler is created on the main thread, so the runnable runs there after 500 ms, when
		// the field can take focus and the keyboard can be toggled.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mSearchView.requestFocus();
                InputMethodManager imm = (InputMethodManager) mSearchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state rather than forcing it open, with no
                // show flags.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tips_setting_back:
			finish();
			break;
		// The clear button hides itself and empties the field, which triggers afterTextChanged
		// with an empty key; that cancels the query and empties the list.
		case R.id.clear:
			v.setVisibility(View.GONE);
			mSearchView.getText().clear();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs after every change to the field, including the clear done by onClick.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		final String key = s.toString();
		// For an empty key, cancel any task without checking its status, and drop the data so
		// getCount returns 0.
		if (StringUtils.isEmpty(key)) {
			if (mTask != null) {
				mTask.cancel(true);
			}
			mAdapter.setData(null);
			mAdapter.notifyDataSetChanged();
		}

		else {
			// The clear button appears as soon as there is any text.
			clear.setVisibility(View.VISIBLE);
			if (mTask != null) {
				// Only an unfinished task needs cancelling; a finished one has already delivered
				// its results.
				if (mTask.getStatus() != AsyncTask.Status.FINISHED) {
					mTask.cancel(true);
				}
			}

			// key is captured as final, so the background thread queries the text as it stood at
			// this edit.
			mTask = new AsyncTask<Void, Void, List<StockSub>>() {

				@Override
				protected List<StockSub> doInBackground(Void[] param) {
					List<StockSub> list = null;

					// This check only guards the start. A cancel that arrives during the request
					// does not stop the service call, but onPostExecute is then skipped.
					if (!isCancelled()) {

						try {

							// A null map is logged and leaves list null, so onPostExecute shows
							// the empty view.
							Map<String, String> result = HsfCloudCardNoLoginService.instance().getSearchService(
									getApplicationContext(), key);

							if (result == null) {
								Log.e(TAG, "result is null");
							}

							else {

								String valName = result.get("name");
								String valCode = result.get("code");

								Log.d(TAG, "name:" + valName);
								Log.d(TAG, "code:" + valCode);

								// Each value is a JSON array string parsed into a list of
								// StockSub.
								List<StockSub> name = GsonUtil.fromJson(valName,
										new TypeToken<List<StockSub>>() {
										});
								List<StockSub> code = GsonUtil.fromJson(valCode,
										new TypeToken<List<StockSub>>() {
										});
								// Code matches come first, for example code [A] and name [B, C]
								// give [A, B, C].
								list = mergeData(code, name);
							}
						}

						catch (Exception ex) {
							// Any failure, whether from the service or from parsing, leaves list
							// null and ends in the empty view.
							Log.e(TAG, "EX:", ex);
						}
					}

					return list;
				}

				@Override
				protected void onPostExecute(List<StockSub> result) {
					// Once set, the ListView keeps this empty view for every later search that
					// returns nothing.
					if (ListUtils.isEmpty(result)) {
						mListView.setEmptyView(findViewById(R.id.empty));
					}
					// A null result is valid here because getCount treats null data as 0 rows.
					mAdapter.setData(result);
					mAdapter.notifyDataSetChanged();
				}
			}.executeOnExecutor(CachedThreadPool.instance().getExecutor());
		}
	}

	/**
	 * Concatenates the lists by appending name into the code list in place and returning it. If
	 * code is null or empty, name is returned as is, so the result can be null.
	 */
	private List<StockSub> mergeData(List<StockSub> code, List<StockSub> name) {
		List<StockSub> list;

		// Example: code null and name [B] give [B].
		if (ListUtils.isEmpty(code)) {
			list = name;
		}

		else {

			if (!ListUtils.isEmpty(name)) {
				code.addAll(name);
			}

			list = code;
		}

		return list;
	}

	/**
	 * Caches a row's child views; it is stored as the tag of the inflated row so recycled rows
	 * skip findViewById.
	 */
	public static class ViewHolder {
		public TextView name;
		public ImageView market;
		public RelativeLayout add;
		public TextView added;
		public TextView code;
	}

	/**
	 * setData does not refresh the list, so every caller follows it with notifyDataSetChanged.
	 */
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
			// Rows read data by position directly, so getItem and getItemId are not used for
			// binding.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.stock_search_item, null);

				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.add = (RelativeLayout) convertView.findViewById(R.id.add);
				holder.added = (TextView) convertView.findViewById(R.id.added);
				holder.market = (ImageView) convertView.findViewById(R.id.market);
				holder.code = (TextView) convertView.findViewById(R.id.code);
				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// position is below data.size() because getCount sizes the list from the same data.
			final StockSub item = data.get(position);
			holder.name.setText(item.getStockName());

			holder.code.setText(item.getStockCode());
			displayMarket(holder.market, item);

			// The add view is tagged with this row's item so that the lookup below can tell
			// whether the row has since been recycled.
			holder.add.setTag(item);
			// The subscription check reads the local store, so it runs off the main thread on
			// every bind.
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void[] params) {
					return IDAppDao.stockExist(getApplicationContext(), item);
				}

				@Override
				protected void onPostExecute(Boolean result) {
					// The comparison is by identity. If the row was rebound to another item before
					// the lookup returned, this stale result is dropped.
					if (holder.add.getTag() != item) {
						return;
					}
					if (result) {
						holder.added.setVisibility(View.VISIBLE);
						holder.add.setVisibility(View.GONE);
					}

					else {
						holder.added.setVisibility(View.GONE);
						holder.add.setVisibility(View.VISIBLE);

						// The click listener is attached only when the stock is not yet
						// subscribed.
						holder.add.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog is shown first and dismissed on every branch: no
								// network, limit reached, or subscribe finished.
								getmLoadingDlg().show();

								if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
									com.yunos.lifecard.Toast.makeText(StockSearchAct.this,
											getResources().getString(R.string.read_net_error), com.yunos.lifecard.Toast.LENGTH_SHORT).show();
									getmLoadingDlg().dismiss();
								}

								else if (mStockLogic.exceedLimit(getApplicationContext())) {
									String text = getResources().getString(R.string.stock_exceed_limit);
									// STOCK_MAX only fills the message's placeholder. The limit
									// check itself is done by exceedLimit.
									text = String.format(text, StockLogic.STOCK_MAX);
									com.yunos.lifecard.Toast.makeText(StockSearchAct.this, text, com.yunos.lifecard.Toast.LENGTH_SHORT)
											.show();
									getmLoadingDlg().dismiss();
								}

								else {

									// The stock is read again from data at the bound position when
									// the button is tapped.
									final StockSub stockSug = data.get(position);

									new AsyncTask<Void, Void, Boolean>() {

										@Override
										protected Boolean doInBackground(Void[] objects) {
											// subStock runs off the main thread; true means the
											// subscription succeeded.
											return mStockLogic.subStock(getApplicationContext(), stockSug);
										}

										@Override
										protected void onPostExecute(Boolean code) {
											getmLoadingDlg().dismiss();

											// On success the row switches to the added state in
											// place, without querying the store again.
											if (code) {
												holder.add.setVisibility(View.GONE);
												holder.added.setVisibility(View.VISIBLE);
											}

											else {
												// On failure the add button stays visible, so the
												// user can tap it again.
												com.yunos.lifecard.Toast.makeText(StockSearchAct.this,
														getResources().getString(R.string.stock_sub_fail),
														com.yunos.lifecard.Toast.LENGTH_SHORT).show();
											}
										}
									}.executeOnExecutor(CachedThreadPool.instance().getExecutor());
								}
							}
						});
					}
				}
			}.executeOnExecutor(CachedThreadPool.instance().getExecutor());

			return convertView;
		}
	}

	/**
	 * Also used by StockSubAct. Every branch sets visibility, so a recycled ImageView never keeps
	 * the previous row's icon.
	 */
	public static void displayMarket(ImageView market, StockSub item) {
		// "5" marks Hong Kong stocks, "7" US stocks
		if ("5".equals(item.getStockType())) {
			market.setImageResource(R.drawable.pic_stock_hk);
			market.setVisibility(View.VISIBLE);
		}

		else if ("7".equals(item.getStockType())) {
			market.setImageResource(R.drawable.pic_stock_us);
			market.setVisibility(View.VISIBLE);
		}

		else {
			market.setVisibility(View.GONE);
		}
	}
}
