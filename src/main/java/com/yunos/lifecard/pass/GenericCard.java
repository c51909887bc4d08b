/*
 * Renders a pass-style card (coupon, event ticket, general or boarding pass) from a template JSON
 * and the card's own content, as a collapsed head, an expanded body and a flip side. setData
 * attaches the card data, then parseContent turns template plus content into mPassTpl, mPass,
 * mMapData and mStyle. onUpdateData, applyTo and applyToBodyView each start that parse on the
 * shared executor while mPass is null; on success they call themselves again, otherwise they call
 * deleteSelfAsyn. Body widgets register through collect into unitsHolder, which refreshBodyData
 * later feeds new data and style. While the card is expanded, a provider observer reloads the card
 * detail, reparses it and may start keyword parsing that ends in a link-service update posted to a
 * handler.
 */
package com.yunos.lifecard.pass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.enums.PassType;
import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.cloudpass.sdk.utils.ParseUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.business.CardBusiness;
import com.yunos.lifecard.business.KeywordParseCallback;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.TemplateData;
import com.yunos.lifecard.customview.CardMessagesLinearLayout;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.pass.enums.GeneralType;
import com.yunos.lifecard.pass.helper.PassHelper;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.pass.util.ImgLoader;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.pass.widget.BaseWidget;
import com.yunos.lifecard.pass.widget.fields.BaseField;
import com.yunos.lifecard.pass.widget.fields.BoardingField;
import com.yunos.lifecard.pass.widget.fields.InfoField;
import com.yunos.lifecard.pass.widget.fields.OperationField;
import com.yunos.lifecard.pass.widget.fields.StripField;
import com.yunos.lifecard.pass.widget.fields.ThumbnailField;
import com.yunos.lifecard.pass.widget.fields.TitlePrimaryField;
import com.yunos.lifecard.pass.widget.unit.InfoStyle;
import com.yunos.lifecard.pass.widget.unit.InfoUnit;
import com.yunos.lifecard.pass.widget.view.InnerScrollView;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.sms.KeyWordParse;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.process.CachedThreadPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the UnitCollector handed to its body fields and as the CallbackListener that receives
 * local card-detail query results in onCallback.
 */
public class GenericCard extends NowFragmentCard implements UnitCollector, CallbackListener {

	/**
	 * Caches the head views of a card layout; getViewHolder stores it as the layout's tag so
	 * repeated refreshes skip the findViewById lookups.
	 */
	static final class ViewHolder {
		ImageView logoIv;
        TextView logoTextTv;
        TextView secondLogoTextTv;
        FrameLayout cardTitle;
		TextView head_label;
		TextView head_value;
	}

    /**
     * Stored as the body view's tag: the template modify time the body was built with, plus its
     * widget list, so applyToBodyView can reuse the body when the template is unchanged.
     */
    static final class UnitHolder {
        long tplModifyTime = -1;
        List<BaseWidget> unitsHolder;
    }

    private static String TAG = GenericCard.class.getSimpleName();

	/**
	 * The message code that handleMessage turns into linkServiceUpdate.
	 */
	private static final int UPDATE_LINKSERVICE = 1002;

    /**
     * The template with the card's values filled in; widgets read it next to mPassTpl, the
     * unfilled template.
     */
    private CloudCardModel mPass;
	private CloudCardModel mPassTpl;
	private Map<String, String> mMapData;
	private StyleModel mStyle;
    /**
     * Widgets collected while building the body and back side; onExistApp sets it to null,
     * applyToBodyView recreates it, and refreshBodyData skips a null list.
     */
    List<BaseWidget> unitsHolder = new ArrayList<BaseWidget>();
    /**
     * gmt_modify of the template from the last parse, -1 before any parse; compared with
     * UnitHolder.tplModifyTime to decide whether the body must be rebuilt.
     */
    private long mTplModifyTime = -1;
	/**
	 * The keyword parse in flight; while non-null, keywordParse starts no new one, and it is
	 * cleared when a link-service update is sent or handled.
	 */
	private KeyWordParse kwp = null;
	/**
	 * Set true by getCardExpandTitleRes and false on collapse; onResume broadcasts only while it
	 * is true.
	 */
	private boolean mIsExpand = false;
	/**
	 * Holds the last originKeyword seen by isKeywordNoChanged; setData and onCallback reset it to
	 * "" so a new non-empty keyword counts as changed.
	 */
	private String originContent = ""; // 保存一份原始content
	/**
	 * Set by buildGeneralPass; buildOtherFields reads it to leave out the secondary fields for
	 * thumbnail cards.
	 */
	private GeneralType mGeneralType;
	/**
	 * Set in applyToBodyView before the fields are built, so OperationField receives the current
	 * body view.
	 */
	private ViewGroup mCardBodyView;
	private CardObserver mCardObserver = null;

