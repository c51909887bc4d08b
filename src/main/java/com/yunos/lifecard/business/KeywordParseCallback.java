/*
 * Receives keyword results from JavaScript and merges them into a card's JSON content. success
 * parses the result and adds the card's valueInfo as originContent. It writes the result under
 * sms_keyword into the stored provider row through updateContent, then stores the same merged JSON
 * in the in-memory CardData. A GenericCard is told to refresh its link service after every call,
 * even when the result is empty or unparsable. getContact is a separate lookup of contact names
 * inside message text.
 */
package com.yunos.lifecard.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.JavascriptInterface;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.pass.GenericCard;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import org.json.JSONObject;

public class KeywordParseCallback {
	public static final String TAG=KeywordParseCallback.class.getSimpleName();
	private Context mContext;
	private Card mCard;
	private CardData mData;

	public KeywordParseCallback(Card card, Context context){
		mCard = card;
		mData = (CardData) card.getData();
		mContext = context;
	}

	@JavascriptInterface
	public void success(String result) {
		Log.d(TAG, "success result:" + result);
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject contentdata = new JSONObject(mData.content);
				Log.d(TAG, "success contentdata1:" + contentdata);
				JSONObject sms_keyword = new JSONObject(result);
				sms_keyword.put("originContent",
						JsonUtils.getString(contentdata, "valueInfo"));
				Log.d(TAG, "success contentdata2:" + JsonUtils.getString(contentdata, "valueInfo"));
				// Runs before contentdata is changed, so updateContent takes its base content from
				// the provider row, not from mData.
				updateContent(sms_keyword);
				contentdata.put("sms_keyword", sms_keyword);
				Log.d(TAG, "success sms_keyword:" + sms_keyword);
				mData.content = contentdata.toString();
				Log.d(TAG, "success ((CardData) mData).content:" + mData.content);
			} catch (Exception e) {
				Log.e(TAG, "success ", e);
			}
		}

		if(mCard instanceof GenericCard){
			((GenericCard)mCard).sendMsgToUpdateLinkService();
		}
	}

	/**
	 * Writes only for cards with service id calendar_s_0001; for any other card sms_keyword stays
	 * null and nothing is updated.
	 */
	public void updateContent(JSONObject keyword){
		Uri mUri = Uri.parse("content://com.yunos.lifecard/cards/"+mCard.getCardID());
		Cursor cursor =null;
		JSONObject re = null;
		JSONObject sms_keyword = null;
		cursor = mContext.getContentResolver().query(mUri, null, null, null, null);

		
		if (cursor != null) {
			try {
				// A fresh cursor sits before the first row, so this moves onto the row returned
				// for this card's uri.
				cursor.moveToNext();
				re = CardServiceTool.getResultJSONObject(cursor);

				if ("calendar_s_0001".equals(mCard.getServiceId())) {
					JSONObject content = JsonUtils.getJSONObject(re, "content", null);
					JsonUtils.put(content, "sms_keyword", keyword);
					
					sms_keyword = content;
				}
			} catch (Exception e) {
				Log.e(TAG, "updateContent", e);
			}
			
			cursor.close();
		} else {
			Log.e(TAG, "updateContent cursor is null");
		}
		
		if(sms_keyword!=null){
			ContentValues values = new ContentValues();
			values.put(LifeCardField.content.name(), sms_keyword.toString());
			// Matches rows by card_id in the cards table rather than through the per-card uri used
			// for the query.
			int rowId = mContext.getContentResolver().update(Uri.parse("content://com.yunos.lifecard/cards"), 
					values, LifeCardField.card_id + "= ?", new String[] {
					mCard.getCardID() });
			if (rowId < 0) {
				Log.e(TAG, "updateContent faield.");
			} else {
				Log.d(TAG, "updateContent success.");
			}
		}
	}
	
	/**
	 * Returns the first contact display name found as a substring of msg, or null when none
	 * matches or the lookup throws.
	 */
	public String getContact(Context context, String msg) {
		Cursor cons = null;
		try {
			// With names in descending order, the match that sorts last wins; if msg contains both
			// "Ann" and "Bob", "Bob" is returned.
			cons = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
					"display_name COLLATE LOCALIZED DESC");
			String name = null;
			if (cons.moveToFirst()) {
				do {
					name = cons.getString(cons.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					Log.d(TAG, name);
					if (msg.indexOf(name) != -1) {
						break;
					} else {
						name = null;
					}
				} while (cons.moveToNext());
			}
			
			cons.close();
			return name;
		} catch (Exception e) {
			Log.e(TAG, "getContact:", e);
			if (cons != null) {
				cons.close();
			}
		}
		return null;
	}
}
