/*
 * Fills a hint card's recycled view from a pass template and the current message data, and handles
 * taps on it. applyTo empties the shared touch-action list, paints the background, then renders
 * the head, primary and operation areas in that order, and finally appends an "ignore" action. The
 * primary area may add a jump action to that list, and showMoreDialog turns the list into the menu
 * whose selected index maps back into it. Deleting runs a content-provider delete on a background
 * thread, and any open menu is dismissed on resume or app exit.
 */
package com.yunos.lifecard.now.hintcards;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.tag.html.Html;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.tips.field.EInfoLifeCardUnitModel;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.ColorConfig;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.widget.MoreView;
import com.yunos.lifecard.widget.TipAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HintTPLBCard extends HintBase implements View.OnClickListener{	
	private static final String TAG = HintTPLBCard.class.getSimpleName();	
	/**
	 * Actions offered by the more-menu, in menu order: at most a primary-field jump entry followed
	 * by the delete entry.
	 */
	private List<OnTouchTag> touchList = new ArrayList<OnTouchTag>();
	
	/**
	 * Current more-menu, kept so onResume and onExistApp can dismiss it and drop the reference.
	 */
	private TipAlertDialog mDialog;	

	public HintTPLBCard(Context context, String cardid, String serviceid, LifeMsgModel data) {
		super(context, cardid, data);
	}

	@Override
	public void applyTo(View convertView) throws Exception {
		Log.d(TAG, "applyTo.subData: " + mSubData.toString());
		Log.d(TAG, "applyTo.subData.dataId: " + mSubData.getDataId());

		// The same card can be applied to a view again, so the old actions are cleared; otherwise
		// jump and delete entries would pile up across renders.
		touchList.clear();
		
		// Primary must run before operation, because the refresh button is hidden when the link
		// container that renderPrimaryFields fills is left empty.
		renderCardMsgBg(convertView);
		renderHeadFields(convertView);
		renderPrimaryFields(convertView);
		renderOperationFields(convertView);
		
		// Added last so it follows any jump entry; showMoreDialog relies on the jump entry being
		// at index 0.
		OnTouchTag tag = new OnTouchTag();
		tag.type = "delete";
		tag.name = mContext.getResources().getString(R.string.ignore_card);
		touchList.add(tag);
	}
	
	/**
	 * Paints the message area a solid colour taken from getCardBackgroundColor, and is skipped
	 * when the layout has no such view.
	 */
	private void renderCardMsgBg(View convertView){
		View cardMsgView = convertView.findViewById(R.id.hint_cardMessages);
		if(cardMsgView != null){
			GradientDrawable gdDefault = new GradientDrawable();
			gdDefault.setColor(ColorUtil.getColor(getCardBackgroundColor()));
			cardMsgView.setBackground(gdDefault);
		}
	}
	
	@Override
	public void renderHeadFields(View convertView){
		Log.d(TAG, "renderHeadFields mPassTpl:" + GsonUtil.toJson(mPassTpl));

		// Any failure here, such as a missing child view, is only logged, so the rest of the card
		// still renders without a head.
		try{
			EVoucherInfoModel evoucherInfo = mPassTpl.getEvoucherInfo();
			if(evoucherInfo != null){
				EInfoModel einfo = evoucherInfo.getEinfo();
				if(einfo != null){
					// Stays null when the template has no style; both text colours look up key
					// "ltc" in it and fall back to their ColorConfig defaults.
					Map<String, Object> more = null;
					StyleModel styleModel = mPassTpl.getStyle();
					if(styleModel != null){
						more = styleModel.getMore();
					}
					
					View titleLayout = convertView.findViewById(R.id.hint_title_layout);
					Log.d(TAG,"renderHeadFields titleLayout:" + titleLayout);
					if(titleLayout != null){
						//logo
						ImageView logoView = (ImageView)titleLayout.findViewById(R.id.logo);
						displayImage(einfo.getLogo() ,logoView);
						
						//logotext
						TextView logoTextView = (TextView)titleLayout.findViewById(R.id.logoText);
						String logoText = einfo.getLogoText();
						if(StringUtils.isEmpty(logoText)){
							logoTextView.setVisibility(View.GONE);
						} else {
							logoTextView.setVisibility(View.VISIBLE);
							logoTextView.setText(einfo.getLogoText());
						}
						Utils.setTextColor(logoTextView, Utils.getStringFromMap(more, "ltc"), ColorConfig.getColor("tip_now_logotext_color"));
						
						//secondlogotext
						TextView secondLogoTextView = (TextView)titleLayout.findViewById(R.id.secondLogoText);
						String subLogoText = einfo.getSecondLogoText();
						if(StringUtils.isEmpty(subLogoText)){
							secondLogoTextView.setVisibility(View.GONE);
						} else {
							secondLogoTextView.setVisibility(View.VISIBLE);
							secondLogoTextView.setText(einfo.getSecondLogoText());
						}
						// The second logo text reads the same "ltc" key, so one style value
						// colours both texts.
						Utils.setTextColor(secondLogoTextView, Utils.getStringFromMap(more, "ltc"), ColorConfig.getColor("tip_now_secondlogotext_color"));
					}
				}
			}
		} catch(Exception e){
			Log.e(TAG, "renderHeadFields.exception:", e);
		}
	}

	@Override
	public void renderPrimaryFields(View convertView){
		// Only the first primary field is shown. Unlike the head, nothing here is caught, so a
		// missing view escapes to applyTo.
		View fieldsView = convertView.findViewById(R.id.hint_primary_fields);
		EVoucherInfoModel evoucherInfo = mPassTpl.getEvoucherInfo();
		if(evoucherInfo != null){
			EInfoModel einfo = evoucherInfo.getEinfo();
			if(einfo != null){
				List<EInfoUnitModel> fields = einfo.getPrimaryFields();
				if(fields != null && fields.size() != 0){
					EInfoLifeCardUnitModel model = new EInfoLifeCardUnitModel(fields.get(0));
					String label = model.getLabel();
					// An empty label hides the whole area and returns before the link card and
					// touch tag are set up, so the menu gets no jump entry.
					if(StringUtils.isEmpty(label)){
						fieldsView.setVisibility(View.GONE);
						return;
					}
					//bg
					String bgUrl = model.getPicUrl("bg");
					Log.d(TAG, "renderPrimaryFields bgUrl:" + bgUrl);
					if(!StringUtils.isEmpty(bgUrl)){
						ImageView bgView = (ImageView)convertView.findViewById(R.id.hint_bg);
						if(bgView != null){
							displayImage(bgUrl, bgView);
						}
					}
					
					fieldsView.setVisibility(View.VISIBLE);
					//label 
					Log.d(TAG, "renderPrimaryFields label:" + label);
					// The label is parsed as HTML, scaled by the screen density.
					Spanned spanned = Html.fromHtml(mContext.getResources().getDisplayMetrics().density, label);
					Log.d(TAG, "renderPrimaryFields spanned:" + spanned);
					((TextView)fieldsView.findViewById(R.id.label)).setText(spanned);
				
					//icon
					ImageView iconView = (ImageView)fieldsView.findViewById(R.id.icon);
					String iconUrl = model.getIcon();
					Log.d(TAG, "renderPrimaryFields iconUrl:" + iconUrl);
					if(StringUtils.isEmpty(iconUrl)){
						iconView.setVisibility(View.GONE);
					} else {
						// Clearing first keeps a recycled view from showing the previous card's
						// icon while the new one loads.
						iconView.setImageDrawable(null);
						displayImage(iconUrl, iconView);

						iconView.setVisibility(View.VISIBLE);					
					}
					
					//link card
					ViewGroup linkContainer = (ViewGroup)convertView.findViewById(R.id.link_container);
					if (null != linkContainer) {
						// A view can have only one parent, so the linked card's view is detached
						// from any earlier container before being added here; addView would throw
						// otherwise.
						linkContainer.removeAllViews();
						if (null != m_linkCard) {
							View vLink = m_linkCard.getView(mContext);
							ViewGroup parent = (ViewGroup) vLink.getParent();
							if (null != parent)
								parent.removeView(vLink);
							linkContainer.addView(vLink);
							linkContainer.setVisibility(View.VISIBLE);
						} else {
							// With no linked card, both the container and its refresh button are
							// hidden.
							linkContainer.setVisibility(View.GONE);
							View btnRefresh = convertView.findViewById(R.id.btn_linkservice_refresh);
							if (null != btnRefresh) {
								btnRefresh.setVisibility(View.GONE);
							}
						}
					}
					
					OnTouchTag tag = new OnTouchTag();
					tag.type = model.getType();
					
					// A "text" field is not clickable and adds no jump entry, so the menu shows
					// only the ignore item.
					if ("text".equals(tag.type)) {
						fieldsView.setTag(null);
						fieldsView.setOnClickListener(null);
						return;
					}
					// The tag is added before its fields are set; the list holds the same object,
					// so the later assignments still reach the menu.
					touchList.add(tag);
					tag.url = model.getValueByKey("weblink");
					tag.scheme_url = model.getValueByKey("deeplink");
					tag.name = mContext.getResources().getString(R.string.hint_jump);
				
					fieldsView.setTag(tag);
					fieldsView.setOnClickListener(this);
					return;
				}
			}
		}
		
		// Reached when the template has no voucher info, no einfo or no primary fields.
		fieldsView.setVisibility(View.GONE);
		fieldsView.setOnClickListener(null);
	}
	
	@Override
	public void renderOperationFields(View convertView){
		Log.d(TAG, "renderOperationFields...convertView: " + convertView);
		View vRefreshll = convertView.findViewById(R.id.btn_linkservice_refresh);
		Log.d(TAG, "renderOperationFields...vRefreshll: " + vRefreshll);

		// Refresh is offered only when there is more than one sub-data item, and it is hidden
		// again below if the link container is empty.
		if(getSubDataCount() == 1) {
			vRefreshll.setVisibility(View.GONE);
		} else {
			vRefreshll.setVisibility(View.VISIBLE);
		}
		
		ViewGroup linkContainer = (ViewGroup)convertView.findViewById(R.id.link_container);
		if (null != linkContainer && 0 == linkContainer.getChildCount()) {
			vRefreshll.setVisibility(View.GONE);
		}
		// Listeners are attached even when the button is hidden.
		vRefreshll.setOnClickListener(this);
		convertView.findViewById(R.id.more).setOnClickListener(this);
	}
	
	@Override
	public void onClick(final View view) {
		Log.d(TAG, "onClick view:" + view);
		switch(view.getId()){
		// A related card jumps to the related card id in scene "now"; otherwise the tag set by
		// renderPrimaryFields supplies the links.
		case R.id.hint_primary_fields:
			ctrlDetailClicked("detail");
			if(relCardFlag){
                jump2card(mSubData.getRelId(), "now");
			} else {
				Object obj = view.getTag();
				if(obj instanceof OnTouchTag){
					OnTouchTag tag = (OnTouchTag)obj;
					startActivity(mContext, tag.url, tag.scheme_url);
				}
			}
			break;
		case R.id.more:
			ctrlDetailClicked("cardmenu");
			showMoreDialog(view);
			break;
		case R.id.btn_linkservice_refresh:
			// Tracking and the refresh run only after the animation reports back; an error does
			// nothing.
			Utils.startRefreshAnimation(view, new CallbackListener() {

				@Override
				public void onCallback(Object result) {
					ctrlDetailClicked("refresh");
					doClickRefresh(view);
				}

				@Override
				public void onError(String msg) {
					
				}
				
			});
			break;
		default:
			Log.d(TAG, "Unimplemented view id: " + view.getId());
			break;
		}
	}
	
	@Override
	public void showMoreDialog(final View view) {
		if(view instanceof MoreView){
			((MoreView) view).startAnimation(null);
		}
		
		// Without a related card, the first entry is dropped. For example, [jump, delete] becomes
		// [delete], so only ignore is offered.
		if(!relCardFlag && touchList.size() > 1){
			touchList.remove(0);
		}
		
		int len = touchList.size();
		// Items follow touchList order, so the dialog's which index selects the matching tag.
		String[] items = new String[len];
		for(int i = 0; i < len; i++){
			items[i] = touchList.get(i).name;
		}
		mDialog = new TipAlertDialog.Builder(view.getRootView().getContext())
				.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						OnTouchTag tag = touchList.get(which);
						Log.d(TAG, "showMoreDialog onClick tag:" + tag);
						if(tag != null){
							if("jump".equals(tag.type)){
								ctrlDetailClicked("detail");
								if(relCardFlag){
                                    jump2card(mSubData.getRelId(), "now");
								} else {
									startActivity(mContext, tag.url, tag.scheme_url);
								}
							} else if ("delete".equals(tag.type)){
								ctrlDetailClicked("ignore");
								deleteSelfAsyn();
							}
						}
						dialog.dismiss();
					}
				}).create();

        // Stops the more-button animation started above whenever the menu closes, however it is
        // closed.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.clearAnimation();
            }
        });

		// The menu is placed at a screen position worked out from the tapped view.
		int[] loc = Utils.getMoreDlgLoc(mContext, view);
		mDialog.show(loc[0], loc[1]);
	}

	/**
	 * Tries the deep link first and falls back to the web link only if that launch fails.
	 */
	private void startActivity(Context context, String url, String scheme_url){
		if(!Utils.startActivitySafely(context, scheme_url)){
			Utils.startActivitySafely(context, url);
		}
	}
	
	/**
	 * Reports an action together with its style, the sub-style and the message's scene id.
	 */
	private void ctrlDetailClicked(String action){
		TrackUtil.ctrlClicked(action,
				"keystyle=now",
				"substyle=" + getSubStyle(),
				"scene=" + mSubData.getgId());
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		// A failed load leaves the image empty rather than showing a stale bitmap.
		if(view instanceof ImageView){
			((ImageView)view).setImageBitmap(null);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {		
		super.onLoadingComplete(imageUri, view, loadedImage);	
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
	
	@Override
	public void deleteSelfAsyn(){
		super.deleteSelfAsyn();
		new AsyncTask<Object, Object, Object>(){

			@Override
			protected Object doInBackground(Object... params) {
				try{
					int rawId = mContext.getContentResolver().delete(Uri
							.parse("content://com.yunos.lifecard/msg"), "sceneEventId=?", new String[]{mSubData.getSceneEventId()});
					// Logs the number of deleted rows.
					Log.e(TAG, "deleteSelfAsyn rawId:" + rawId);
				}catch(Exception e){
					Log.e(TAG, "deleteSelfAsyn", e);
				}
				return null;
			}
		}.execute();
	}

	@Override
	public void onResume(View view){
		super.onResume(view);
		if(mDialog != null){
			Log.d(TAG, "onResume:dissmis dialog");
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**
	 * Same dismissal as onResume, for when the app is left.
	 */
	public void onExistApp(){
		if(mDialog != null){
			Log.d(TAG,"onExistApp:dissmis dialog");
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	@Override
	public void resetData(LifeMsgModel object){
		super.resetData(object);
	}

	@Override
	public void setCardDividingLine(View view, boolean show) {
		if(view != null){
			View dividingView = view.findViewById(R.id.tip_bottom_dividing_line);
			if(dividingView != null){
				dividingView.setVisibility(show?View.VISIBLE:View.GONE);
			}
		}
	}

	@Override
	protected int getCardLayoutId() {
		// Inflated layout for this card type.
		return R.layout.hint_b_big;
	}
}