	public GenericCard(Context context, String cardid, String serviceid) {
		super(context, cardid, serviceid);
	}

    /**
     * Creates the observer once, so each register and unregister call uses the same instance; its
     * Handler binds to the looper of the thread that first calls this.
     */
    private CardObserver getCardObserver(){
    	if (mCardObserver == null){
    		mCardObserver = new CardObserver(new Handler());
    	}
    	return mCardObserver;
    }

    @Override
	/* 更新内存中数据，解析之类的 */
    public void onUpdateData() {
        // When nothing has been parsed yet, a background parse is started and this method runs
        // again after it; the synchronous steps below still run at once, and any exception from
        // them is logged and swallowed.
        try {
			if (mPass == null){
				new AsyncTask<Void, Void, Boolean>(){

					@Override
					protected Boolean doInBackground(Void... params) {
						return parseContent();
					}

					@Override
					protected void onPostExecute(Boolean result) {
						// A retry happens only when the parse succeeded and produced a pass; any
						// failure removes the card through deleteSelfAsyn.
						if (result && mPass != null){
							onUpdateData();
						}else{
	                		deleteSelfAsyn();
						}
					}}.executeOnExecutor(CachedThreadPool.instance().getExecutor());
			}
	        super.onUpdateData();

	        refreshHead();
            refreshBodyData();
        } catch (Exception e) {
            Log.e(TAG, "ex:", e);
        }
    }

    /**
     * Pushes the current mMapData and mStyle into each collected widget without rebuilding views;
     * used after data changes and by applyToBodyView when the template is unchanged.
     */
    private void refreshBodyData(){

        if (unitsHolder != null) {
            for (BaseWidget unit : unitsHolder){
                unit.onUpdateData(mMapData, mStyle);
            }
        }
    }

    /**
     * Reads the holder from the layout's tag and builds and tags one only on first use, so all
     * later calls for the same layout share it.
     */
    private ViewHolder getViewHolder(View layout) {
        ViewHolder holder = (ViewHolder) layout.getTag();

        if (holder == null) {

        	holder = new ViewHolder();

	        holder.logoIv = (ImageView) layout.findViewById(R.id.logo);
	        holder.logoTextTv = (TextView) layout.findViewById(R.id.logoText);
	        holder.secondLogoTextTv = (TextView) layout.findViewById(R.id.secondLogoText);
			holder.cardTitle = (FrameLayout) layout.findViewById(R.id.cardtitle);

			holder.head_label = (TextView)layout.findViewById(R.id.label);
			holder.head_value = (TextView)layout.findViewById(R.id.value);

            layout.setTag(holder);
        }

        return holder;
    }

    /**
     * In the now-fragment view, the card takes a background with pass_now_radius corners and shows
     * the template name; a missing template is logged, not thrown.
     */
    private void applyToNowFragment(View convertView){
    	TextView nameView = (TextView)convertView.findViewById(R.id.logo_text);

    	convertView.setBackground(getNowBg());

		if (nameView != null){
            try {
                nameView.setText(((CardData)mData).tplData.name);
            } catch (Exception ex) {
                Log.e(TAG, "ex:", ex);
            }
		}

    }

    /* 对卡片进行布局或填充数据 */
    @Override
    protected void applyTo(final View convertView) throws Exception {
		// Same deferred-parse pattern as onUpdateData; exceptions from the retried applyTo inside
		// onPostExecute are dropped without logging.
		if (mPass == null){
			new AsyncTask<Void, Void, Boolean>(){

				@Override
				protected Boolean doInBackground(Void... params) {
					return parseContent();
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (result && mPass != null){
						try {
							applyTo(convertView);
			            } catch (Exception e) {
						}
					}else{
                		deleteSelfAsyn();
					}
				}}.executeOnExecutor(CachedThreadPool.instance().getExecutor());
		}

    	super.applyTo(convertView);

		if (mNowFragment){
            applyToNowFragment(convertView);
	    }

		// Stored before the data check so collapse, expand and refreshStatus can find the layout
		// even when the pass is not yet usable.
		mCardLayout = convertView;
        if (mData != null && PassUtil.checkPassData(mPass)) {
			Resources res = mContext.getResources();

            int color;
			int bgColor = getSmallCardColor();
			// The heka service card turns on the inherited fireworks flag.
			if (getServiceId().equals("heka_s_0001")){
				mShowFireworksView = true;
			}
            refreshHead();
            ViewHolder holder = getViewHolder(mCardLayout);
            // Text colour follows the head background: a non-zero dark colour gets light text; 0
            // (no style colour) or a light colour gets heavy text.
            if (0 != bgColor && !ColorUtil.checkColorLight(bgColor)) {
                color = res.getColor(R.color.pass_smallcard_text_light);
            }else{
            	color = res.getColor(R.color.pass_smallcard_text_heavy);
            }
            holder.logoTextTv.setTextColor(color);
            holder.secondLogoTextTv.setTextColor(color);
            holder.head_label.setTextColor(color);
            holder.head_value.setTextColor(color);

            if (holder.cardTitle != null){
				holder.cardTitle.setBackgroundColor(getCardTitleColor());
            }
            refreshStatus();
        }

        return;
    }

