/*
 * Shows two lists of logistics companies and returns the one the user taps to the calling screen.
 * One list comes from a JSON object passed in the launching intent. The other comes from a zipped
 * online config file or, if that fails, from the built-in Company enum. onCreate parses the intent
 * extra before initData runs, because initIntellegenceData reads the parsed object. Both lists are
 * then rendered by LogisticsListAdapter, and a tap in either list goes through onListItemClick,
 * which sets the result and finishes.
 */
package com.yunos.lifecard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yunos.lifecard.R;
import com.yunos.lifecard.config.ConfigFileCallback;
import com.yunos.lifecard.config.ConfigFileManager;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.utils.Company;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递公司列表页面
 *
 */
public class ChooseLogisticsCompanyActivity extends BaseActivity {

	private static final String TAG = "Saoma_Choose_Company";
	/**
	 * Location of the zipped config whose "logistics" JSON array supplies the static company list.
	 */
	private static final String LOGISTICS_COMPANY_URL = "http://config.example/2.5.3/company.json";
	
	private ListView m_lvStatics = null;
	private ListView m_lvIntellegence = null;
	/**
	 * Each row is a map with the keys company_name, company_code and img; only rows built from the
	 * enum also carry company_id.
	 */
	private List<Map<String,Object>> m_arrIntellegenceData = new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> m_arrStaticData = new ArrayList<Map<String,Object>>();
	/**
	 * Stays null when fetching or parsing the online config throws, which makes initStaticData use
	 * the enum.
	 */
	private JSONArray m_arrStaticCompany = null;
	private JSONObject m_jIntellegenceCompany = null;
	private ArrayList<String> m_arrCompany = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.choose_logistics_page);
		
		initHeader(this.getResources().getString(R.string.saoma_choose_company), (String) null);
		
		// The extra is a JSON object string whose values are company objects. Malformed JSON is
		// logged and leaves m_jIntellegenceCompany null, so that section is hidden.
		String company = getIntent().getStringExtra("intellegence_company");
		if (!StringUtils.isEmpty(company)) {
			Log.d(TAG, "intellegence_company: "+company);
			try {
				m_jIntellegenceCompany = new JSONObject(company);
			} catch (JSONException e) {
				Log.e(TAG, "", e);
			}
		}

		m_lvStatics = (ListView) findViewById(R.id.saoma_choose_company_lv);
		m_lvIntellegence = (ListView) findViewById(R.id.saoma_choose_company_intellegence_lv);
		// Must run after the intent extra is parsed and before the adapters are created, since the
		// adapters only wrap these lists.
		initData();
		View llIntel = findViewById(R.id.saoma_intellegence_ll);
		// The section shows only when the parsed object has at least one key; an empty object "{}"
		// hides it.
		if (m_jIntellegenceCompany != null && m_jIntellegenceCompany.length()>0) {
			llIntel.setVisibility(View.VISIBLE);
		}else {
			llIntel.setVisibility(View.GONE);
		}
		
		LogisticsListAdapter intellegenceAdapter = new LogisticsListAdapter(this, m_arrIntellegenceData);
		m_lvIntellegence.setAdapter(intellegenceAdapter);
		m_lvIntellegence.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each listener passes the list its own adapter renders, so position indexes the
				// row that was tapped.
				onListItemClick((ListView) parent, view, position, id, m_arrIntellegenceData);
			}
		});
		LogisticsListAdapter listAdapter = new LogisticsListAdapter(this,m_arrStaticData);
		m_lvStatics.setAdapter(listAdapter);
		m_lvStatics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick((ListView) parent, view, position, id, m_arrStaticData);
			}
		});
		
		View v = findViewById(R.id.header_left_btn);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.onCreate(savedInstanceState);
	}

	private void initData() {
		initIntellegenceData();
		initStaticData();
	}

	private void initStaticData() {
		// The config string is read synchronously, so m_arrStaticCompany is settled before the
		// null check below.
		fetchStaticCompanyFromOnlineConfig();
		// Fall back to the built-in company list when the online config is unavailable
		if (m_arrStaticCompany == null) {
			Log.d(TAG, "initData.m_jCompany is null !");
			for (Company c : Company.values()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("company_id", c.getCompany_id());
				map.put("company_name", c.getName());
				map.put("company_code", c.getCompany_code());
				map.put("img", c.getLogo_url());
				m_arrStaticData.add(map);
			}
		}else {
			// Each entry gets its own try block, so an entry that is not a JSONObject is logged
			// and skipped while the rest are still added.
			for (int i = 0; i < m_arrStaticCompany.length(); i++) {
				try {
					JSONObject obj = (JSONObject) m_arrStaticCompany.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("company_name", JsonUtils.getString(obj, "company"));
					map.put("company_code", JsonUtils.getString(obj, "company_code"));
					map.put("img", JsonUtils.getString(obj, "company_logo"));
					m_arrStaticData.add(map);
				} catch (Exception e) {
					Log.e(TAG, "initStaticData.exception: ", e);
				}
				
			}
		}
	}

	private void initIntellegenceData() {
		if (m_jIntellegenceCompany != null) {
			Iterator<?> it = m_jIntellegenceCompany.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				// Keys are only used for lookup; rows follow the object's key iteration order.
				JSONObject comp = (JSONObject) JsonUtils.getData(m_jIntellegenceCompany, key);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("company_name", JsonUtils.getString(comp, "company"));
				map.put("company_code", JsonUtils.getString(comp, "company_code"));
				// The logo comes from the enum entry matched by company name, not from the passed
				// JSON.
				map.put("img", Company.getByName(JsonUtils.getString(comp, "company")).getLogo_url());
				m_arrIntellegenceData.add(map);
			}
		}
	}

	private void fetchStaticCompanyFromOnlineConfig() {
		try {
			ConfigFileManager cfManager = new ConfigFileManager(this);
			cfManager.setIsZip(true);
			// Both callbacks are empty; only the returned string is used. A null or non-JSON
			// result makes the JSONObject constructor throw, and the catch below leaves
			// m_arrStaticCompany null.
			String result = cfManager.getResultByUrl(LOGISTICS_COMPANY_URL, new ConfigFileCallback() {
				
				@Override
				public void onFileUpdateSuccess(String result) {
					
				}
				
				@Override
				public void onFileUpdateFailed() {
					
				}
			});
			JSONObject json = new JSONObject(result);
			// A missing "logistics" key also throws here, giving the same enum fallback.
			m_arrStaticCompany = json.getJSONArray("logistics");
			
		} catch (Exception e) {
			Log.e(TAG, "fetchOnlineConfig.exception: ", e);
		}
	}

	protected void onListItemClick(ListView parent, View view, int position,
			long id, List<Map<String, Object>> arrData) {
		Log.d(TAG, "onListItemClick");
		Map<String, Object> selObj = arrData.get(position);
		Bundle data = new Bundle();
		data.putString("company_name", (String)selObj.get("company_name"));
		// String.valueOf turns a missing id into the text "null", so rows from the online config
		// or the intent extra return company_id "null".
		data.putString("company_id", String.valueOf(selObj.get("company_id")));
		data.putString("company_code", (String)selObj.get("company_code"));
		// The card_id from the launching intent is passed back unchanged alongside the chosen
		// company.
		data.putString("card_id", getIntent().getStringExtra("card_id"));
		Intent intent = new Intent();
		intent.putExtras(data);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Keeps the caller's list reference, so rows come from whatever that list holds when the
	 * ListView asks for them.
	 */
	public class LogisticsListAdapter extends BaseAdapter {
		private List<Map<String, Object>> mDataAdapter = null;
		private LayoutInflater mInflater = null;

		public LogisticsListAdapter(Context context,
				List<Map<String, Object>> listData) {
			mInflater = LayoutInflater.from(context);
			mDataAdapter = listData;
		}

		/**
		 * The number of items in the list is determined by the number of
		 * companies in our list.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return mDataAdapter.size();
		}

		/**
		 * Since the data comes from a list, just returning the index of the
		 * list will get the item.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return mDataAdapter.get(position);
		}

		/**
		 * Use the list index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			// Row ids are just positions, so they are stable only while the list is unchanged.
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				// A null root inflates the row without parent layout params; the holder is stored
				// as the view's tag for reuse.
				convertView = mInflater.inflate(
						R.layout.logistics_list_item, null);

				holder.imgLogo = (ImageView) convertView.findViewById(R.id.logistics_item_logo);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.logistics_item_title);

				// Bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows are recycled, so the logo and title are bound on every call
			ImageLoader.getInstance().displayImage((String) mDataAdapter.get(position).get("img"), holder.imgLogo);
			holder.tvTitle.setText((String) mDataAdapter.get(position).get("company_name"));

			return convertView;
		}
	}

	/**
	 * Holds a row's logo and title views, so a recycled row needs no new findViewById calls.
	 */
	public final class ViewHolder {
		public ImageView imgLogo;
		public TextView tvTitle;
	}

	@Override
	protected void onDestroy() {
		// Only delegates to the superclass; the activity does no cleanup of its own.
		super.onDestroy();
	}
}
