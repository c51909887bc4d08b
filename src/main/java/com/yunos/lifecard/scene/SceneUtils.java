/*
 * Fetches scene rule groups from a server, caches them through SceneDao, and expands them into one
 * UI entry per related rule, marked with the local subscription state. Each server call picks the
 * logged-in or anonymous HSF client by TokenHelper's local-login check. Subscribe and unsubscribe
 * requests name their owner as "kp" with the user value, or as "uuid" with the cloud UUID.
 * getSceneModels reads the local cache first and refreshes it afterwards. Subscription changes go
 * to operIdRules with code 1 for subscribing and 2 for unsubscribing, then are applied locally
 * through RuleHelper or the rule content provider.
 */
package com.yunos.lifecard.scene;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.http.HsfSceneRuleByLogin;
import com.yunos.lifecard.http.HsfSceneRuleNoLogin;
import com.yunos.lifecard.rule.LocalRuleModel;
import com.yunos.lifecard.rule.RuleHelper;
import com.yunos.lifecard.rule.RuleManager;
import com.yunos.lifecard.service.RuleDAO;
import com.yunos.lifecard.storage.RuleField;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.UUIDUtils;
import com.yunos.lifeservice.hsf.model.IdRuleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneUtils {

	public static final String SCENE_SERVER_TIME = "scene_server_time";
	public static final String SCENE_TRIGGER = "SCENE_TRIGGER";
	public static final String FORCE_SCENE_TRIGGER = "FORCE_SCENE_TRIGGER";
	public static final String TAG = SceneUtils.class.getSimpleName();
	public static final String RGLIST = "rgList";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String IDLIST = "idList";
	/**
	 * Request key whose value is the device's total memory, added to every scene query.
	 */
	public static final String PHONE_MEM = "mem";
	private static final int DEFAULT_OFFSET = 0;//默认开始offset
	/**
	 * With offset 0 and this count, a default query asks for every scene in a single page.
	 */
	private static final int DEFAULT_COUNT = Integer.MAX_VALUE;
	/**
	 * Key in the operIdRules response map whose value is a JSON list of IdRuleModel.
	 */
	public static final String IDRULES = "idRules";

	/**
	 * Sends the query, parses the "rgList" JSON from the response and saves each model. A null
	 * pars means a full fetch, which also replaces the local table. Returns null if the server
	 * gave nothing or parsing failed before models was assigned.
	 */
	public static List<SceneModel> getSceneFromServer( Context ctx , int offset , int count ,
			Map<String, String> pars ) {
		Log.d( TAG , "getSceneFromServer" );
		List<SceneModel> models = null;
		Map<String, String> temp = null;
		boolean bClearData = false;
		try {
			Boolean isLogin = TokenHelper.getInstance().isLocalLogin(ctx);
			// A map passed in by the caller is not copied, so the "mem" entry put below is left in
			// that map.
			if (pars == null) {
				pars = new HashMap<String, String>();
				bClearData = true;
			}
			pars.put(PHONE_MEM, String.valueOf(Utils.totalMemory()));
			if ( isLogin ) {
				temp = HsfSceneRuleByLogin.instance().searchSceneRule( ctx , offset , count , pars );
			} else {
				temp = HsfSceneRuleNoLogin.instance().searchSceneRule( ctx , offset , count , pars );
			}
			if ( temp != null ) {
				models = buildSceneModel(temp.get(RGLIST));
			}
			// 保存数据
			if (models != null) {
			    // The table is wiped only on a full fetch that returned at least one model, so an
			    // empty or failed reply keeps the old cache instead of emptying it.
			    if (bClearData && models.size() > 0) {
			        SceneDao.deleteALLScene(ctx);
			    }
				for ( SceneModel sm: models ) {
					SceneDao.saveSceneModel( ctx , sm );
				}
			}
		} catch (Exception e) {
			// If saving throws partway, the already parsed list is still returned, though only
			// some of it was stored.
			Log.e(TAG, "getSceneFromServer" , e );
		}
		return models;
	}
	
	public static List<SceneModel> getSceneFromServer(Context ctx) {
		return getSceneFromServer(ctx, DEFAULT_OFFSET, DEFAULT_COUNT, null);
	}

	/**
	 * Splits the entries by their mSub flag, subscribes the checked ones and unsubscribes the
	 * rest, returning true only if both server operations succeed.
	 */
	public static boolean operScenes( final Context ctx , List<SceneUIModel> sums ) {
		Log.d( TAG , "operScenes" );
		boolean ret = false;
		if ( sums != null ) {
		    List<SceneUIModel> listSub = new ArrayList<SceneUIModel>();
		    List<SceneUIModel> listUnsub = new ArrayList<SceneUIModel>();
		    for (SceneUIModel sceneUIModel: sums) {
		        if (!sceneUIModel.mSub) {
		            listUnsub.add(sceneUIModel);
		        } else {
		            listSub.add(sceneUIModel);
		        }
		    }
		    // The && short-circuits, so if subscribing fails no unsubscribe request is sent. An
		    // empty group still produces a request with an empty list.
		    ret = subChildScene(ctx, listSub) && unsubChildScene(ctx, listUnsub);
		}
		return ret;
	}

	/**
	 * Returns cached scenes immediately when any exist and refreshes the cache on a background
	 * AsyncTask, so refreshed data only shows on a later call. With an empty cache the fetch runs
	 * on the calling thread and blocks it for the network round trip.
	 */
	public static List<SceneUIModel> getSceneModels( final Context ctx) {
		Log.d( TAG , "getSceneModels" );
		long st = System.currentTimeMillis();
		// 先取local,后面异步更新数据即可
		List<SceneModel> slist = SceneDao.queryAllScene(ctx);
		if (slist == null || slist.size() == 0) {
			slist = getSceneFromServer(ctx);
		} else {
	        new AsyncTask<Void,Void,Void>() {

	            @Override
	            protected Void doInBackground(Void... params) {
	                getSceneFromServer(ctx);
	                return null;
	            }
	            
	        }.execute();
		}
		List<LocalRuleModel> sublist = RuleDAO.querySubRules(ctx);
		Log.d(TAG , "subList.size" + sublist.size() + "  sublist" + sublist.toString());
		List<SceneUIModel> list = null;
		if (slist == null) {
			list = null;
		} else {
			list = convert2UIModel(slist);

			if (sublist != null) {
			    for (LocalRuleModel localrule:sublist) {
			        for (SceneUIModel scene:list) {
			            Log.d(TAG, "SceneUIModel:" + scene.toString());
			            // Marks the first UI entry whose group id and rule id both equal a locally
			            // subscribed rule. For example, a subscribed rule with groupId 5 and
			            // rule_id 9 sets mSub on the first entry with mGroupId 5 and mRuleId 9,
			            // and the break stops the search for that rule.
			            if (localrule.groupId == scene.mGroupId && localrule.rule_id == scene.mRuleId) {
			                Log.d(TAG, "ruleid = " + scene.mRuleId + " groupID = " + scene.mGroupId);
			                scene.mSub = true;
			                break;
			            }
			        }
			    }
			}
	        Log.d(TAG, "getSceneModels list:" + list.size());
			// Only reached when a list was built, so a null result leaves this flag untouched.
			RuleHelper.getInstance().setUse(true);
			Log.d(TAG, "getSceneModels use time:" + (System.currentTimeMillis() - st));
		}
		return list;
	}
	
	/**
	 * Flattens the scene groups into rule entries in list order, dropping groups whose needDisplay
	 * is false. A null input gives null.
	 */
	private static List<SceneUIModel> convert2UIModel(List<SceneModel> list){
		Log.d(TAG , "convert2UIModel list = " + list );
		List<SceneUIModel> result = null ;
		if ( list == null) {
			result = null;
		} else {
			result = new ArrayList<SceneUIModel>();
			Iterator<SceneModel> it = list.iterator();
			while ( it.hasNext() ) {
				SceneModel sm = it.next();
				Log.d(TAG, "sm order:" + sm.getOrder());
				if ( sm.needDisplay() ) {
					List<SceneUIModel> temp = sceneModel2UIModelList(sm);
					result.addAll( temp );
				}
			}
		}
		return result ;
	}
	
	/**
	 * Each object in the group's relRules JSON array becomes one entry that shares the group's
	 * color, name, url, scheme, subName and id, and takes its own "name" and "id". optLong gives 0
	 * when "id" is absent. For example, an array of two objects yields two unsubscribed entries
	 * with the same group id.
	 */
	private static List<SceneUIModel> sceneModel2UIModelList( SceneModel  sm ){
		List<SceneUIModel> result =null;
		if (sm == null) {
			result = null;
		} else {
			result  = new ArrayList<SceneUIModel>();
			try {
			    String value = sm.getRelRules();
				JSONArray array = new JSONArray(value);
				for ( int i = 0 ; i < array.length() ; i++ ) {
					SceneUIModel sui = null;
					JSONObject obj = array.getJSONObject( i );
					sui = new SceneUIModel( sm.getColor() , obj.optString(NAME) , sm.getName() , sm.getUrl(), sm.getScheme(),
								sm.getSubName() , obj.optLong( ID ) , sm.getId() , false);
					result.add(sui);
				}
			} catch (Exception e) {
			    // A parse error keeps the entries built before it, so a bad array gives an empty
			    // or partial list rather than null.
			    Log.e(TAG, "sceneModel2UIModelList" , e);
			}
		}
		return result;
	}
	
	/**
	 * 从服务器取联动规则信息并保存到本地
	 */
	public static boolean getSceneByIDList( Context ctx , Set<Long> setIds ){
		// The ids are joined with commas in the set's iteration order, so {3, 7} may be sent as
		// "3,7". Because pars is non-null, the local table is not cleared first. Returns true
		// whenever the server produced a list, even an empty one.
		Log.d( TAG , "querySceneByIDList set=" + setIds );
		boolean ret = false;
		List<SceneModel> sms = null;
		if ( ctx == null || setIds == null ) {
			ret = false;
		} else {
			try {
				List<Long> listIds = new ArrayList<Long>(setIds);
				Map<String, String> pars = new HashMap<String, String>();
				pars.put(IDLIST, StringUtils.join(listIds, ","));
				sms = getSceneFromServer(ctx, DEFAULT_OFFSET, DEFAULT_COUNT, pars);
				if (sms != null) {
				    for (SceneModel sm:sms) {
				        SceneDao.saveSceneModel(ctx, sm);
				    }
                    ret = true;
				}
			} catch ( Exception e ) {
				Log.e( TAG , "querySceneByIDList" , e );
			}
		}
		return ret;
	}

	private static List<SceneModel> buildSceneModel( String json ) {
		Log.d( TAG , "buildSceneModel:string = " + json );
		List<SceneModel> result = null;
		// An empty or null string gives null instead of an empty list, and callers check for null.
		if ( StringUtils.isEmpty( json ) ) {
			result = null;
		} else {
			result = GsonUtil.fromJson( json , new TypeToken<List<SceneModel>>() {});
			Log.d( TAG , "buildSceneModel:size = " + result.size() );
		}
		return result;
	}
	
	private static List<IdRuleModel> buildIdRuleModelList(String json) {
		Log.d(TAG,"buildIdRuleModelList:string = " + json);
		List<IdRuleModel> result;
		// As with scene models, empty input gives null. subChildScene then treats that null as
		// failure.
		if ( StringUtils.isEmpty( json ) ) {
			result = null;
		} else {
			result = GsonUtil.fromJson( json , new TypeToken<List<IdRuleModel>>() {});
			Log.d(TAG,"buildIdRuleModelList:size = " + result.size() );
		}
		return result;
	}

	/**
	 * 联动消息
	 * @return -1：没有成功
	 */
	public static long triggerSceneMsg(Context ctx, long msgType, List<String> locations, Map<String, String> params) {
	    // Stays -1 if the login check or the call throws. Otherwise it is whatever the chosen
	    // client returns.
	    long result = -1;
	    try {
	        Log.d(TAG, "triggerSceneMsg");
            Boolean isLogin = TokenHelper.getInstance().isLocalLogin(ctx);
            if (isLogin) {
                result = HsfSceneRuleByLogin.instance().triggerRuleMsg(ctx, msgType, locations, params);
            } else {
                result = HsfSceneRuleNoLogin.instance().triggerRuleMsg(ctx, msgType, locations, params);
            }
            Log.d(TAG, "triggerSceneMsg return " + result);
	    } catch (Exception e) {
	        Log.e(TAG, "triggerSceneMsg", e);
	    }
	    return result;
	}

	/**
	 * True when the local scene table yields null or no rows.
	 */
	public static boolean clientEmpty(Context context) {
	    List<SceneModel>lsm = SceneDao.queryAllScene(context);
	    boolean ret = true;
	    if (lsm != null && lsm.size() > 0) {
	        ret = false;
	    }
	    return ret;
	}
	
	/**
	 * Serializes each entry, skipping any that fail, and sends them with code 1. Succeeds only if
	 * the reply contains an idRules list and every rule in it goes online locally. An empty
	 * returned list counts as success.
	 */
	public static boolean subChildScene(Context ctx, List<SceneUIModel> sums) {
	    boolean result = false;
	    if (sums == null) {
	        result = false;
	    } else {
	        Log.d(TAG, "subChildScene sums=" + sums.toString());
	        try {
	            List<String> list = new ArrayList<String>();
	            Boolean isLogin = TokenHelper.getInstance().isLocalLogin(ctx);
	            for (SceneUIModel s:sums) {
                    String json = buildOperParams(ctx, s, isLogin);
                    if (!StringUtils.isEmpty(json)) {
                        list.add(json);
                    }
	            }
	            Map<String,String> m;
                if (isLogin) {
                    m = HsfSceneRuleByLogin.instance().operIdRules(ctx, 1, list, null);
                } else {
                    m = HsfSceneRuleNoLogin.instance().operIdRules(ctx, 1, list, null);
                }
	            if (m != null) {
	                List<IdRuleModel> lirm = buildIdRuleModelList(m.get(IDRULES));
	                if (lirm != null) {
	                    result = true;
	                    for (IdRuleModel irm:lirm) {
	                        // onlineRule is evaluated before result, so every returned rule is
	                        // still brought online after an earlier one fails. The flag just stays
	                        // false.
	                        if (RuleHelper.getInstance().onlineRule(ctx, irm) && result) {
                                result = true;
	                        } else {
                                result = false;
	                        }
	                    }
	                }
	            }
	            Log.d(TAG, "subChildScene result = " + result);
	        } catch (Exception e) {
	            Log.e(TAG, "subScene", e);
	        }
	    }
	    return result;
	}
	
	/**
	 * Sends the entries with code 2. Once the server answers at all, each entry in sums, not in
	 * the reply, is taken offline locally. The result is true only if every one of those calls
	 * succeeds.
	 */
	public static boolean unsubChildScene(Context ctx, List<SceneUIModel> sums) {
	    Log.d(TAG, "unsubChildScene sums=" + sums.toString());
	    boolean result = false;
	    try {
            List<String> list = new ArrayList<String>();
            Boolean isLogin = TokenHelper.getInstance().isLocalLogin(ctx);
            for (SceneUIModel s:sums) {
                String json = buildOperParams(ctx, s, isLogin);
                if (!StringUtils.isEmpty(json)) {
                    list.add(json);
                }
            }
            Map<String,String> m;
            if (isLogin) {
                m = HsfSceneRuleByLogin.instance().operIdRules(ctx, 2, list, null);
            } else {
                m = HsfSceneRuleNoLogin.instance().operIdRules(ctx, 2, list, null);
            }
	        if (m != null) {
	            result = true;
	            for (SceneUIModel s:sums) {
	                // As in subscribing, offlineRule runs for every entry because it is evaluated
	                // before the accumulated flag.
	                if (RuleHelper.getInstance().offlineRule(ctx, s.mRuleId, s.mGroupId) && result) {
	                    result = true;
	                } else {
	                    result = false;
	                }
	            }
	        }
	        Log.d(TAG, "unsubChildScene result = " + result);
	    } catch (Exception e) {
	        Log.e(TAG, "unsubScene", e);
	    }
	    return result;
	}
	
	/**
	 * Builds one IdRuleModel JSON request item with null params and the owner chosen by login
	 * state. Returns null for a null entry or a serialization error, and callers skip that item.
	 */
	private final static String buildOperParams(Context context, SceneUIModel sm, boolean isLogin) {
	    Log.d(TAG, "buildOperParams: sm = " +sm);
	    String result = null;
	    if (sm != null) {
	        try {
	            IdRuleModel rm = new IdRuleModel();
	            rm.setGroupId(sm.mGroupId);
	            rm.setGroupName(sm.mGroupText);
	            rm.setRuleId(sm.mRuleId);
	            rm.setParams(null);
	            if (isLogin) {
	                rm.setOwnerType("kp");
	                rm.setOwnerId(TokenHelper.getInstance().getUserKP(context));
	            } else {
	                rm.setOwnerType("uuid");
	                rm.setOwnerId(UUIDUtils.getCloudUUID());
	            }
	            result = GsonUtil.toJson(rm);
	        } catch (Exception e) {
	            Log.e(TAG, "buildOperParams", e);
	        }
	    }
	    return result;
	}

	/**
	 * Unsubscribes one rule by ids. It sends a single-item code 2 request without a group name. If
	 * the server answers, it marks the matching local row "offline" through the content provider.
	 * True only if at least one row was updated.
	 */
	public static boolean unsubChildScene(Context ctx, long gId, long rId) {
		Log.d(TAG, "unsub: gid=" + gId + " rid=" + rId);
		boolean result = false;
		try {
			Boolean isLogin = TokenHelper.getInstance().isLocalLogin(ctx);
			IdRuleModel rm = new IdRuleModel();
			rm.setGroupId(gId);
			rm.setRuleId(rId);
			if (isLogin) {
				rm.setOwnerType("kp");
				rm.setOwnerId(TokenHelper.getInstance().getUserKP(ctx));
			} else {
				rm.setOwnerType("uuid");
				rm.setOwnerId(UUIDUtils.getCloudUUID());
			}
			String param = GsonUtil.toJson(rm);
			List<String> list = new ArrayList<String>();
			list.add(param);
			Map<String, String> m;
			if (isLogin) {
				m = HsfSceneRuleByLogin.instance().operIdRules(ctx, 2, list,
						null);
			} else {
				m = HsfSceneRuleNoLogin.instance().operIdRules(ctx, 2, list,
						null);
			}
			Log.d(TAG, "unsub: map=" + m);
			if (m != null) {
				int ret;
				Uri u = Uri.parse("content://com.yunos.lifecard/rule");
				ContentValues cv = new ContentValues(); 
				cv.put(RuleField.local_status.name(), "offline");
				cv.put(RuleField.rule_id.name(), rId);
				cv.put(RuleField.groupId.name(), gId);
				// The selection uses the enum constants' names as column names, bound to the rule
				// id and group id as strings.
				ret = ctx.getContentResolver().update(u, cv, RuleField.rule_id + "=? AND " + RuleField.groupId + "=?", 
						new String[]{String.valueOf(rId),String.valueOf(gId)});
				Log.d(TAG, "update: ret=" + ret);
				if (ret > 0) {
					result = true;
				} else {
					result = false;
				}
				// Runs whenever the server answered, even if no row was updated. The key joins the
				// ids with an underscore, so group 5 and rule 9 remove "5_9".
				RuleManager.removeRule(String.valueOf(gId) + "_" + String.valueOf(rId));
			}
		} catch (Exception e) {
			Log.e(TAG, "unsubChildScene", e);
		}
		return result;
	}

}