	/**
	 * Parses synchronously on the calling thread when no style is loaded yet. The small-card
	 * colour wins over the background colour; with neither, or when parsing fails, the result is
	 * 0. For example, an empty small-card colour and a set background colour yield
	 * ColorUtil.getColor of the background colour.
	 */
	public int getSmallCardColor() {

		int bgColor = 0;

		if (mStyle == null)
			parseContent();

		if (mStyle != null) {
			if (!StringUtils.isEmpty(mStyle.getSmallCardColor())) {
				bgColor = ColorUtil.getColor(mStyle.getSmallCardColor());
			}else if (!StringUtils.isEmpty(mStyle.getBackgroundColor())){
				bgColor = ColorUtil.getColor(mStyle.getBackgroundColor());
			}
		}
		return bgColor;
	}

    /* 卡片折叠时调用，可更改布局样式 */
    @Override
    protected void onCollapseBigCard() {
    	// Collapsing switches the title to the collapsed drawable and unregisters the observer, so
    	// provider changes stop triggering syncs while collapsed.
    	mIsExpand = false;
    	View titleView = mCardLayout.findViewById(getCardTitleId());

		Drawable bgDrawable = getCardCollapseTitleRes();

		titleView.setBackground(bgDrawable);
    	mContext.getContentResolver().unregisterContentObserver(getCardObserver());
    }

    /* 卡被删除时调用 */
    @Override
    protected void onDelete() {
    	// Unregisters the observer so a deleted card no longer reacts to provider changes.
    	super.onDelete();
    	mContext.getContentResolver().unregisterContentObserver(getCardObserver());
    }

    /* 这里用来提供填充内填的数据、样式等等 */
    private void fillBackside() {
		// Builds the back side only once: if the container already has children, nothing is added.
		// Back field i is paired with the template's back field at the same index, so the template
		// needs at least as many back fields as the pass; otherwise the exception is logged and
		// the loop stops partway. Each unit is collected, so refreshBodyData updates back units as
		// well.
		try {
			final EVoucherInfoModel eVoucherInfo = mPass.getEvoucherInfo();
			final List<EInfoUnitModel> items = eVoucherInfo.getEinfo().getBackFields();
            LinearLayout container = (LinearLayout)m_viewBackside.findViewById(R.id.container);

            if (container.getChildCount() == 0){

                final InfoStyle style = PassUtil.buildBackStyle(mContext);

                int len = items.size();

                for(int i=0; i<len; i++){
                	final InfoUnit unit = new InfoUnit(mContext,
                    		items.get(i), mPassTpl.getEvoucherInfo().getEinfo().getBackFields().get(i));
                    unit.setmStyle(style);
                    unit.setTextarea(true);
                    unit.setBackUnit(true);
                    collect(unit);
                    container.addView(unit.getView());
                }

				InnerScrollView innerScrollView = (InnerScrollView) m_viewBackside.findViewById(R.id.inner_scrollview);
				// Links the back side's inner scroll view to the card's parent scroll view.
				innerScrollView.setParentScrollView(PassUtil.getParentScrollView(mCardLayout));
			}
        } catch (Exception e) {
        	Log.e(TAG, "ex:", e);
        }
	}

	/* 旋转后的背面布局，这里主要是用来填充数据之类的 */
	@Override
	protected void onRotateBacksideView() {
		Log.d(TAG, "onRotateBacksideView");
		fillBackside();
	}

	/**
	 * Collapsed title: both top and bottom corners use mycard_radius.
	 */
	private Drawable getCardCollapseTitleRes(){
		Resources res = mContext.getResources();
		final int radiusTop = res.getDimensionPixelSize(R.dimen.mycard_radius);
		final int radiusBottom;

    	radiusBottom = res.getDimensionPixelSize(R.dimen.mycard_radius);

    	Log.d(TAG, "collapse bottom radius:" + radiusBottom);

		return getCardTitleResource(radiusTop, radiusBottom);
	}

	/**
	 * Now-fragment background: all four corners use pass_now_radius.
	 */
	private Drawable getNowBg(){
		Resources res  = mContext.getResources();
		int radiusTop = res.getDimensionPixelSize(R.dimen.pass_now_radius);
		int radiusBottom = res.getDimensionPixelSize(R.dimen.pass_now_radius);

		return getCardTitleResource(radiusTop, radiusBottom);
	}

