/*
 * Wraps the no-login CloudCardNoLoginService remote interface in one lazily created shared
 * instance, with the proxy obtained through Http2HsfGW. Each public method fetches the proxy and
 * builds a SecurityContext from the Context; getTplList is the exception, calling without one. It
 * then makes one remote call and unwraps the ResponseResult: on success it returns the model or a
 * value taken from it, and on failure it logs the error code and message. Exceptions thrown inside
 * each method's try block are passed to Http2HsfGW.recordLog, so callers get null, false or an
 * empty string rather than a thrown error.
 */
package com.yunos.lifecard.http;

import android.content.Context;

import com.aliyun.apigateway.agent.SecurityContext;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifeservice.hsf.client.CloudCardNoLoginService;
import com.yunos.lifeservice.hsf.model.IdCatModel;
import com.yunos.lifeservice.hsf.model.OpenTokenQryCond;
import com.yunos.lifeservice.hsf.model.ResponseResult;
import com.yunos.lifeservice.hsf.model.VendorAuthModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class HsfCloudCardNoLoginService {
	public static final String TAG = HsfCloudCardNoLoginService.class.getSimpleName();
	/**
	 * Created by the first call to instance() and returned by every later call.
	 */
	private static HsfCloudCardNoLoginService service;

	public static HsfCloudCardNoLoginService instance() {
		if (service == null) {
			service = new HsfCloudCardNoLoginService();
		}
		return service;
	}

	private HsfCloudCardNoLoginService() {
	}

	/**
	 * Service name handed to Http2HsfGW.getService by acquireService, so every method in this
	 * class talks to the same remote interface.
	 */
	private static final String API_NAME = "lifev2service:com.yunos.lifeservice.hsf.client.CloudCardNoLoginService";

	/**
	 * 获取TPL服务和组列表
	 *
	 * @param context 上下文对象
	 * @param gmtFlag 客户端最后更新时间
	 * @param existTplList 已有的模版id 列表
	 * @param condMap 附加条件
	 * @return 失败时返回null
	 */
	public Map<String, String> getTplServiceAndGroupList(Context context, long gmtFlag,
			List<String> existTplList, Map<String, String> condMap) {
		Log.d(TAG, "getTplServiceAndGroupList" + ", gmtFlag:" + gmtFlag + ", existTplList:" + existTplList
				+ ", condMap:" + condMap);
		// A null proxy skips the remote call, and the method returns null after logging.
		CloudCardNoLoginService hsfService = acquireService(context);
		Map<String, String> data = null;
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Map<String, String>> result = hsfService
						.getTplServiceAndGroupList(sContext, gmtFlag, existTplList, condMap);
				// On failure data stays null, so callers cannot tell a failed call from a missing
				// service or an exception.
				if (result.isSuccess()) {
					data = result.getModel();
				} else {
					Log.e(TAG, "getTplServiceAndGroupList response result failed," + "code:" + result.getErrCode()
							+ ", msg:" + result.getErrMsg());
				}
			} catch (Exception e) {
				// Exceptions from building the context or from the remote call end here, leaving
				// data null.
				Http2HsfGW.recordLog(TAG, "getTplServiceAndGroupList data is null", e);
			}
		} else {
			Log.e(TAG, "getTplServiceAndGroupList, service is null");
		}
		return data;
	}

	 /**
     * 功能描述
     * 获取生活服务TPL内容列表 （信息集合，组件，服务）
     * 错误码
     * 	400004 会被添加到errors中
     *
     * @param context 上下文对象
     * @param tplIdList 模版id 列表
     * @param errors 收集错误码的列表
     * @return
     */
    public String getTplList(Context context , 
    		List<String> tplIdList , List<String> errors ) {
        Log.d(TAG, "getTplList"  + ", tplIdList:" + tplIdList);
        CloudCardNoLoginService hsfService = acquireService(context);
        String tplString = null;
        if (hsfService != null) {
            try {
                // Unlike the other calls, getTplList sends only the id list, with no
                // SecurityContext.
                ResponseResult<String> result = hsfService.getTplList(tplIdList);
                String errCode=result.getErrCode();
                // This check runs before the success test, so 400004 is appended to errors whether
                // or not the call reports success. trim() lets a code padded with spaces still
                // match. errors must be a non-null list whenever that code can come back.
                if(errCode!=null && errCode.trim().equals("400004")){
                	//添加错误码， 在外面处理
                	errors.add(errCode);
                }

                // The returned string is the raw model, passed through without any parsing here.
                if (result.isSuccess()) {
                	tplString = result.getModel();
                } else {
                    Log.e(TAG, "getTplList response result failed,"
                            + "code:" + result.getErrCode() + ", msg:" + result.getErrMsg());
                }
            } catch (Exception e) {
                Http2HsfGW.recordLog(TAG, "getTplList data is null", e);
            }
        } else {
            Log.e(TAG, "getTplList, service is null");
        }
        return tplString;
    }

	
	/**
	 * 功能描述
	 * 获取菜单列表
	 *
	 * @param context 上下文对象
	 * @param gmtFlag  客户端最后更新时间
	 * @param catIdList 分类id列表
	 * @param condMap 附加条件
	 * @return
	 */
	public Map<String, String> getMenuList(Context context, 
			long gmtFlag , List<String> catIdList, Map<String, String> condMap) {
		Log.d(TAG, "getMenuList" + ", catIdList:" + catIdList);
		CloudCardNoLoginService hsfService = acquireService(context);
		Map<String, String> data = null;
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Map<String, String>> result = hsfService
						.getMenuList(sContext, gmtFlag, catIdList, condMap);
				if (result.isSuccess()) {
					data = result.getModel();
				} else {
					Log.e(TAG, "getMenuList response result failed," + "code:" + result.getErrCode()
							+ ", msg:" + result.getErrMsg());
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "getMenuList data is null", e);
			}
		} else {
			Log.e(TAG, "getMenuList, service is null");
		}
		return data;
	}

	/**
	 * 获取场景卡片列表
	 * 
	 * @param context
	 *            上下文对象
	 * @param gmtFlag
	 *            客户端最后更新时间
	 * @param condMap
	 *            附加条件
	 * @return
	 */

	public Map<String, String> getSceneCardList(Context context, 
			long gmtFlag, Map<String, String> condMap) {
		Log.d(TAG, "getSceneCardList" + ", gmtFlag:" + gmtFlag + ", condMap:"
				+ condMap);
		// Follows the same fetch, call and unwrap pattern as getTplServiceAndGroupList, with no
		// category or template list.
		CloudCardNoLoginService hsfService = acquireService(context);
		Map<String, String> data = null;
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Map<String, String>> result = hsfService
						.getSceneCardList(sContext, gmtFlag, condMap);
				if (result.isSuccess()) {
					data = result.getModel();
				} else {
					Log.e(TAG, "response result failed," + "code:"
							+ result.getErrCode() + ", msg:" + result.getErrMsg());
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "getSceneCardList data is null", e);
			}
		} else {
			Log.e(TAG, "getSceneCardList, service is null");
		}
		return data;
	}

	/**
	 * 获取卡片内容
	 * 
	 * @param context
	 *            上下文对象
	 * @param gmtFlag
	 *            客户端最后更新时间
	 * @param cardMsgQryCondList
	 *            条件列表
	 * @param condMap
	 *            附加条件
	 * @param locStr
	 *            未使用
	 * @return
	 */
	public Map<String, String> getCardMsgList(Context context, long gmtFlag, 
			LinkedList<String> cardMsgQryCondList, Map<String, String> condMap, String locStr) {
		Log.d(TAG, "getCardMsgList" + ", gmtFlag:" + gmtFlag
				+ " ,cardMsgQryCondList:" + cardMsgQryCondList
				+ ", condMap:" + condMap);
		CloudCardNoLoginService hsfService = acquireService(context);

		Map<String, String> data = null;
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				// The condition list and map are forwarded unchanged; locStr is not passed on to
				// the remote call.
				ResponseResult<Map<String, String>> result = hsfService
						.getCardMsgList(sContext, gmtFlag, cardMsgQryCondList,
								condMap);
				if (result.isSuccess()) {
					data = result.getModel();
				} else {
					Log.e(TAG, "response result failed," + "code:"
							+ result.getErrCode() + ", msg:" + result.getErrMsg());
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "getCardMsgList data is null", e);
			}
		} else {
			Log.e(TAG, "getCardMsgList, service is null");
		}
		return data;
	}

	/**
	 * @param context
	 *            上下文参数
	 * @return 免登录的 CloudCardNoLoginService
	 */
	private CloudCardNoLoginService acquireService(Context context) {
		// The cast proxy may be null. The first flag is false here, while HsfMsgTriggerByLogin
		// passes true in the same position.
		return (CloudCardNoLoginService) Http2HsfGW.getService(context,
				false, true, API_NAME,
				CloudCardNoLoginService.class);
	}

	/**
	 * 根据资源ID获取资源的URL接口
	 * @param context Android系统的context
	 * @param tsResId 外部传入的资源ID
	 * @param type 外部传入的资源尺寸
	 */
	public String getCloudCardPicUrl(Context context, String tsResId, String type) {
		// A null context is only logged; execution continues, and acquireService and
		// buildSecurityContext still receive it.
		if(context == null) { 
			Log.d(TAG, "context is null");
		}
		String url = null;
		CloudCardNoLoginService hsfService = acquireService(context);
		try {
			SecurityContext sContext = HsfBase.buildSecurityContext(context);
			ResponseResult<Map<String, String>> result = hsfService
					.getCloudCardPicUrl(sContext, tsResId, type, null);
			if (result.isSuccess()) {
				Map<String, String> map = result.getModel();
				// The URL is read from the model under the key CloudCardPicUrl, so a missing key
				// gives a null url even on success.
				url = map.get("CloudCardPicUrl");
			} else {
				Log.e(TAG, "getCloudCardPicUrl response result failed," + "code:"
						+ result.getErrCode() + ", msg:" + result.getErrMsg());
			}
		} catch (Exception e) {
			Http2HsfGW.recordLog(TAG, "getCloudCardPicUrl data is null", e);
		}
		// Logged on every path, so a null here covers failure, exception and a missing key alike.
		Log.d(TAG, "getCloudCardPicUrl result:" + url);
		return url;
	}

	/**
	 * 加载IDcat列表数据
	 *
	 * @param context  android 的context
	 * @return
	 */
	public Map<String, String> getIdCatList(Context context) {
		Log.d(TAG, "getIdCatList" );
		CloudCardNoLoginService hsfService = acquireService(context);
		Map<String, String> model = null;
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				// No conditions are sent; null takes the place of the condition map.
				ResponseResult<Map<String, String>> result  = hsfService.getIdCatList(sContext, null);
				
				if (result.isSuccess()) {
					model = result.getModel();
				}
				else{ 
					Log.e(TAG, "getIdCatList response result failed," 
							+ "code:" + result.getErrCode() 
								+ ", msg:" + result.getErrMsg());
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "getIdCatList data is null", e);
			}	
		}else{
			Log.e(TAG, "getIdCatList, service is null");
		}
		return model;
	}


	/**
	 * Key under which getDefaultCategoryByDevice finds the JSON-encoded category id list in the
	 * response model. The field is public and not final.
	 */
	public static String KEY_DEFAULT_SUB = "defaultCatIdList";

	/**
     * 获取设备推荐的IdCat
     * @param context	上下文对象
     * @return	返回一个字符串列表，失败时返回null
     */
    public List<String> getDefaultCategoryByDevice(final Context context){
        Log.d(TAG, "getDefaultCategoryByDevice");
        CloudCardNoLoginService hsfService = acquireService(context);
        List<String> categoryIds = null;
        if (hsfService != null) {
        	try {
        		SecurityContext sContext = HsfBase.buildSecurityContext(context);
	            ResponseResult<Map<String, String>> result = hsfService. getDefaultCategoryByDevice(
	            		sContext, null);
	            if (result.isSuccess()) {
	                Map<String, String> subsStringMap =result.getModel(); 
	                // A successful call with no model returns null at once, the same result as a
	                // failure.
	                if(subsStringMap ==null){
	                	Log.d(TAG, "getDefaultCategoryByDevice return null");
	                	return null;
	                }
	                Log.d(TAG, "result:" + subsStringMap.toString());
                    // A missing key yields a null string, which is handed to the JSON parser as
                    // is.
                    String subsString =  subsStringMap.get(KEY_DEFAULT_SUB );
                    Log.d(TAG, "get default sub:"+subsString);
                    // List.class gives an untyped List, so the element types are whatever GsonUtil
                    // produces for the JSON array.
                    categoryIds = GsonUtil.fromJson(subsString, List.class);
	            } else{
	            	Log.e(TAG, "getDefaultCategoryByDevice response result failed,"
	                        + "code:" + result.getErrCode()
	                            + ", msg:" + result.getErrMsg());
	            }
        	}
        	catch(Exception e) { 
        		Http2HsfGW.recordLog(TAG, "getDefaultCategoryByDevice data is null" , e);
        	}
        }else { 
        	// Reached only when the proxy is null, and logged at debug level rather than as an
        	// error.
        	Log.d(TAG, "default user sub is null");
        }
        return categoryIds;
    }
	
	/**
	 * 上传IDcat的数据到云端
	 * @param context	 上下文对象
	 * @param gmtFlag	客户端最后更新时间
	 * @param orderedIdCatModelList	上传的IDCAT的模型数据
	 * @return	云端返回的gmtFlag，失败时返回null
	 */
	public String upIdCatList(Context context, 
			long gmtFlag, LinkedList<IdCatModel> orderedIdCatModelList) {
		// orderedIdCatModelList must be non-null, because its size and contents are read before
		// anything else.
		Log.d(TAG, "upIdCatList" + ", size:" + orderedIdCatModelList.size() +",items:"+orderedIdCatModelList.toString());
		
		LinkedList<String> list = new LinkedList<String>();
		// Each IdCatModel is serialized to its own JSON string in list order, because the remote
		// upIdCatList takes a list of strings.
		for (IdCatModel i : orderedIdCatModelList) {
			list.add(GsonUtil.toJson(i));
		}
		
		Log.d(TAG, "upIdCatList" + ", list:" + GsonUtil.toJson(list));
		CloudCardNoLoginService hsfService = acquireService(context);
		Map<String, String> data = null;
		String gmt = null;
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);	
				ResponseResult<Map<String, String>> result = hsfService
						.upIdCatList(sContext, gmtFlag, list, null);
				if (result.isSuccess()) {
					data = result.getModel();
				} else {
					Log.e(TAG, "upIdCatList response result failed," + "code:" + result.getErrCode() + ", msg:" + result.getErrMsg());
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "upIdCatList data is null", e);
			}
			// Runs outside the try, so only a successful call with a non-null model reaches it.
			if (data != null) {
				gmt = data.get("gmtFlag");
				// The server's gmtFlag string is parsed as a long only to log a readable time; the
				// string itself is what the method returns.
				String time = TimeUtil.convertToTime(Long.valueOf(gmt));
				Log.d(TAG, "upIdCatList, time:" + time);
			}
		}else{
			Log.e(TAG, "upIdCatList, service is null");
		}
		return gmt;
	}

	/**
	 * 功能描述 获取用户是否授权
	 * 
	 * @param context
	 *            android 的context
	 * @return
	 */

	public boolean checkVendorAuth(Context context, VendorAuthModel model) {
		Log.d(TAG, "checkVendorAuth");
		CloudCardNoLoginService hsfService = acquireService(context);
		// Defaults to false, so a missing service, a failed call and an exception all read as not
		// authorized.
		boolean result = false; 
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Boolean> responseResult =hsfService.checkVendorAuth(sContext, model, null);
				if (responseResult.isSuccess()) {
					result = responseResult.getModel();
				} else {
					Log.e(TAG, "checkVendorAuth response result failed," + "code:" 
							+ responseResult.getErrCode() + ", msg:" + responseResult.getErrMsg());
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "checkVendorAuth data is null", e);
			}
		}else{
			Log.e(TAG, "checkVendorAuth, service is null");
		}
		
		return result;
	}
	
	
	/**
	 * 功能描述 触发更新时间，返回服务端时间
	 * 
	 * @param context
	 *            android 的context
	 * @return
	 */

	public String triggerUpdateTime(Context context, String gmtFlag,
			List<String> areacodes, Map<String, String> map) {
		Log.d(TAG, "triggerUpdateTime");
		CloudCardNoLoginService hsfService = acquireService(context);
		// Here the failure value is the empty string rather than null.
		String gmtServer =""; 
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				// A null map is replaced by a new one. Otherwise the caller's map is changed in
				// place and gains a fresh sid entry from Utils.newSid() on every call.
				if(map == null) {
					map = new HashMap<String, String>();
				}
				map.put("sid", Utils.newSid());
				// gmtFlag arrives as a string and is parsed here, inside the try. A null or
				// non-numeric value ends in the catch, and the method returns the empty string.
				ResponseResult<Map<String, String>> responseResult =hsfService.triggerUpdateTime(sContext, Long.parseLong(gmtFlag), areacodes, map); 
				if (responseResult.isSuccess()) {
					Map<String, String> data = responseResult.getModel();
					if(data!=null){
						Log.d(TAG, "data is success"+ data.toString());
						// If the model lacks gmtServer, get returns null, and that null replaces
						// the empty-string default.
						gmtServer = data.get("gmtServer"); 
					}
					
				} else {
					Log.e(TAG, "triggerUpdateTime response result failed,"
							+ "code:" + responseResult.getErrCode() + ", msg:"
							+ responseResult.getErrMsg());
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "triggerUpdateTime data is null", e);
			}
		}else{
			Log.e(TAG, "triggerUpdateTime, service is null");
		}
		
		return gmtServer;
	}

	
	/**
	 * 功能描述 获取规则
	 * 
	 * @param context
	 *            android 的context
	 * @return
	 */

	public Map<String, String> getRules(Context context,
			Map<String, String> map) {
		Log.d(TAG, "getRules+");
		CloudCardNoLoginService hsfService = acquireService(context);
		Map<String, String> data = null;
		if (hsfService != null) {
			try {
				Log.d(TAG, "getRules ++");
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Map<String, String>> responseResult = hsfService
						.getRules(sContext, map);
				// The whole response is logged before the success test, including on failure.
				Log.d(TAG, "data:" + responseResult.toString());
				Log.d(TAG, "is success " + responseResult.isSuccess());
				if (responseResult.isSuccess()) {
					data = responseResult.getModel();
				} else {
					Log.e(TAG, "getRules response result failed," + "code:"
							+ responseResult.getErrCode() + ", msg:"
							+ responseResult.getErrMsg());
				}

			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "getRules data is null", e);
			}
		}else{
			Log.e(TAG, "getRules, service is null");
		}
		return data;
	}
	
	
	/**
	 * 功能描述 按关键词搜索服务
	 * 
	 * @param context
	 *            android 的context
	 * @return
	 */
	public Map<String, String> getSearchService(Context context,
			String schWord) {
		Log.d(TAG, "getSearchService");
		CloudCardNoLoginService hsfService = acquireService(context);
		Map<String, String> data = null;
		if (hsfService != null) {
			try {
				SecurityContext sContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Map<String, String>> responseResult = hsfService
						.getSearchService(sContext, 0L, schWord, null);
				if (responseResult.isSuccess()) {
					data = responseResult.getModel();
				} else {
					Log.e(TAG, "getSearchService response result failed,"
							+ "code:" + responseResult.getErrCode() + ", msg:"
							+ responseResult.getErrMsg());
				}

			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "getSearchService data is null", e);
			}
		}else{
			Log.e(TAG, "getSearchService, service is null");
		}
		return data;
	}
	
	/**
	  * 获取Token信息
      */
	public Map<String, String> getOpenToken(Context context, OpenTokenQryCond model, Map<String, String> map) {
		Log.d(TAG, "getOpenToken, model:" + GsonUtil.toJson(model)+" map : "+ map);
		// This local variable shadows the static singleton field of the same name.
		CloudCardNoLoginService service = acquireService(context);
		Map<String, String> result = null;
		// A null proxy returns null without any log, unlike the other methods.
		if (service != null) {
			try {
				SecurityContext securityContext = HsfBase.buildSecurityContext(context);
				ResponseResult<Map<String, String>> responseResult = service.getOpenToken(securityContext, model, map);
				if (responseResult.isSuccess()) {
					result = responseResult.getModel();
				} else {
					Log.e(TAG, "response result failed," + "code:" + responseResult.getErrCode() + ", msg:"
							+ responseResult.getErrMsg());
				}
			} catch (Exception e) {
				Http2HsfGW.recordLog(TAG, "hsf exception:", e);
			}
		}
		return result;
	}
}
