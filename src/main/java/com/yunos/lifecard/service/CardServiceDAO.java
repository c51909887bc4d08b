/*
 * Turns card records from a server into rows of the local card database and announces each change
 * by broadcast; records arrive either as org.json objects or as UserCardModel lists. JSON records
 * pass through buildBundleData into a Bundle, then buildValues maps that Bundle onto LifeCardField
 * columns; model records are mapped to columns directly. Both paths look up the stored row with
 * lookCard and apply one rule: status "0" deletes an existing card, a new card_id is inserted, and
 * a known card is updated only when the incoming gmt_modify is newer and the row is not marked
 * "d". Each insert or update stamps sync_status "y". The class keeps no state besides its log tag;
 * rows live behind the adapter from CardServiceTool.getDBAdapter.
 */
package com.yunos.lifecard.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifeservice.hsf.model.UserCardModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardServiceDAO {
	private static final String TAG = CardServiceDAO.class.getSimpleName();
	
	
	
	/**
	 * 
	 * @param json
	 * @return bundle  key--value
	 */
	public static Bundle getDetailJson(JSONObject json)
	{  
		// Accepts the reply only when message is "SUCCESS" and code is "0", then converts just the
		// first element of the data array. Any other reply, an empty array or an empty first
		// object yields null. A missing code, message or data key throws JSONException, which is
		// logged and also ends in null.
		try
		{
			
		    Bundle  bundle=     new  Bundle();
		        
		    Log.d(TAG, "--->getDetailJson");      	
		    String  code=json.getString("code");
		    String  message=json.getString("message");
            Log.d(TAG, "getDetailJson---->"+"code:"+code+"--->message:"+message);
            
		    if(message.equals("SUCCESS") && code.equals("0"))
		    {
		    	 JSONArray  jsonarray=json.getJSONArray("data");
			      if(jsonarray!=null  &&   jsonarray.length()>0)
		        { 
		    	     JSONObject  jsonobj=jsonarray.getJSONObject(0);
		       
		    	     if(jsonobj.length()>0)
		    	     {
		    		    buildBundleData(bundle,jsonobj);
		                return bundle;
		    	     }	
		    	
		        }
		    }
		    
		    
		    
		}catch(JSONException  e)
		{   
			Log.e(TAG,"getDetailJson JSONException",e);
			
		}
		
	       return  null;

	}
	

	/**
	 * 保存sync 后的结果到DB
	 * @param json  server返回结果
	 * @return 处理的卡片数量，失败时为0
	 */
	public static int saveResultToDB(Context context, JSONObject json)
	{
		// Only code is checked here, not message. A code other than "0", or a missing code or data
		// key, returns 0.
		int ret = 0;
		
		try {
			Log.d(TAG, "saveDataToDB");			
			String code = json.getString("code");
			if (!code.equals("0")) {
				return ret;
			}
			
			JSONArray jsonArray = json.getJSONArray("data");
			ret = saveDataToDB(context, jsonArray);
	       
		} catch (JSONException e) {
			Log.e(TAG,"saveDataToDB JSONException",e);
		}
		
		return ret;
	}
	

	
	/**
	 * 保存服务器返回的JSON 到DB
	 * @param context  上下文
	 * @param json   JSON  模式化的数据
	 * @return 处理的卡片数量，失败时为0
	 */
    public  static  int  saveDataToDB(Context context, JSONObject json)
    {
    	// Wraps a single card in a one-element array so it follows the batch path; the result is
    	// therefore 0 or 1.
    	if (json == null)
			return 0;
    	
    	JSONArray jsonArray = new JSONArray();
    	jsonArray.put(json);  	
    	return saveDataToDB(context, jsonArray);
    }
    	
    	
    
	/***
	 * 保存服务器返回的JSON 到DB
	 * @param context  上下文
	 * @param json   JSON  模式化的数据
	 * @return 处理的卡片数量，失败时为0
	 */		
	public static int saveDataToDB(Context context,  JSONArray json)
	{ 
		int ret = 0;

		// A null array or context, or no adapter, returns 0 before any row is touched and without
		// a change notification.
		if (json == null) {
			return  ret;       
		} else if(context == null){
			Log.e(TAG, "context should not be null");
			return  ret;       			
		}
		
		CardDBAdapter  dbadapter = CardServiceTool.getDBAdapter(context);				
		if (dbadapter == null) {
			Log.e(TAG, "dbadapter should not be null");
			return  ret;       			
		}
		
		try {
			// One Bundle is reused for all cards; clearing it at the top of each pass keeps keys
			// from the previous card out of the row built for this one.
			Bundle  bundle=new Bundle();
			
			// The count returned is the array length, taken before any card is handled, so it
			// counts cards received rather than rows changed, and a JSONException part way through
			// still returns the full length.
			ret = json.length();
			Log.d(TAG, "saveDataToDB, length:" + ret);			
			
			for (int i = 0; i < ret; i++) {
				JSONObject jsonObj = (JSONObject) json.get(i);
				// status has no fallback: a card without it throws JSONException, which ends the
				// loop and skips every later card.
				String status = jsonObj.getString("status");
				bundle.clear();
				buildBundleData(bundle,jsonObj);				
				
				// Without card_id the lookup below runs with an empty string.
				String cardId = "";	
				if (jsonObj.has("card_id")) {
					cardId = jsonObj.getString("card_id");
				} else {
					Log.w(TAG,"no card_id, card json:"+ jsonObj);
				}
								
		        // A missing gmt_modify falls back to the string "0" before it reaches
		        // TimeUtil.valueOfLong.
		        String gmtModifyContent = "0";		        
		        if (jsonObj.has("gmt_modify")) {		        	
		        	gmtModifyContent = jsonObj.getString("gmt_modify");
			        
				} else {
					Log.w(TAG, "not gmt_modify, card json:" + jsonObj);
				}

                
		        // 检查是否有这个card_id 存在
		        long[] rms = lookCard(dbadapter, cardId);
		        // rms holds row count, stored gmt_modify, and 1 if sync_status is "d", as filled
		        // by lookCard.
		        boolean entryCountForCardId = rms[0] > 0 ? true : false;
		        boolean entryMarkDelete = rms[2] == 1 ? true : false;
		        
		        // 没有存在 card_id， 插入，有更新需要
			    if (status.equals("0")) {
				    // Status "0" removes a stored card whatever its timestamp or delete mark; an
				    // unknown card with status "0" is ignored and nothing is broadcast.
				    if (entryCountForCardId) {
					    deleteCardByID(dbadapter, cardId);
					    broadcastCardDelete(cardId, context);
					}
			    } else {
			        if (entryCountForCardId) {
				         // Strictly newer wins: stored 100 and incoming 150 updates, while equal
				         // times or a row marked "d" leave the row alone and send no broadcast.
				         if (rms[1] < TimeUtil.valueOfLong(gmtModifyContent) && !entryMarkDelete) {
				    	      updateToDataBase(dbadapter, bundle);
					          broadcastCardUpdate(cardId, context);
				         }
			         } else {   	
					     insertToDataBase(dbadapter, bundle);
					     broadcastCardNew(cardId, context);
		            }
		        }
			}

			Log.d(TAG, "saveDataToDB successfully! ");
		} catch (JSONException e) {
			Log.w(TAG, "saveDataToDB JSONException", e);
		}
		
		// One change notification on the provider URI covers the whole batch, sent whenever the
		// array was non-empty, even if no row changed.
		if (ret > 0) {
			ContentResolver cr = context.getContentResolver();
			cr.notifyChange(LifeCardProvider.CONTENT_URI, null);
		}
		
		return ret;
	}
	
	/**
	 * Inserts the Bundle as a new row with sync_status "y" and arg0 filled by setCardArg when
	 * absent. A negative id from LifeCardInfo.insert and any exception are only logged, so callers
	 * cannot tell whether the row was written.
	 */
	public static void insertToDataBase(CardDBAdapter dbadapter,Bundle  jsonbuilder){


        Log.d(TAG, "insertToDataBase" );			
        ContentValues initialValues=null;

        initialValues=buildValues(jsonbuilder);
        initialValues.put(LifeCardField.sync_status.name(), "y");
		setCardArg(initialValues);

           try
           {
          
              long  result=LifeCardInfo.insert(null,initialValues,dbadapter);
              if(result<0){
	        	Log.d(TAG, "fail  to  insert database" );			          
	          }else{
                Log.d(TAG, "success  to  insert database" );			  
	                
		  }
              
	     }catch(Exception  e){
		  Log.e(TAG, "Exception  in  insert database",e );	
		  
	 }

	
	}
	
	/**
	 * Writes the Bundle over the row whose card_id matches the Bundle's card_id, stamping
	 * sync_status "y". Unlike insertToDataBase it does not call setCardArg, so arg0 keeps its
	 * stored value. Zero rows changed or an exception are only logged.
	 */
	public static void updateToDataBase(CardDBAdapter dbadapter, Bundle  jsonbuilder){

      ContentValues        initialValues=null;
      String where=null;
      String [] whereArgs;
      int result;

      Log.d(TAG, "updateToDataBase" );			
               
     initialValues=buildValues(jsonbuilder);
     initialValues.put(LifeCardField.sync_status.name(),"y");
      
      // 存在用update 更新
           try
           {
             String cardId=jsonbuilder.getString("card_id");
             where=LifeCardField.card_id+"=?";
             whereArgs=new String[]{cardId};
             result=LifeCardInfo.update(initialValues, where, whereArgs, dbadapter);
       
              if(result<=0){
	        Log.d(TAG,jsonbuilder.getString("card_id") + "fail  to  update database" );			          
	      }else{
                Log.d(TAG,jsonbuilder.getString("card_id") + " success  to  update database" );	                
	      }
              
   }catch(Exception  e){
	  Log.e(TAG, "Exception  in  update database",e );	
	  
}		
}
	
	
	/**
	 * Fills arg0 from CardServiceTool.getCardArg using the row's service_id only when arg0 is not
	 * already present, so a value the caller set is kept. It changes and returns the same
	 * ContentValues.
	 */
	public static ContentValues setCardArg(ContentValues cv) {
		if (!cv.containsKey(LifeCardField.arg0.name())) {
			String serviceId = cv.getAsString(LifeCardField.service_id.name());
    		int arg0 = CardServiceTool.getCardArg(serviceId);
    		cv.put(LifeCardField.arg0.name(),arg0);
		}

		return cv;
	}
	
	/**
	 * Copies known Bundle keys into LifeCardField columns, renaming where they differ, such as
	 * logo_url to logourl, occurTime to occurtime and gmt_expire to gmtexpired. Keys with no
	 * branch here, including onList, gmt_create and gmtexpired, do not reach the row.
	 */
	private static ContentValues buildValues(Bundle  jsonbuilder)
	{
	        ContentValues   initialValues=new  ContentValues();

			if(jsonbuilder.containsKey("type"))
			{
		            initialValues.put(LifeCardField.type.name(), jsonbuilder.getString("type"));
			}
			
			if(jsonbuilder.containsKey("card_id"))
			{
		            initialValues.put(LifeCardField.card_id.name(), jsonbuilder.getString("card_id"));
			}
			
			if(jsonbuilder.containsKey("service_id"))
			{
		            initialValues.put(LifeCardField.service_id.name(),jsonbuilder.getString("service_id"));
			}

			if(jsonbuilder.containsKey("owner_id"))
			{
		           initialValues.put(LifeCardField.ownerid.name(),  jsonbuilder.getString("owner_id"));
			}

			// Read after owner_id, so when both keys exist the value of ownerid is the one kept.
			if(jsonbuilder.containsKey("ownerid"))
			{
		           initialValues.put(LifeCardField.ownerid.name(),  jsonbuilder.getString("ownerid"));
			}
			
			if(jsonbuilder.containsKey("title"))
			{
		            initialValues.put(LifeCardField.title.name(), jsonbuilder.getString("title"));
			}
			
			if(jsonbuilder.containsKey("logo_url"))
			{
		            initialValues.put(LifeCardField.logourl.name(), jsonbuilder.getString("logo_url"));
			}
			
			if(jsonbuilder.containsKey("content"))
			{
		           initialValues.put(LifeCardField.content.name(), jsonbuilder.getString("content"));
			}
			
			if(jsonbuilder.containsKey("location"))
			{
		            initialValues.put(LifeCardField.location.name(), jsonbuilder.getString("location"));
			}
			
			if(jsonbuilder.containsKey("occurTime"))
			{
		            initialValues.put(LifeCardField.occurtime.name(),jsonbuilder.getString("occurTime"));
			}

			if(jsonbuilder.containsKey("gmt_expire"))
			{
		            initialValues.put(LifeCardField.gmtexpired.name(),jsonbuilder.getString("gmt_expire"));
			}

			if(jsonbuilder.containsKey("gmt_modify"))
			{
		            initialValues.put(LifeCardField.gmt_modify.name(),jsonbuilder.getString("gmt_modify"));
			}

			if(jsonbuilder.containsKey("status"))
			{
		            initialValues.put(LifeCardField.status.name(),jsonbuilder.getString("status"));
			} 

			// The column is set to "2" whatever the Bundle holds; since buildBundleData always
			// puts local_category, every row built from its Bundle gets "2".
			if(jsonbuilder.containsKey("local_category"))
			{
		            initialValues.put(LifeCardField.local_category.name(),String.valueOf(2));
			} 
			
			if(jsonbuilder.containsKey("other_ext"))
			{
		            initialValues.put(LifeCardField.other_ext.name(), jsonbuilder.getString("other_ext"));
			}

			return   initialValues;
	}

	 /**
	  * Copies each recognised key present in jsonobj into the Bundle as a string and records it in
	  * ltFilterKey; keys not recorded are gathered as a JSON string under other_ext. getString
	  * coerces non-string values, so a numeric gmt_modify such as 150 is stored as "150".
	  */
	 public static void buildBundleData(Bundle  bundle, JSONObject  jsonobj) throws JSONException
	 {  
		 List<String> ltFilterKey = new ArrayList<String>();
		 
		 if(jsonobj.has("type"))
		 {
			       ltFilterKey.add("type");
			       bundle.putString("type", jsonobj.getString("type"));			 
	    }

		if(jsonobj.has("card_id"))
		 {
			        ltFilterKey.add("card_id");
			        bundle.putString("card_id", jsonobj.getString("card_id"));			 
	    }

		if(jsonobj.has("title"))
		 {
			      ltFilterKey.add("title");
			      bundle.putString("title", jsonobj.getString("title"));			 
	    }

		if(jsonobj.has("content"))
		 {
			       ltFilterKey.add("content");
			       bundle.putString("content",jsonobj.getString("content"));			 
	    }

		if(jsonobj.has("logo_url"))
		 {
			    ltFilterKey.add("logo_url");
			    bundle.putString("logo_url", jsonobj.getString("logo_url"));			 
	    }
		
		if(jsonobj.has("occurTime"))
		 {
			   ltFilterKey.add("occurTime");
			   bundle.putString("occurTime", jsonobj.getString("occurTime"));			 
	    }
		
		if(jsonobj.has("service_id"))
		 {
			    ltFilterKey.add("service_id");
			    bundle.putString("service_id", jsonobj.getString("service_id"));			 
	    }

		if(jsonobj.has("onList"))
		 {
			ltFilterKey.add("onList");
			bundle.putString("onList", jsonobj.getString("onList"));			 
	    }
		
		if(jsonobj.has("location"))
		 {
			       ltFilterKey.add("location");
			       bundle.putString("location", jsonobj.getString("location"));			 
	    }
		
		if(jsonobj.has("gmtexpired"))
		 {
			    ltFilterKey.add("gmtexpired");
			    bundle.putString("gmtexpired", jsonobj.getString("gmtexpired"));			 
	    }

		if(jsonobj.has("gmt_expire"))
		 {
			    ltFilterKey.add("gmt_expire");
			    bundle.putString("gmt_expire", jsonobj.getString("gmt_expire"));			 
	    }

		if(jsonobj.has("gmt_modify"))
		 {
			    ltFilterKey.add("gmt_modify");
			    bundle.putString("gmt_modify", jsonobj.getString("gmt_modify"));			 
	    }
		
		if(jsonobj.has("gmt_create"))
		 {
			   ltFilterKey.add("gmt_create");
			   bundle.putString("gmt_create", jsonobj.getString("gmt_create"));			 
	    }
		
		if(jsonobj.has("ownerid"))
		 {
			           ltFilterKey.add("ownerid");
			           bundle.putString("ownerid",jsonobj.getString("ownerid"));			 
	    }

		if(jsonobj.has("owner_id"))
		 {
			           ltFilterKey.add("owner_id");
			           bundle.putString("owner_id", jsonobj.getString("owner_id"));			 
	    }

		if(jsonobj.has("status"))
		 {
			          ltFilterKey.add("status");
			           bundle.putString("status", jsonobj.getString("status"));			 
	    }

		// local_category is not added to ltFilterKey, so when present it also stays inside
		// other_ext; when absent the Bundle gets "2".
		if(jsonobj.has("local_category"))
		 {
			           bundle.putString("local_category", jsonobj.getString("local_category"));	
		 } else {
			           bundle.putString("local_category", String.valueOf(2));			 
		 }
		
		// other_ext is left unset only when putOtherFieldValues fails and returns null.
		String strRemainingItems = putOtherFieldValues(jsonobj, ltFilterKey);
		if (strRemainingItems != null) {
			bundle.putString("other_ext", strRemainingItems);
		}

	}
	 
	/**
	 * Parses a copy from jsonobj's text so removing the filtered keys leaves the caller's object
	 * unchanged. Example: {"card_id":"a","title":"t","x":1} with filter card_id and title gives
	 * {"x":1}; if every key is filtered the result is {}. Any exception is logged and returns
	 * null.
	 */
	private static String putOtherFieldValues(JSONObject jsonobj, List<String> filterKey)
	{
		String  remainingItems = null; 
		try {
			// copy to an new jsonobj and filter
			JSONObject newJsonobj = new  JSONObject(jsonobj.toString());
			
			for (String k: filterKey) {
				newJsonobj.remove(k);
			}
			
			remainingItems =  newJsonobj.toString();

		} catch (Exception e) {
			Log.e(TAG, "putOtherFieldValues Exception:" + e.getMessage());
		}
		
		return remainingItems;		
	}
   
	/**
	 * True when lookCard finds at least one row for cardID; a failed query counts as absent.
	 */
	public static boolean isCardExist(CardDBAdapter dbadapter, String cardID) {
		long[] rms = lookCard(dbadapter, cardID);

		return rms[0] > 0;
	}

	/**
	 * Returns three values for cardID: the number of matching rows, the gmt_modify of the first
	 * row, and 1 if that row's sync_status is "d", else 0. Columns are read by their LifeCardField
	 * index. With no cursor, no rows or an exception, entries not yet filled stay 0. The cursor is
	 * closed in finally on every path.
	 */
	public static long[] lookCard(CardDBAdapter dbadapter, String cardID) {
		Cursor cursor = null;
		long[] rms = { 0, 0, 0 };

		try {
			cursor = LifeCardInfo.query(dbadapter, cardID);
			if (cursor != null) {
				rms[0] = cursor.getCount();
				if (cursor.moveToNext()) {
					rms[1] = cursor.getLong(LifeCardField.gmt_modify.index());
                    String sync = cursor.getString(LifeCardField.sync_status.index());
                    if (sync != null && sync.equals("d")) {
                    	rms[2] = 1;
                    }
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  in  query database", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return rms;
	}
	
	
    /**
     * Deletes every row whose card_id equals cardID; zero rows deleted or an exception are only
     * logged.
     */
    private  static void  deleteCardByID(CardDBAdapter dbadapter,  String  cardID)
    {
       String  where=null;
       String[] whereArgs;
       int result;
       
       Log.d(TAG, "  to  delete card_id:"+cardID );			
            
       try
       {
	     where=LifeCardField.card_id+"=?";
	     whereArgs=new   String[]{cardID};
	     result=LifeCardInfo.delete(where, whereArgs, dbadapter);
       
	    if(result<=0){
	        Log.d(TAG, "fail  to  delete database" );			          
	    }else{
                Log.d(TAG, "success  to  delete database" );			                
	    }
              
	 }catch(Exception  e){
	    Log.e(TAG, "Exception  in  delete database",e );	
	  
	}
    }
    
	/**
	 * Sent after a stored card is deleted, with its id in the card_id extra; sendBroadcast returns
	 * without waiting for receivers.
	 */
	public static void broadcastCardDelete(String cardId, Context context) {
		// send broadcast
		Intent newIntent = new Intent("com.yunos.lifecard.action.LIFECARD_DELETED");
		newIntent.putExtra("card_id", cardId);
		context.sendBroadcast(newIntent);
		Log.d(TAG, "send card delete broadcast, card_id:" + cardId);
	}


	/**
	 * Sent by the save paths right after the insert call, whose outcome is not returned to them,
	 * with the card id in card_id.
	 */
	public static void broadcastCardNew(String cardId, Context context) {
		// send broadcast
		Intent newIntent = new Intent("com.yunos.lifecard.action.LIFECARD_ADDED");
		newIntent.putExtra("card_id", cardId);
		context.sendBroadcast(newIntent);
		Log.d(TAG, "send card new broadcast, card_id:" + cardId);
	}

	/**
	 * Same shape as the other card broadcasts, using the LIFECARD_UPDATED action.
	 */
	public static void broadcastCardUpdate(String cardId, Context context) {
		// send broadcast
		Intent newIntent = new Intent("com.yunos.lifecard.action.LIFECARD_UPDATED");
		newIntent.putExtra("card_id", cardId);
		context.sendBroadcast(newIntent);
		Log.d(TAG, "send card update broadcast, card_id:" + cardId);
	}
    
	/**
	 * Carries the tips id list as one string under tipsIdList, passed through unchanged.
	 */
	public static void broadcastTipsUpdate(String tipsIdList, Context context) {
		// send broadcast
		Intent newIntent = new Intent("com.yunos.lifecard.action.TIPS_SYNC_COMPLETE");
		newIntent.putExtra("tipsIdList", tipsIdList);
		context.sendBroadcast(newIntent);
		Log.d(TAG, "send Tips update broadcast, tipsIdList:" + tipsIdList);
	}
	
	/**
	 * Passes a name and value to listeners of the CARD_MANAGER action in the dlistencmd and
	 * dlistenval extras.
	 */
	public static void broadcastCardManager(Context context, String name,
			String value) {
		Log.d(TAG, "send broadcast to cardmanager, name:" + name);
		Intent newIntent = new Intent("com.yunos.lifecard.action.CARD_MANAGER");
		newIntent.putExtra("dlistencmd", name);
		newIntent.putExtra("dlistenval", value);
		context.sendBroadcast(newIntent);
	}

	/**
	 * Asks listeners of CACHE_UPDATE to refresh one cached entry, sending caller, name and value
	 * as sp_caller, sp_name and sp_value.
	 */
	public static void broadcastLifeCardCacheUpdate(Context context, String caller, String name,
			String value) {
		Log.d(TAG, "send broadcast to UI, update cache, caller:" + caller + ", name:" + name + ", value:" + value);
		Intent newIntent = new Intent("com.yunos.lifecard.action.CACHE_UPDATE");
		newIntent.putExtra("sp_caller", caller);
		newIntent.putExtra("sp_name", name);
		newIntent.putExtra("sp_value", value);
		context.sendBroadcast(newIntent);
	}
	
	
    /**
     * Saves each model in order and sums the results, so the total is the number of models that
     * reached the insert, update or delete decision; a null list gives 0.
     */
    public static int saveUserCards(Context context, List<UserCardModel> value)
    {	
    	int ret = 0;
		if (value != null) {
			int s = value.size();
			for (int i = 0; i < s; i++) {			
				UserCardModel cardModel = value.get(i);				
	            ret += saveUserCard(context, cardModel);
			}
		}
    	
    	return ret;
    }
	

    /**
     * Returns 0 for a null model, no adapter or a blank card id, and 1 otherwise, even when the
     * stored card is newer and nothing is written. The row is filled straight from the model,
     * including tpl_id and privdata, which the JSON path does not set.
     */
    public static int saveUserCard(Context context, UserCardModel value)
    {
    	if (value == null) {
			return 0;
		}

		CardDBAdapter dbadapter = CardServiceTool.getDBAdapter(context);		
		if (dbadapter == null) {
			Log.e(TAG, "cannot get db adapter");
			return 0;
		}
		
		String cardId = value.getCardId();

		// 判断参数
		if (cardId == null || cardId.trim().isEmpty()) {
			Log.e(TAG, "cardId is null");
			return 0;
		}
		
		String status = value.getStatus();
		String gmtModifyContent =value.getGmtModify();

		ContentValues row = new ContentValues();
		row.put(LifeCardField.card_id.name(), cardId);
		row.put(LifeCardField.service_id.name(), value.getServiceId());
		row.put(LifeCardField.type.name(), value.getTypeId());
		row.put(LifeCardField.ownerid.name(), value.getOwnerId());
		row.put(LifeCardField.title.name(), value.getTitle());
		row.put(LifeCardField.logourl.name(), value.getLogoUrl());
		row.put(LifeCardField.content.name(), value.getContent());
		row.put(LifeCardField.location.name(), value.getLocation());
		row.put(LifeCardField.status.name(), status);
		row.put(LifeCardField.occurtime.name(), value.getOccurTime());
		row.put(LifeCardField.gmtexpired.name(), value.getGmtExpire());
		row.put(LifeCardField.gmt_modify.name(), gmtModifyContent);
		row.put(LifeCardField.gmt_create.name(), value.getGmtCreate());
		row.put(LifeCardField.tpl_id.name(), value.getTplId());
		row.put(LifeCardField.privdata.name(), value.getPrivateContent());
		
		doPreTag(row);

		// 检查是否有这个card_id 存在
		long[] rms = lookCard(dbadapter, cardId);
		boolean entryCountForCardId = rms[0] > 0 ? true : false;
		boolean entryMarkDelete = rms[2] == 1 ? true : false;

		// 没有存在 card_id， 插入，有更新需要
		if (status.equals("0")) {				
			if (entryCountForCardId) {
				deleteCardByID(dbadapter, cardId);
				broadcastCardDelete(cardId, context);
			}			
		} else {								
			if (entryCountForCardId) {				
				if (rms[1] < TimeUtil.valueOfLong(gmtModifyContent) && !entryMarkDelete) {
					updateCardToDataBase(dbadapter, row);
					broadcastCardUpdate(cardId, context);								
				}
			} else {				
				insertCardToDataBase(dbadapter, row);
				broadcastCardNew(cardId, context);
			}
		}
    	
    	return 1;
    }
    	
	private static void doPreTag(ContentValues row) {
		// TODO 定制行为处理
	}
	
	  
	/**
	 * Same as insertToDataBase but takes ready-made ContentValues; it adds sync_status and arg0 to
	 * the caller's object, so that object is changed.
	 */
	public static  void  insertCardToDataBase(CardDBAdapter dbadapter,ContentValues   initialValues)
	{


        Log.d(TAG, "insertCardToDataBase" );			
       
        initialValues.put(LifeCardField.sync_status.name(), "y");
		setCardArg(initialValues);

           try
           {
          
              long  result=LifeCardInfo.insert(null,initialValues,dbadapter);
              if(result<0){
	        Log.d(TAG, "fail  to  insert database" );			          
	      }else{
                Log.d(TAG, "success  to  insert database" );			                
	      }
              
	 }catch(Exception  e){
	  Log.e(TAG, "Exception  in  insert database",e );	
	  
	}

	
	}
	
	/**
	 * Updates by the card_id held in initialValues and adds sync_status "y" to that same object;
	 * arg0 is not set here.
	 */
	public static  void  updateCardToDataBase(CardDBAdapter dbadapter, ContentValues initialValues)
	{

         String where=null;
         String [] whereArgs;
         int result;

         Log.d(TAG, "updateCardToDataBase" );			
         initialValues.put(LifeCardField.sync_status.name(), "y");
           try
           {
             String cardId=initialValues.getAsString(LifeCardField.card_id.name());
             where=LifeCardField.card_id+"=?";
             whereArgs=new String[]{cardId};
             result=LifeCardInfo.update(initialValues, where, whereArgs, dbadapter);
       
              if(result<=0){
	        Log.d(TAG, cardId + "fail  to  update database" );			          
	      }else{
                Log.d(TAG, cardId + " success  to  update database" );			                
	      }
              
	 }catch(Exception  e){
	  Log.e(TAG, "Exception  in  update database",e );	
	  
	}		
	}

	/**
	 * Converts models to a JSON array, skipping null models; a null list returns null and an empty
	 * list an empty array.
	 */
	public static JSONArray getJSON(List<UserCardModel> value) {
		JSONArray ret = null;
		
		if (value == null) {
			return ret;
		}
		
		ret = new JSONArray();
		int s = value.size();
		for (int i = 0; i < s; i++) {			
			UserCardModel cardModel = value.get(i);
			JSONObject cardObj = getObject(cardModel);
			if (cardObj != null) {
				ret.put(cardObj);
			}
		}		
				
		return ret;
	}
	

	/**
	 * Keys are the LifeCardField constant names, such as ownerid, logourl and gmtexpired, not the
	 * owner_id, logo_url and gmt_expire keys that buildBundleData reads. A JSONException is logged
	 * and the object is returned with whatever keys were put before it.
	 */
	public static JSONObject getObject(UserCardModel userCardModel) {
		
		JSONObject ret = null;
		if (userCardModel == null) {
			return ret;
		}

		ret = new JSONObject();		
		try {			
		    ret.put(LifeCardField.card_id.name(), userCardModel.getCardId());
            ret.put(LifeCardField.service_id.name(), userCardModel.getServiceId());
            ret.put(LifeCardField.type.name(), userCardModel.getTypeId());
            ret.put(LifeCardField.ownerid.name(), userCardModel.getOwnerId());
            ret.put(LifeCardField.title.name(), userCardModel.getTitle());
            ret.put(LifeCardField.logourl.name(), userCardModel.getLogoUrl());
            ret.put(LifeCardField.content.name(), userCardModel.getContent());
            ret.put(LifeCardField.location.name(), userCardModel.getLocation());	
            ret.put(LifeCardField.status.name(), userCardModel.getStatus());
            ret.put(LifeCardField.occurtime.name(), userCardModel.getOccurTime());
            ret.put(LifeCardField.gmtexpired.name(), userCardModel.getGmtExpire());
            ret.put(LifeCardField.gmt_modify.name(), userCardModel.getGmtModify());		
            ret.put(LifeCardField.privdata.name(), userCardModel.getPrivateContent());  
            ret.put(LifeCardField.tpl_id.name(), userCardModel.getTplId());              
		} catch (JSONException e) {
			Log.e(TAG, "exception", e);
		}
		
		
		return ret;
	}
	
    
}