	/**
	 * Card colour from getSmallCardColor, falling back to pass_smallcard_bg_default when that
	 * yields 0.
	 */
	private int getCardTitleColor(){
		Resources res = mContext.getResources();
		int normalColor = 0;

		if (mStyle != null) {
			normalColor = getSmallCardColor();
		}

		if (0 == normalColor) {
			normalColor = res.getColor(R.color.pass_smallcard_bg_default);
		}

		return normalColor;
	}

	/**
	 * Builds a rounded rectangle filled and stroked in the card colour, falling back to the
	 * default colour when 0. The radii array holds x,y pairs for top-left, top-right, bottom-right
	 * and bottom-left, so the first four values round the top and the last four the bottom. The
	 * drawable is mutated before its radii are set.
	 */
	private Drawable getCardTitleResource(int radiusTop, int radiusBottom){
		Resources res = mContext.getResources();
		int strokeWidth = res.getDimensionPixelSize(R.dimen.card_title_stroke_width);
		int normalColor = 0;

		if (mStyle != null) {
			normalColor = getSmallCardColor();
		}

		if (0 == normalColor) {
			normalColor = res.getColor(R.color.pass_smallcard_bg_default);
		}

		GradientDrawable gd = new GradientDrawable();
		gd.setColor(normalColor);

        ((GradientDrawable) gd.mutate()).setCornerRadii(new float[]{
                radiusTop, radiusTop, radiusTop, radiusTop, radiusBottom,
                radiusBottom, radiusBottom, radiusBottom});

        gd.setStroke(strokeWidth, normalColor);

		return gd;
	}

	/**
	 * Beyond building the drawable, marks the card expanded; onExpandBigCard relies on this side
	 * effect.
	 */
	private Drawable getCardExpandTitleRes(){
    	mIsExpand = true;
		Resources res = mContext.getResources();
		int radiusTop = res.getDimensionPixelSize(R.dimen.mycard_radius);
		int radiusBottom = res.getDimensionPixelSize(R.dimen.mycard_radius);

    	Log.d(TAG, "expand, bottom radius:" + radiusBottom);

		return getCardTitleResource(radiusTop, radiusBottom);
	}

    /* 卡片展开时调用 */
    @Override
    protected void onExpandBigCard() {
		// Expanding sets the expanded title, watches LifeCardProvider.CONTENT_URI and its
		// descendants for changes, then checks keywords with isExpanded false, which starts a
		// keyword parse only when the keyword changed.
		View titleView = mCardLayout.findViewById(getCardTitleId());

		Drawable bgDrawable = getCardExpandTitleRes();

		titleView.setBackground(bgDrawable);
    	mContext.getContentResolver().registerContentObserver(LifeCardProvider.CONTENT_URI, true, getCardObserver());
    	keywordParse(false);
    }

    /*
     * 这里主要设置数据及样式等信息
     * 比如通用卡片，需要获取某个Json字段内容信息，设置到卡片布局中
     */
	@Override
	public boolean setData(Object data) {
		// Resets the stored keyword so the next keyword check treats the keyword as new. A card
		// without a template gets the built-in heka template with tpl_id "1001" when its service
		// is heka_s_0001; any other service without a template makes this return false.
		boolean result = true;
	    super.setData(data);
		resetOriginContent();
		final CardData cardData = (CardData)mData;

		if (cardData.tplData == null){
			// heka 卡片使用内置模板
			if (cardData.service_id.equals("heka_s_0001")){
				cardData.tpl_id = "1001";
				TemplateData tpl = new TemplateData();
				tpl.content = PassHelper.getHekaTPL();
				cardData.tplData = tpl;
			}else{
				Log.e(TAG, "card no tpl, service id:" + cardData.service_id + ",tpl_id:" + cardData.tpl_id);
				result = false;
			}
		}

		return result;
	}

