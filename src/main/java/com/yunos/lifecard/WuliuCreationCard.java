/*
 * Drives a parcel-tracking card created from a scanned mail number. Binding the body view reads
 * the mail number from the card's cached content and starts a lookup with no company; the base
 * class reports each company it tried through onVisitEachCompany, which fills a name-keyed map and
 * a JSON copy. When the user picks a company in ChooseLogisticsCompanyActivity, or the network
 * reconnects, the answer comes from that map if it holds entries, and otherwise from a new
 * request. onDataChanged rewrites the cached content and refreshes the company, mail number and
 * detail regions of the stored body view. saveCard turns the card's fields and content into a
 * provider row and broadcasts a result when the insert succeeds.
 */
package com.yunos.lifecard;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.lifecard.activity.ChooseLogisticsCompanyActivity;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.receiver.NetworkStateReceiver;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WuliuCreationCard extends WuliuCard implements NetworkStateReceiver.INetworkStateChangeListener
{
	private static final String TAG = WuliuCreationCard.class.getSimpleName();
	/**
	 * Request code used when launching the company chooser with startActivityForResult.
	 */
	private static final int REQUEST_CODE_LOGISTICS = 0x06;
	
	// 记录查询过的公司（公司名称 作为 key）
	private Map<String, JSONObject> m_mapSearchedCompany = new HashMap<String, JSONObject>();
	/**
	 * Holds the same company-to-data pairs as the map, kept as JSON so
	 * launchChooseLogisticsActivity can hand them to the chooser as one string extra.
	 */
	private JSONObject m_jsonCompany = new JSONObject();
	
	/**
	 * 记录当前的订单编号（保证在网络操作过程中唯一）
	 */
	private String m_strMailNo = null;
	/**
	 * Set by applyToBodyView. onDataChanged and onConnectNetwork find their views through it, and
	 * onConnectNetwork gives up while it is still null.
	 */
	private View m_vBodyLayout = null;

	public WuliuCreationCard(Context context, String cardId, String serviceId)
	{
		super(context, cardId, serviceId);
	}

	@Override
	public void applyToBodyView(View bodyView) throws Exception
	{
		super.applyToBodyView(bodyView);
		// Stored before the try block so the later callbacks have the view even if parsing the
		// content below fails.
		m_vBodyLayout = bodyView;
		try
		{
			Log.d(TAG, "applyToBodyView.mData: "+mData.toString());
			
			// If mData.content is empty or not JSON, the constructor throws, and the catch below
			// skips the request, the search row and the chooser button listener.
			String mailNo = JsonUtils.getString(new JSONObject(mData.content), "mailNo");
			// Kept for the chooser and reconnect paths, which look up details with this number
			// instead of re-reading the content.
			m_strMailNo = mailNo;
			// 按订单号自动请求物流信息（不指定公司）
			requestDetailsByMailNo(mailNo, new requestDetailsCallback(bodyView, mailNo, "", ""));
			
			bodyView.findViewById(R.id.wuliu_saoma_search_rl).setVisibility(View.VISIBLE);
			View vChooseCompany = bodyView.findViewById(R.id.wuliu_saoma_choose_company_btn);
			vChooseCompany.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Log.d(TAG, "tvChooseCompany.onClick!~");
					launchChooseLogisticsActivity();
				}
			});
			
			// 内部使用其他的布局来显示查询物流信息
			bodyView.findViewById(R.id.wuliu_deault_body).setVisibility(View.INVISIBLE);
			// Both stock body layouts are hidden, while the search row set visible above stays
			// shown.
			bodyView.findViewById(R.id.wuliu_saoma_body).setVisibility(View.INVISIBLE);
		}
		catch (Exception e)
		{
			Log.e(TAG, "applyToBodyView.exception: ", e);
		}
	}

	@Override
	protected JSONObject assignToLocalCacheContentData(JSONObject resContentData, 
			String mailNo, String cName, String cCode)
	{
		// A null response clears the cached content and returns null; onDataChanged still goes on
		// to refresh the views with that null data.
		if(null == resContentData)
		{
			mData.content = "";
			return null;
		}

		try
		{
			// 扫码卡片，有默认的订单号
			resContentData.put("mailNo", mailNo);
			
			resContentData.put("company", cName);
			resContentData.put("company_code", cCode);
			
			// Only the string "2" counts as signed; any other status is overwritten with the
			// number 1.
			String sStatus = JsonUtils.getString(resContentData, "signStatus");
			// 非签收状态时标记为未签收
			if(!sStatus.equals("2"))
			{
				resContentData.put("signStatus", 1);
			}
			// 缓存数据（含有物流详细信息）
			mData.content = resContentData.toString();
		}
		catch (Exception e)
		{
			Log.e(TAG, "adaptLocalCacheData", e);
		}
		
		return resContentData;
	}
	
	protected void launchChooseLogisticsActivity()
	{
		// startActivityForResult needs an Activity context, so with any other context the chooser
		// is never opened.
		if(!(mContext instanceof Activity))
		{
			Log.e(TAG, "mContext is not instance of Activity");
			return;
		}
		
		// 保持或者恢复卡片的大小
		restoreBodyHeight();
		
		try
		{
			String cardId = mData.card_id;
			Intent intent = new Intent(mContext, ChooseLogisticsCompanyActivity.class);
			intent.putExtra("card_id", cardId);
			// Passes every company collected so far; before any lookup result arrives, this is an
			// empty JSON object.
			intent.putExtra("intellegence_company", m_jsonCompany.toString());
			((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_LOGISTICS);
		}
		catch (Exception e)
		{
			Log.e(TAG, "launchChooseLogisticsActivity.exception: ", e);
		}
	}
	
	@Override
	public void onActivityResult(Intent intent)
	{
		if(null ==  intent)
		{
			Log.e(TAG, "onActivityResult.intent is null !");
			return;
		}
		
		// mBodyView comes from the base class and is the view the fallback request below draws
		// into.
		if(null == mBodyView)
		{
			Log.e(TAG, "onActivityResult.mBodyView is null !");
			return;
		}
		
		try
		{
			String cName = intent.getStringExtra("company_name");
			String cId = intent.getStringExtra("company_id");
			String cCode = intent.getStringExtra("company_code");
			String cardId = intent.getStringExtra("card_id");
			
			Log.d(TAG, "onResultLogistics.params: company_name: "+cName+" company_id: "+cId
					+" company_code: "+cCode +" card_id: "+cardId);

			// 已经查询过一遍公司
			if(!m_mapSearchedCompany.isEmpty())
			{
				// 此时查询过的公司 相匹配
				if(m_mapSearchedCompany.containsKey(cName))
				{
					onDataChanged(m_mapSearchedCompany.get(cName), m_strMailNo, cName, cCode);
				}
				// 未查询过数据
				else
				{
					onDataChanged(null, m_strMailNo, cName, cCode);
				}
			}
			else// 还没查询过一遍公司
			{
				requestDetails(m_strMailNo, cName, cCode, "",
						new requestDetailsCallback(mBodyView, m_strMailNo, cName, cCode));
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "onActivityResult.exception: ", e);
		}
	}

	protected void onDataChanged(final JSONObject contentData, 
			final String mailNo, final String companyName, final String companyCode)
	{
		// The cache is updated before the views are refreshed, so mData.content already matches
		// what the regions then show.
		assignToLocalCacheContentData(contentData, mailNo, companyName, companyCode);
		
		// 分区刷新
		refreshCompany(m_vBodyLayout, companyName);
		refreshMailNo(m_vBodyLayout, mailNo);
		refreshDetails(m_vBodyLayout, contentData);
	}
	
	protected void onDataChanged(final JSONObject contentData, final String mailNo)
	{
		onDataChanged(contentData, mailNo, "", "");
	}
	
	@Override
	public boolean saveCard()
	{
		// Stays false when the layout is missing, the company field is empty, or the provider
		// insert returns no Uri.
		boolean bResult = false;
		if(null == mCardLayout)
		{
			Log.e(TAG, "saveCard.mCardLayout is null !");
			return bResult;
		}
		
		CardData cardData = mData;
		
		// 标题（默认的标题）
		String strTitle = ((EditText)mCardLayout.findViewById(R.id.wuliu_saoma_title_et)).getText().toString().trim();
		// A blank title falls back to the saoma_title string resource.
		if(StringUtils.isEmpty(strTitle))
		{
			strTitle = gets(R.string.saoma_title);
		}
		cardData.title = strTitle;
		
		// 用户选择的 公司名称
		String strCompany = ((EditText)mCardLayout.findViewById(R.id.wuliu_saoma_company_name_et)).getText().toString().trim();
		// 公司名称为空，直接弹出提升信息，并且不允许保存
		if(StringUtils.isEmpty(strCompany))
		{
			// An empty company only shows this toast; nothing is written and false is returned.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.wuliu_saoma_no_company), Toast.LENGTH_SHORT).show();
		}
		else
		{
			JSONObject jContent = null;
			try
			{
				// 无物流信息，设置物流信息的公司名称，快递数量，包裹状态
				if(StringUtils.isEmpty(cardData.content))
				{
					jContent = new JSONObject();
					
					// 默认订单号
					jContent.put("mailNo", m_strMailNo);
					// 选择的公司名称
					jContent.put("company", strCompany);
					
					jContent.put("goodsCount", 1);
					jContent.put("signStatus", 1);
					// 通过扫码的方式生成的卡片
					jContent.put("from", "scan");
					
					cardData.content = jContent.toString();
				}
				// 有物流信息 修改快递数量
				else
				{
					jContent = new JSONObject(cardData.content);
					jContent.put("goodsCount", 1);
					jContent.put("from", "scan");
					
					cardData.content = jContent.toString();
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, "saveCard.exception: ", e);
			}
			
			String userKP = TokenHelper.getInstance().getUserKP(CardManager.getInstance().getHomeContext());
			cardData.ownerid = userKP;
			long nModifyTime = System.currentTimeMillis();
			cardData.local_createtime = nModifyTime;
			cardData.local_modifydate = nModifyTime;
			cardData.status = "1";
			// A signed parcel (signStatus "2") expires at the save time. Any other expires
			// 7*24*60*60*1000 = 604,800,000 ms later, which is one week and a product that still
			// fits in an int.
			long expTime = "2".equals(JsonUtils.getString(jContent, "signStatus")) ? nModifyTime : nModifyTime + 7*24*60*60*1000;
						
			cardData.gmtexpired = expTime;
			cardData.occurtime = nModifyTime;
			cardData.status = "1";
			
			Log.d(TAG, "saveCard.mData: "+mData.toString());
			
			ContentValues values = cardData.toContentValues();
			// Tags the row as a hand-made scan card, on top of the columns from toContentValues.
			values.put("card_tag", "handcard_scan");
			Uri uri = mContext.getContentResolver().insert(LifeCardProvider.CONTENT_URI, values);
			if(null == uri)
			{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_card_create_failed),
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				bResult = true;
				Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_card_create_success),
						Toast.LENGTH_SHORT).show();
				// The creation broadcast is sent only after a successful insert and carries
				// result_ok.
				Intent intent = new Intent("com.yunos.lifecard.action.saoma.creation");
				intent.putExtra("result", "result_ok");
				mContext.sendBroadcast(intent);
			}
		}
		
		return bResult;
	}

	/**
	 * Left empty so that the base class's title logo refresh does nothing for this card.
	 */
	@Override
	protected void refreshTitleLogo(View convertView)
	{
	}

	@Override
	protected void refreshMailNo(View bodyView, String mailNo)
	{
		Log.d(TAG, "refreshMailNo");
		
		TextView tvOrderNumber = (TextView) bodyView.findViewById(R.id.wuliu_saoma_order_number);
		tvOrderNumber.setText(mailNo);
	}
	
	@Override
	protected void refreshCompany(View bodyView, String company)
	{
		Log.d(TAG, "refreshCompany");
		
		// 用户选择的 公司名称
		EditText etCompanyName = (EditText)bodyView.findViewById(R.id.wuliu_saoma_company_name_et);
		// 标题
		TextView vTitle = (TextView)mCardLayout.findViewById(R.id.wuliu_title_bottom);
		// 提示用户内部选取的默认公司名称信息
		TextView vCompanyNameHint = (TextView)mCardLayout.findViewById(R.id.wuliu_saoma_company_hint_info);

		// 设置公司 在标题
		vTitle.setText(company);
		// The title and hint come from mCardLayout, while the company field comes from the passed
		// body view. An empty company shows the default title and hides the hint. Otherwise the
		// title shows the company, and the hint appears only when that name came from a lookup
		// result.
		if(StringUtils.isEmpty(company))
		{
			vTitle.setText(R.string.wuliu_saoma_title_default);
			vTitle.setVisibility(View.VISIBLE);
			// 隐藏 提示
			vCompanyNameHint.setVisibility(View.GONE);
		}
		else
		{
			vTitle.setVisibility(View.VISIBLE);
			// 是查询的结果之一, 显示提示信息，让用户选择
			if(isContainedFromResult(company))
			{
				vCompanyNameHint.setVisibility(View.VISIBLE);
			}
			else// 不是查询的结果之一
			{
				vCompanyNameHint.setVisibility(View.GONE);
			}
		}
		// 综合分区的公司
		etCompanyName.setText(company);
	}
	
	/**
	 * 物流信息是否是查询的结果之一
	 */
	private boolean isContainedFromResult(String company)
	{
		if(null == m_mapSearchedCompany)
		{
			return false;
		}
		return m_mapSearchedCompany.containsKey(company);
	}
	
	@Override
	protected void refreshDetails(View bodyView, JSONObject contentData)
	{
		super.refreshDetails(bodyView, contentData);
		
		TextView tvNoDetail = (TextView)bodyView.findViewById(R.id.wuliu_no_detail_info);
		// The text is replaced only when there are no details, choosing between the no-detail and
		// no-network messages by current connectivity; otherwise the base class's rendering
		// stands.
		if (contentData == null || !contentData.has("detail"))
		{
			if(NetworkUtil.isNetworkAvailable(mContext))
			{
				// 暂无物流详细信息
				tvNoDetail.setText(R.string.wuliu_no_detail_info);
			}
			else
			{
				// 网络尚未连接
				tvNoDetail.setText(R.string.wuliu_network_not_available);
			}
		}
	}

	/**
	 * 背面显示来自扫码的提示信息
	 */
	@Override
	protected void onRotateBacksideView()
	{
		// Runs the base setup first, then replaces the back-side text with the scan-specific
		// message.
		super.onRotateBacksideView();
		TextView backContent = (TextView)m_viewBackside.findViewById(R.id.wuliu_backside_content); 
		backContent.setText(gets(R.string.wuliu_back_msg_from_saoma));
	}

	/**
	 * 保存智能查询过的所有公司的物流信息
	 */
	@Override
	protected void onVisitEachCompany(String strCompany, JSONObject companyData)
	{
		// Skips entries that lack data or a name. A repeated company name overwrites the earlier
		// entry in both the map and the JSON copy.
		if(null == companyData || StringUtils.isEmpty(strCompany))
		{
			Log.w(TAG, "onVisitEachCompany.params is null");
			return;
		}
		
		try
		{
			// 保存查询过的公司
			m_mapSearchedCompany.put(strCompany, companyData);
			
			m_jsonCompany.put(strCompany, companyData);
		}
		catch (Exception e)
		{
			Log.e(TAG, "onVisitEachCompany.exception: ", e);
		}
	}

	/**
	 * 指定订单编号去查询物流信息
	 * @param mailNo 订单编号
	 */
	private void requestDetailsByMailNo(String mailNo, CallbackListener cb)
	{
		// Empty company name and code keep the lookup from being limited to one company.
		requestDetails(mailNo, "", "", "", cb);
	}
	
	@Override
	public void onConnectNetwork(NetworkInfo info)
	{
		Log.d(TAG, "onConnectNetwork..............");
		if(null == m_vBodyLayout)
		{
			Log.e(TAG, "onConnectNetwork.m_vBodyLayout is null!");
			return;
		}
		
		// 界面上显示的订单号
		TextView tvOrderNumber = (TextView) m_vBodyLayout.findViewById(R.id.wuliu_saoma_order_number);
		// The mail number and company are read from the displayed fields. The company code is not
		// shown on screen, so an empty string is passed for it.
		String mailNo = tvOrderNumber.getText().toString();

		// 用户选择的 公司名称
		String companyName = 
				((EditText)m_vBodyLayout.findViewById(R.id.wuliu_saoma_company_name_et)).getText().toString();
		// 已经查询过一遍公司
		if(!m_mapSearchedCompany.isEmpty())
		{
			// 此时查询过的公司 相匹配
			if(m_mapSearchedCompany.containsKey(companyName))
			{
				// The local branches use m_strMailNo, while the request below uses the displayed
				// number.
				onDataChanged(m_mapSearchedCompany.get(companyName), m_strMailNo, companyName, "");
			}
			// 未查询过数据
			else
			{
				onDataChanged(null, m_strMailNo, companyName, "");
			}
		}
		else// 还没查询过一遍公司
		{
			// 按订单号和公司名称请求物流信息
			requestDetails(mailNo, companyName, "", "", 
					new requestDetailsCallback(m_vBodyLayout, mailNo, companyName, ""));
		}
	}

	/**
	 * 查询过的信息保存到本地以后
	 * 在此进行回调
	 */
	@Override
	protected void onAfterCallback()
	{
	}

	@Override
	public void onDisconnectNetwork()
	{
		// Losing the network only logs; nothing is cleared.
		Log.d(TAG, "onDisconnectNetwork.....");
	}
}