	/**
	 * Runs both on the executor and synchronously from getSmallCardColor. mPassTpl keeps the raw
	 * template, and mPass is the template filled from the flattened card content, so widgets
	 * receive both. Any Throwable yields false. Fields assigned before the failure keep their new
	 * values.
	 */
	private boolean parseContent(){

		boolean result = false;

		final CardData data = (CardData)mData;
		final String serviceId = data.service_id;

		try {

			String str = GsonUtil.toJson(data);
			Log.d(TAG, "parseContent card data:" + str + ",service id:" + data.card_id);

			final TemplateData tpl = data.tplData;

	    	// Recorded before parsing, so it is updated even when parsing then fails.
	    	mTplModifyTime = tpl.gmt_modify;

			final String tplContent = tpl.content;

			Log.d(TAG, "parseContent tplcontent:" + tpl.content);

			// The template JSON is parsed twice: once unchanged into mPassTpl, and once after
			// syncTemplate fills it with values from the flattened content map, into mPass.
			mPassTpl = GsonUtil.fromJson(tplContent, CloudCardModel.class);
			mMapData = ParseUtils.parseSimpleMapFromComplexJson(data.content);
			final String passStr = ParseUtils.syncTemplate(tplContent, mMapData).toString();
			Log.d(TAG, "data content:" + data.content);
			Log.d(TAG, "passcontent:" + passStr);
			Log.d(TAG, "tpl:" + GsonUtil.toJson(tpl));
			mPass = GsonUtil.fromJson(passStr, CloudCardModel.class);
			mStyle = mPass.getStyle();
			result = true;

		} catch (ParseException e) {
			Log.e(TAG, "serviceid:" + serviceId + ",ParseException:", e);
		} catch (Throwable e) {
			Log.d(TAG, "Throwable:", e);
		}

		return result;
	}

	@Override
	protected void refreshStatus() {
		// Shows only the first head field; an empty label or value hides its view, and an empty
		// head-field list leaves both views unchanged.
		if (mData == null || mCardLayout == null || !PassUtil.checkPassData(mPass))
			return;

		try {
			ViewHolder holder = getViewHolder(mCardLayout);

			List<EInfoUnitModel> infos = mPass.getEvoucherInfo().getEinfo().getHeadFields();

			if (null != infos && infos.size() > 0) {
				EInfoUnitModel info = infos.get(0);

				if (!StringUtils.isEmpty(info.getLabel())) {
					holder.head_label.setText(info.getLabel());
					holder.head_label.setVisibility(View.VISIBLE);
				} else {
					holder.head_label.setVisibility(View.GONE);
				}

				if (!StringUtils.isEmpty(info.getValue())) {
					holder.head_value.setText(info.getValue());
					holder.head_value.setVisibility(View.VISIBLE);
				} else {
					holder.head_value.setVisibility(View.GONE);
				}
			}

		} catch (Exception ex) {
			Log.d(TAG, "ex:", ex);
		}
	}

	@Override
	public void onEnterApp() {
		super.onEnterApp();
		// Refreshes the head label and value whenever the app is entered.
		refreshStatus();
	}

	/* 程序退出时调用 */
	@Override
	public void onExistApp() {
		Log.d(TAG, "onExistApp");
    	// Stops observing the provider and drops the widget list; applyToBodyView creates a new
    	// list on the next build.
    	mContext.getContentResolver().unregisterContentObserver(getCardObserver());
    	unitsHolder = null;
	}

	/* 把卡片内容布局好之后添加到大卡片布局中 */
	@Override
	public void applyToBodyView(final View bodyView) throws Exception {
		// Same deferred-parse pattern as applyTo, except that exceptions from the retry are
		// logged.
		if (mPass == null){
			new AsyncTask<Void, Void, Boolean>(){

				@Override
				protected Boolean doInBackground(Void... params) {
					return parseContent();
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (result && mPass != null){
						try {
							applyToBodyView(bodyView);
			            } catch (Exception e) {
			            	Log.e(TAG, "ex:", e);
						}
					}else{
                		deleteSelfAsyn();
					}
				}}.executeOnExecutor(CachedThreadPool.instance().getExecutor());
		}

		if (null != bodyView && mData != null && PassUtil.checkPassData(mPass)) {
            mCardBodyView = (ViewGroup)bodyView;
			final CardMessagesLinearLayout msgView = (CardMessagesLinearLayout) bodyView
					.findViewById(getCardMessagesId());
            int cnt = msgView.getChildCount();
            UnitHolder holder = (UnitHolder)bodyView.getTag();

            // A body that already has message views and a UnitHolder tag is reused when its
            // template modify time equals the current one: it adopts that holder's widget list and
            // only refreshes data. A different time, such as a template edited since the body was
            // built, falls through to a full rebuild.
            if (cnt > 0 && holder != null) {
            	Log.d(TAG, "bodyview inited");
            	if (mTplModifyTime == holder.tplModifyTime){
	            	Log.d(TAG, "update data only");
	                unitsHolder = holder.unitsHolder;
            		refreshBodyData();
            		return;
            	}else{
            		Log.d(TAG, "tpl need to update, re build body view");
            	}
            }

            // Clears both the views and the widget list before rebuilding, so widgets from the
            // previous build are not updated or shown twice.
            msgView.removeAllViews();
            if (unitsHolder == null) {
                unitsHolder = new ArrayList<BaseWidget>();
            }
            unitsHolder.clear();

			final EVoucherInfoModel eVoucher = mPass.getEvoucherInfo();
			PassType type = eVoucher.getType();

			// Coupons, event tickets and general passes share the general layout; boarding passes
			// get their own; any other type leaves the message area empty but still gets the
			// background and tag below.
			switch (type) {
			case coupon:
			case eventTicket:
			case general:
                buildGeneralPass(msgView);
				break;
			case boardingPass:
                buildBoardingPass(msgView);
				break;
			default:
				break;
			}
			Resources res = mContext.getResources();
			final int strokeWidthNormal = res
					.getDimensionPixelSize(R.dimen.card_title_stroke_width);
			final int bottomRadius = res
					.getDimensionPixelSize(R.dimen.mycard_radius);

			// The body uses the style's background colour only, not the small-card colour, with 0
			// falling back to the default; its top corners are square and its bottom corners use
			// mycard_radius, so it joins the title above it.
			int normalColor = 0;
			if (mStyle != null) {
				normalColor = ColorUtil.getColor(mStyle.getBackgroundColor());
			}

			if (0 == normalColor) {
				normalColor = res.getColor(R.color.pass_smallcard_bg_default);
			}

			GradientDrawable gd = new GradientDrawable();
			gd.setColor(normalColor);

			gd.setCornerRadii(new float[] { 0f, 0f, 0f, 0f,
					bottomRadius, bottomRadius, bottomRadius, bottomRadius });

			gd.setStroke(strokeWidthNormal, normalColor);

			bodyView.setBackground(gd);

			holder = new UnitHolder();
			holder.tplModifyTime = mTplModifyTime;
			// The tag keeps a separate copy of the list, so clearing unitsHolder in a later
			// rebuild does not empty the tag's list.
			holder.unitsHolder = new ArrayList<BaseWidget>(unitsHolder);

			bodyView.setTag(holder);
		}

	}

	/**
	 * The remaining fields are added only when the boarding field yields a view; any exception is
	 * logged and stops the build.
	 */
	private void buildBoardingPass(ViewGroup msgView){
        try {
        	BoardingField primaryFields = new BoardingField(mContext, mPass, mPassTpl);

    		/** 主要横条显示， */
    		RelativeLayout view = (RelativeLayout) primaryFields.getView();
     		if (null != view) {
                msgView.addView(view);
         		buildOtherFields(msgView);
     		}
        }catch (Exception e){
        	Log.e(TAG, "ex:", e);
        }
	}

	/**
	 * The primary field is chosen by precedence: a non-empty strip gives the trip layout, else a
	 * non-empty thumbnail gives the thumbnail layout, else the title layout. Each branch then adds
	 * the shared lower fields.
	 */
	private void buildGeneralPass(ViewGroup msgView){
		final EVoucherInfoModel eVoucher = mPass.getEvoucherInfo();
		String strip = eVoucher.getEinfo().getStrip();
        String thumbnail = eVoucher.getEinfo().getThumbnail();

		if (!StringUtils.isEmpty(strip)){
			mGeneralType = GeneralType.trip;

			StripField primaryFields = new StripField(mContext, mPass, mPassTpl);
            LinearLayout primaryView = (LinearLayout)primaryFields.getView();
            ViewGroup.LayoutParams lp = primaryView.getLayoutParams();
            Log.d(TAG, "primary height:" + lp.height);
            msgView.addView(primaryView);
            collect(primaryFields);

			buildOtherFields(msgView);
		}else if (!StringUtils.isEmpty(thumbnail)){
			mGeneralType = GeneralType.thumbnail;
			ThumbnailField primaryFields = new ThumbnailField(mContext, mPass, mPassTpl);
			primaryFields.setmCollector(this);
			addField(msgView, primaryFields);
			collect(primaryFields);

			buildOtherFields(msgView);
		}else{
			mGeneralType = GeneralType.title;
			TitlePrimaryField primary = new TitlePrimaryField(mContext, mPass, mPassTpl);
			primary.setmCollector(this);
			addField(msgView, primary);

			buildOtherFields(msgView);
		}

	}

	/**
	 * Fields are added in the order secondary (omitted for thumbnail cards), third, auxiliary and
	 * operation; the operation field is created first but added last. Each info field pairs the
	 * pass's list with the template's list of the same kind.
	 */
	private void buildOtherFields(ViewGroup msgView){
        InfoField secondary, third, auxiliary;
        final EVoucherInfoModel eVoucher = mPass.getEvoucherInfo();
        final EVoucherInfoModel eVoucherTpl = mPassTpl.getEvoucherInfo();

        OperationField operationFields = new OperationField(mContext, mPass, mPassTpl);
        operationFields.setmCollector(this);
		operationFields.setmCardBodyView(mCardBodyView);

		if (!GeneralType.thumbnail.equals(mGeneralType)){
	        secondary = getInfoField(
	        		eVoucher.getEinfo().getSecondaryFields(),
	        		eVoucherTpl.getEinfo().getSecondaryFields());
	        addField(msgView, secondary);
		}

        third = getInfoField(
        		eVoucher.getEinfo().getThirdFields(),
        		eVoucherTpl.getEinfo().getThirdFields());

        auxiliary = getInfoField(
        		eVoucher.getEinfo().getAuxiliaryFields(),
        		eVoucherTpl.getEinfo().getAuxiliaryFields());


        addField(msgView, third);
        addField(msgView, auxiliary);
        addField(msgView, operationFields);
	}

	/**
	 * Fields without a view are skipped, so empty sections add nothing to the layout.
	 */
	private void addField(ViewGroup msgView, BaseField field){
		View view = field.getView();

		if (null != view) {
            msgView.addView(view);
		}
	}

	/**
	 * Wraps one pass/template pair of field lists in an InfoField that reports its widgets back
	 * through collect.
	 */
	private InfoField getInfoField(List<EInfoUnitModel> models, List<EInfoUnitModel> modelsTpl){
		InfoField field = new InfoField(mContext, mPass, mPassTpl);
		field.setmModels(models);
		field.setmModelsTpl(modelsTpl);
		field.setmCollector(this);

		return field;
	}

	@Override
    protected int getCardTitleId() {
		return R.id.cardtitle;
	}

	@Override
    protected int getCardMessagesId() {
		return R.id.cardMessages;
	}

	@Override
    protected int getCardStatusTextId() {
		return R.id.headFields;
	}

	@Override
    protected int getCardStatusImageId() {
		return R.id.rotate_img;
	}

	@Override
    protected int getCardBacksideId() {
		return R.id.backsideview;
	}

	@Override
    protected int getCardBacksideDeleteId() {
		return R.id.card_backside_delete;
	}

	@Override
    protected int getCardBodyLayoutId() {
		return R.layout.pass_card_generic_big_body;
	}

	@Override
    protected int getCardLayoutId() {
		return R.layout.pass_card_generic_big;
	}

	/**
	 * Returns 0 because this class sets the title backgrounds itself through drawables in
	 * onExpandBigCard and onCollapseBigCard.
	 */
	@Override
	protected int getCardExpandTitleResource() {
		return 0;
	}

	@Override
	protected int getCardCollapseTitleResource() {
		return 0;
	}

	/**
	 * Called by fields given this collector and by fillBackside; adds to whatever list unitsHolder
	 * currently holds.
	 */
	@Override
	public void collect(BaseWidget unit) {
		unitsHolder.add(unit);
	}

	/**
	 * Runs the link-service update and clears kwp so a later keywordParse may start a new parse.
	 */
	private void handleMessage(Message msg) {
		Log.d(TAG, "handleMessage msg:" + msg);
		switch (msg.what) {
		case UPDATE_LINKSERVICE:
			linkServiceUpdate();
			kwp = null;
			break;
		}
	}

	/**
	 * Holds the card through a WeakReference and drops messages once the card has been collected;
	 * setFlowCard replaces the reference only when none is live.
	 */
	class MyHandler extends Handler {

		WeakReference<GenericCard> mObject;

		void setFlowCard(GenericCard object) {
			if (mObject == null || mObject.get() == null) {
				mObject = new WeakReference<GenericCard>(object);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (mObject == null || mObject.get() == null) {
				return;
			}
			mObject.get().handleMessage(msg);
		}

	}

	/**
	 * Re-reads the card detail when the provider content changes, at most once per 3-second window
	 * measured from the last accepted change.
	 */
	private final class CardObserver extends ContentObserver{

		long mLastClickTime;

		public CardObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// 3 秒内的重复变更不再同步
			if (SystemClock.elapsedRealtime() - mLastClickTime < 3000L){
				return;
			}

			// Updated only for accepted changes: with changes at 10000 ms, 11500 ms and 13100 ms,
			// the first syncs, the second is ignored and the third syncs.
			mLastClickTime = SystemClock.elapsedRealtime();

			Log.d(TAG, "change:" + uri.toString());

		    syncCardDetail();
		}
	}

	/**
	 * Starts an asynchronous local query for this card; the result arrives in onCallback.
	 */
	private void syncCardDetail(){
		CardManager.getInstance().queryLocalCardDetailByID(mCardId, mServiceId, this);
	}

	@Override
	public void onCallback(Object result) {
		Log.d(TAG, "onCallback result:" + result);
		try {
			String json = (String) result;
			JSONObject obj = new JSONObject(json);
			CardData data = CardData.transferTo(obj);
			CardBusiness.transform(mContext, data);
			final CardData cardData = CardData.transferTo(data.toJSONObject());
			String cardID = cardData.card_id;

			if (!getCardID().equals(cardID)) {
				return;
			}
			((CardData) mData).title = cardData.title;
			((CardData) mData).content = cardData.content;
			resetOriginContent();
			parseContent();
			onUpdateData();
			keywordParse(true);
		} catch (JSONException e) {
			Log.e(TAG, "onCallback JSONException:", e);
		}
		String name = getCardID();
		CardManager.getInstance().unRegisterListener(name, null);
	}

    /**
     * The logo is trimmed and loaded at "60x60" on the UI thread through runOnUiThread, which
     * needs mContext to be an Activity; the second logo text is hidden when empty.
     */
    private void refreshHead(){
        ViewHolder holder = getViewHolder(mCardLayout);
        final String logo = mPass.getEvoucherInfo().getEinfo().getLogo();

        if (!StringUtils.isEmpty(logo)){
             ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String log = logo.trim();
                        ImgLoader.getInstance().display(log, holder.logoIv, "60x60");
                    }
                });
      	    }

       	holder.logoTextTv.setText(mPass.getEvoucherInfo().getEinfo().getLogoText());
       	String secondLogoValue = mPass.getEvoucherInfo().getEinfo().getSecondLogoText();

        if (!StringUtils.isEmpty(secondLogoValue)){
            holder.secondLogoTextTv.setText(secondLogoValue);
            holder.secondLogoTextTv.setVisibility(View.VISIBLE);
        }else{
            holder.secondLogoTextTv.setVisibility(View.GONE);
        }
    }

	@Override
	public void onError(String error) {
	}

	/**
	 * Delegates to onShowLinkService, logging the card content before and after.
	 */
	public void linkServiceUpdate() {
		Log.d(TAG, "linkServiceUpdate + content:" + ((CardData)mData).content);

		onShowLinkService();

		Log.d(TAG, "linkServiceUpdate - content:" + ((CardData)mData).content);
	}


	public void sendMsgToUpdateLinkService(){
		// A new handler binds to the calling thread's looper; kwp is cleared here and again when
		// the message is handled.
		MyHandler handler = new MyHandler();
		handler.setFlowCard(this);
		handler.sendEmptyMessage(UPDATE_LINKSERVICE);
		kwp = null;
	}

	/**
	 * Runs only while the link service is shown. Without keyword_parse equal to "y", or with an
	 * unchanged keyword, an expanded call sends a link-service update. A changed keyword starts
	 * one KeyWordParse unless one is already in flight. For example, after setData a keyword "abc"
	 * counts as changed; a second call with "abc" counts as unchanged.
	 */
	public void keywordParse(boolean isExpanded) {

		if (!mLinkServiceShow) {
			return;
		}

		Log.d(TAG, "keywordParse isExpanded:" + isExpanded);

		JSONObject content = (JSONObject)JsonUtils.getJson(((CardData)mData).content, 0);

		String kwpFlag = JsonUtils.getString(content, "keyword_parse");

		if (!"y".equals(kwpFlag)) {
			// 标志没有
			if (isExpanded) {
				sendMsgToUpdateLinkService();
			}
		} else {
			// 查看数据是否变化
			if (isKeywordNoChanged(content)) {
				if (isExpanded) {
					sendMsgToUpdateLinkService();
				}
			} else {
				Log.d(TAG, "keywordParse isKeywordNoChanged true");

				if (kwp == null) {
					kwp = new KeyWordParse();
					kwp.execute(CardManager.getInstance().getHomeContext(),
							"keywordParse",
							JsonUtils.getString(content, "originKeyword"),
							new KeywordParseCallback(this, mContext));
				}
			}
		}
	}

	/**
	 * Besides comparing, stores a changed keyword, so two checks in a row with the same keyword
	 * give false then true; a missing keyword reads as "" and matches the reset state.
	 */
	private boolean isKeywordNoChanged(JSONObject content) {
		String keyword = JsonUtils.getString(content, "originKeyword", "");
		boolean ret = false;
		if (!originContent.equals(keyword)) {
			originContent = keyword;
		} else {
			ret = true;
		}
		return ret;
	}

	private void resetOriginContent() {
		originContent = "";
	}

	@Override
	protected int getNowFragmentCardLayout() {
		return R.layout.now_general;
	}

    @Override
    public void onResume() {
        // While the card is expanded, resuming broadcasts CARD_RESUME with the card and service
        // ids.
        super.onResume();

    	if (mIsExpand){
	        Log.d(TAG, "send broadcard card resume, cardid:" + ((CardData) mData).card_id);
			Intent i = new Intent();
			i.setAction("com.yunos.lifecard.action.CARD_RESUME");
			i.putExtra("card_id", ((CardData) mData).card_id);
			i.putExtra("service_id", ((CardData) mData).service_id);
			mContext.sendBroadcast(i);
        }
    }
}
