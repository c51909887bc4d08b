/*
 * Turns the flat field map produced by SMS parsing into a result map that carries an ADACTION JSON
 * array, and adds helpers for installment budget settings, result-map assembly and lookup of ad
 * actions by scene id. The parseBaseMap overloads call parseADMessage, then mergePickInputMap,
 * which resolves pick@ references inside the same map, then mergeMap. mergeMap gathers keys made
 * of group, action and field joined by ParseUtilCommon.GROUP_SPLIT into one JSON object per
 * qualifying group. mergeMapToTest does the same grouping, but it also keeps the grouped keys and
 * clears its input. The static adActionMap is shared by all callers and read through
 * getActionBySceneId.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 
* @ClassName: ParseUtilBase 
* @Description: 解析中心基础方法类，mergeMapToTest为测试方法，mergeMap按组合并广告内容并生成广告行为(ADACTION)
*
 */
public class ParseUtilBase {
    
    /**
     * Parameter-map keys read by sameSceneBreak. The first switches test mode on when its value is
     * "true" in any letter case. The second holds an id prefix.
     */
    public static final  String FOR_XY_SMORKING_TEST = "FOR_XY_SMORKING_TEST";
    public static final  String FOR_XY_SMORKING_TEST_FIRST_MATCH = "FOR_XY_SMORKING_TEST_FIRST_MATCH";
    /**
     * Returns true only in test mode and only when rid starts with the configured prefix. For
     * example, with the prefix "AB", the rid "AB12" matches and "XAB1" does not. A missing prefix
     * or any other flag value gives false. rid must be non-null whenever a prefix is set.
     */
    private static boolean sameSceneBreak(Map<String, String> parameterMap,String rid){
    	
    	if("true".equalsIgnoreCase(parameterMap.get(FOR_XY_SMORKING_TEST))){
    		String fi = parameterMap.get(FOR_XY_SMORKING_TEST_FIRST_MATCH);
    		if(fi!=null && rid.startsWith(fi))
    			return true;
    	}
    	return false;
    }
    
    /**
     * Shared map from scene id to action JSON. It is mutable and public, and the static block
     * below fills it from two parallel arrays. Both arrays are null when the class loads, so the
     * map starts empty unless other code writes into it.
     */
    public static Map<String, String> adActionMap = new HashMap<String, String>();
    static String[] adSceneIds = null;
    
    
    static String[] adJsonValues = null;
    
    
    static{
    	// The arrays are paired by index: adSceneIds[i] maps to adJsonValues[i]. adJsonValues must
    	// be at least as long as adSceneIds.
    	if(adSceneIds !=null){
    		for(int i = 0;i<adSceneIds.length; i++){
    			adActionMap.put(adSceneIds[i], adJsonValues[i]);
    		}
    	}
    }
    /**
     * Tries an exact match first, then falls back to the first five characters of the id. For
     * example, "ABCDE123" is looked up and, if absent, "ABCDE" is tried. Returns null when neither
     * entry exists.
     */
    public static String getActionBySceneId(String sceneId){
    	String adaction = adActionMap.get(sceneId);
    	if(adaction == null ){
    		// substring(0, 5) throws StringIndexOutOfBoundsException for ids shorter than five
    		// characters that have no exact entry.
    		adaction = adActionMap.get(sceneId.substring(0, 5));
    	}
    	return adaction;
    }
    
    /**
     * 
    * @Title: parseBaseMap 
    * @Description: 解析中心基础方法，解析字段参数请在xml中配置
    * @param resultMap
    * @param res
    * @param PIKCache
    * @return
    * Map<String,Object> 
     */
    public static Map<String,Object> parseBaseMap(Map<String,Object> resultMap,String res ,HashMap< String, String> PIKCache, boolean isTest){
    	// The order matters because mergeMap only sees the pick@ values that mergePickInputMap has
    	// already filled in. parseADMessage hands back the same map object it receives.
    	Map<String,Object> map = parseADMessage(resultMap, res, PIKCache);
		try {
			map = mergePickInputMap(map, PIKCache);
			// In test mode the grouping step is skipped entirely. The caller gets the map after
			// pick resolution, with no ADACTION key added.
			if(!isTest){
				map = mergeMap(map);
			}
		} catch(Exception e){
			// Any exception from either merge step is printed and swallowed. The method then
			// returns the map as it was after the last step that completed. mergePickInputMap
			// changes that map in place, so its edits remain even if mergeMap fails.
			e.printStackTrace();
		}
		return map;
    }
    /**
     * 
    * @Title: mergeMapToTest 
    * @Description: 测试用，合并解析字段并生成ADACTION
    * @param map
    * @return
    * @throws Exception
    * Map<String,Object> 
     */
	public static Map<String, Object> mergeMapToTest(Map<String, Object> map)throws Exception {
		// A null input gives null, and a map without ad_content_arr is returned unchanged with no
		// ADACTION added.
		if(map==null)
			return null;
		if(map.containsKey("ad_content_arr")){
			Map<String,Object> resultMap = new HashMap<String, Object>();
			Map<String,Map<String,String>> groupMap = new HashMap<String, Map<String,String>>();
			List<String> tempList = null;
			for (String key : map.keySet()) {
				Object value1 = map.get(key);
				// Unlike mergeMap, this version silently drops values that are not Strings, and it
				// also drops empty strings from the result.
				if(value1 instanceof String){
					String value = (String)value1;
					if(value==null || value.equals(""))
						continue;
					if (key.indexOf(ParseUtilCommon.GROUP_SPLIT) != -1
							) {
						// Splits a key such as g1 + GROUP_SPLIT + reply_sms + GROUP_SPLIT +
						// btn_name into the group "g1", the action "reply_sms" and the field
						// "btn_name". A key with any other number of parts aborts the whole merge
						// with an exception.
						String[] adArr = key.split("\\"+ParseUtilCommon.GROUP_SPLIT);
						if(adArr==null||adArr.length!=3){
							throw new Exception("广告环节的key:"+key+" 格式错误.");
						}else {
							Map<String,String> tempMap = groupMap.get(adArr[0]);
							if(tempMap==null){
								tempMap = new HashMap<String, String>();
								groupMap.put(adArr[0], tempMap);
							}
							String action = tempMap.get("action");
							// The first key of a group fixes its action. A later key in the same
							// group with a different action throws, and the middle part "action"
							// is exempt from this check.
							if(!"action".equals(adArr[1])&&ParseUtilCommon.isNull(tempMap.get("action"))){ 
								tempMap.put("action", adArr[1]);
							}else if(!"action".equals(adArr[1])&&!action.equals(adArr[1])){
								throw new Exception("同一个组只应有一个动作类型,action: "+action+" action1: "+adArr[1]);
							}
							String keyValue = tempMap.get(adArr[2]);
							// For a reply_sms button, a label that matches the regex is rewritten.
							// For example, "申请12期" becomes "分12付款". One or two digits are
							// accepted.
							if("btn_name".equals(adArr[2]) && adArr[1].equals("reply_sms")){
								tempList = ParseUtilCommon.findRegex(value, "^申请([\\d]{1,2})期$");
								if(tempList!=null && !tempList.isEmpty()){
									value = "分"+tempList.get(0)+"付款";
									tempList.clear();
								}
							}
							if(keyValue==null){
								tempMap.put(adArr[2], value);
							}else{
								tempMap.put(adArr[2], keyValue+ParseUtilCommon.split+value);
							}
						}
					}
					// Every non-empty String entry, grouped or not, is copied to the result. This
					// means the test output shows the raw grouped keys next to ADACTION.
					resultMap.put(key, map.get(key));
				}
			}
			if(!groupMap.isEmpty()){
				int cnt = 0;
				StringBuffer sb = new StringBuffer("[");
				for(Entry<String, Map<String,String>> groupEntry:groupMap.entrySet()){
					Map<String,String> groupParamMap = groupEntry.getValue();
					String action = groupParamMap.get("action");
					// 链接类动作需有url，邮件需有email_addr，地图需有address，其余动作直接输出
					if("reply_sms".equals(action) || "reply_sms_fwd".equals(action) || "call_phone".equals(action)
							|| (("access_url".equals(action) || "down_url".equals(action) || "weibo_url".equals(action))
									? !ParseUtilCommon.isNull(groupParamMap.get("url"))
									: "send_email".equals(action) ? !ParseUtilCommon.isNull(groupParamMap.get("email_addr"))
									: !("map_site".equals(action)&&ParseUtilCommon.isNull(groupParamMap.get("address"))))){
						// cnt only marks whether an object has already been written, so that
						// commas separate the objects and none comes before the first.
						if(cnt==0){
							cnt++;
						}else{
							sb.append(",");
						}
						
						// Groups and their fields appear in HashMap iteration order, not in input
						// order. The group's own "action" entry is written as an ordinary field.
						sb.append("{\"group\":"+ "\"" + escapeJson(groupEntry.getKey()) + "\"");
						for(Entry<String, String> entry : groupParamMap.entrySet()){
							if(entry.getKey().equals("fwd_phone")){
								// Example: the values "a", NULL and "b" are stored as
								// a+split+NULL+split+"b". The first replacement leaves
								// a+split+"b", and the final step produces ",a,b".
								String v = entry.getValue().replaceAll(ParseUtilCommon.split+ParseUtilCommon.NULL, "");
								v = v.replaceAll(ParseUtilCommon.NULL+ParseUtilCommon.split, "");
								v = "," + v.replaceAll(ParseUtilCommon.split, ",");
								sb.append(",\"" + escapeJson(entry.getKey()) + "\":" + "\"" + escapeJson(v) + "\"");
							} else if(entry.getKey().equals("phone")){
								// Phone values keep any split separators between repeated entries.
								// Every other field has them removed.
								sb.append(",\"" + escapeJson(entry.getKey()) + "\":" + "\"" + escapeJson(entry.getValue()) + "\"");
							} else if("reply_sms".equals(action)){
								// For reply_sms groups, the literal word 空格 in a value is replaced
								// by a real space before the separators are removed.
								String val = entry.getValue().replaceAll("空格", " ");
								sb.append(",\"" + escapeJson(entry.getKey()) + "\":" + "\"" + escapeJson(val.replaceAll(ParseUtilCommon.split, ""))+ "\"");
							} else {
								sb.append(",\"" + escapeJson(entry.getKey()) + "\":" + "\"" + escapeJson(entry.getValue().replaceAll(ParseUtilCommon.split, "")) + "\"");
							}
						}
						sb.append("}");
					}
				}
				sb.append("]");
				resultMap.put("ADACTION", sb.toString());
			}
			// Clearing the caller's map is visible to the caller. Only the returned resultMap
			// holds the data afterwards.
			map.clear();
			groupMap.clear();
			return resultMap;
		}
		return map;
	}
	/**
	 * 
	* @Title: parseBaseMap 
	* @Description: 合并解析字段
	* @param resultMap
	* @param res
	* @param PIKCache
	* @return
	* Map<String,Object> 
	 */
    public static Map<String,Object> parseBaseMap(Map<String,Object> resultMap,String res ,HashMap< String, String> PIKCache){
    	// Same pipeline as the test-aware overload with isTest false. mergeMap always runs here.
    	Map<String,Object> map = parseADMessage(resultMap, res, PIKCache);
    	try{
    		map = mergePickInputMap(map, PIKCache);
    		map = mergeMap(map);
    	}catch(Exception  e){
    		e.printStackTrace();
    	}
    	return map;
    }

    /**
     * Escapes a value for a JSON string literal. It handles the quote, the backslash, the named
     * control characters and U+2028/U+2029. A null input gives null, which the callers then
     * concatenate as the text "null".
     */
    private static String escapeJson(String s){
    	if(s == null)
    		return null;
    	StringBuilder out = new StringBuilder(s.length() + 16);
    	for(int i = 0; i < s.length(); i++){
    		char c = s.charAt(i);
    		switch(c){
    		case '"': out.append("\\\""); break;
    		case '\\': out.append("\\\\"); break;
    		case '\n': out.append("\\n"); break;
    		case '\r': out.append("\\r"); break;
    		case '\t': out.append("\\t"); break;
    		case '\b': out.append("\\b"); break;
    		case '\f': out.append("\\f"); break;
    		default:
    			if(c < 0x20 || c == 0x2028 || c == 0x2029){
    				out.append(String.format("\\u%04x", (int) c));
    			}else{
    				out.append(c);
    			}
    		}
    	}
    	return out.toString();
    }

    /**
     * Same grouping and ADACTION output as mergeMapToTest. The difference is that grouped keys are
     * left out of the result, non-String values are kept, and the input map is not cleared.
     */
    private static Map<String, Object> mergeMap(Map<String, Object> map) throws Exception{
		if(map==null)
			return null;
		if(map.containsKey("ad_content_arr")){
			Map<String,Object> resultMap = new HashMap<String, Object>();
			Map<String,Map<String,String>> groupMap = new HashMap<String, Map<String,String>>();
			List<String> tempList = null;
			for (String key : map.keySet()) {
				Object value1 = map.get(key);
				// Non-String values such as lists pass through untouched, so they are not lost in
				// the returned result.
				if(!(value1 instanceof String)){
					resultMap.put(key, value1);
					continue;
				}
				String value = (String)value1;
				if(value==null || value.equals(""))
					continue;
				// Only ungrouped keys are copied directly. Grouped keys survive only inside the
				// ADACTION JSON.
				if (key.indexOf(ParseUtilCommon.GROUP_SPLIT) == -1) {
					resultMap.put(key, map.get(key));
					continue;
				}
				String[] adArr = key.split("\\"+ParseUtilCommon.GROUP_SPLIT);
				if(adArr==null||adArr.length!=3){
					throw new Exception("广告环节的key:"+key+" 格式错误.");
				}else {
					Map<String,String> tempMap = groupMap.get(adArr[0]);
					if(tempMap==null){
						tempMap = new HashMap<String, String>();
						groupMap.put(adArr[0], tempMap);
					}
					
					String action = tempMap.get("action");
					if(!"action".equals(adArr[1])&&ParseUtilCommon.isNull(tempMap.get("action"))){ 
						tempMap.put("action", adArr[1]);
					}else if(!"action".equals(adArr[1])&&!action.equals(adArr[1])){
						throw new Exception("同一个组只应有一个动作类型,action: "+action+" action1: "+adArr[1]);
					}
				
					String keyValue = tempMap.get(adArr[2]);
					if("btn_name".equals(adArr[2]) && adArr[1].equals("reply_sms")){
						tempList = ParseUtilCommon.findRegex(value, "^申请([\\d]{1,2})期$");
						if(tempList!=null && !tempList.isEmpty()){
							value = "分"+tempList.get(0)+"付款";
							tempList.clear();
						}
					}
					// A repeated field in the same group is joined with split. The output stage
					// decides per field whether that separator survives.
					if(keyValue==null){
						tempMap.put(adArr[2], value);
					}else{
						tempMap.put(adArr[2], keyValue+ParseUtilCommon.split+value);
					}
				}
			}
			// If no key contained GROUP_SPLIT, no ADACTION entry is written, even though
			// ad_content_arr was present.
			if(!groupMap.isEmpty()){
				int cnt = 0;
				StringBuffer sb = new StringBuffer("[");
				for(Entry<String, Map<String,String>> groupEntry:groupMap.entrySet()){
					Map<String,String> groupParamMap = groupEntry.getValue();
					String action = groupParamMap.get("action");
					// 链接类动作需有url，邮件需有email_addr，地图需有address，其余动作直接输出
					if("reply_sms".equals(action) || "reply_sms_fwd".equals(action) || "call_phone".equals(action)
							|| (("access_url".equals(action) || "down_url".equals(action) || "weibo_url".equals(action))
									? !ParseUtilCommon.isNull(groupParamMap.get("url"))
									: "send_email".equals(action) ? !ParseUtilCommon.isNull(groupParamMap.get("email_addr"))
									: !("map_site".equals(action)&&ParseUtilCommon.isNull(groupParamMap.get("address"))))){
						if(cnt==0){
							cnt++;
						}else{
							sb.append(",");
						}
						sb.append("{\"group\":"+ "\"" + escapeJson(groupEntry.getKey()) + "\"");
						for(Entry<String, String> entry : groupParamMap.entrySet()){
							// For fwd_phone, entries equal to ParseUtilCommon.NULL are dropped
							// together with their separator. The remaining separators become
							// commas and a leading comma is added. replaceAll reads split and NULL
							// as regular expressions.
							if(entry.getKey().equals("fwd_phone")){
								// Trace: the stored "a"+split+NULL+split+"b" loses split+NULL on
								// this line. The next line finds nothing to remove, and the line
								// after that yields ",a,b".
								String v = entry.getValue().replaceAll(ParseUtilCommon.split+ParseUtilCommon.NULL, "");
								v = v.replaceAll(ParseUtilCommon.NULL+ParseUtilCommon.split, "");
								v = "," + v.replaceAll(ParseUtilCommon.split, ",");
								sb.append(",\"" + escapeJson(entry.getKey()) + "\":" + "\"" + escapeJson(v) + "\"");
							} else if(entry.getKey().equals("phone")){
								sb.append(",\"" + escapeJson(entry.getKey()) + "\":" + "\"" + escapeJson(entry.getValue()) + "\"");
							} else if("reply_sms".equals(action)){
								String val = entry.getValue().replaceAll("空格", " ");
								sb.append(",\"" + escapeJson(entry.getKey()) + "\":" + "\"" + escapeJson(val.replaceAll(ParseUtilCommon.split, "")) + "\"");
							} else {
								sb.append(",\"" + escapeJson(entry.getKey()) + "\":" + "\"" + escapeJson(entry.getValue().replaceAll(ParseUtilCommon.split, "")) + "\"");
							}
						}
						sb.append("}");
					}
				}
				sb.append("]");
				resultMap.put("ADACTION",  sb.toString());
			}
			// The caller receives a new map. The original keeps its grouped keys.
			map = resultMap;
		}
		return map;
	}
    
    /**
     * Returns a fixed JSON array of reply_sms package offers. Which array it returns depends on
     * province, titleNo, packageName and type. Each object carries type, pName, pDesc, phone and
     * send_code.
     */
    private static String getfluxConfigByProvince(String province,String packageName,String type,String titleNo){
    	String fluxConfigStr = null;
    	if(!ParseUtilCommon.isNull(province) && "广西".equals(province.trim())){
    		if("02003004".equals(titleNo)){
		    	StringBuffer sb = new StringBuffer();
		    	sb.append("[");
		    	sb.append("{");
		    	sb.append("\"action\":\"reply_sms\",");
		    	sb.append("\"type\":\"1\",");
		    	sb.append("\"pName\":\"10元\",");
		    	sb.append("\"pDesc\":\"100M;流量包\",");
		    	sb.append("\"phone\":\"10655955361\",");
		    	sb.append("\"send_code\":\"gxltll10\"");
		    	sb.append("}");
		    	sb.append(",{");
		    	sb.append("\"action\":\"reply_sms\",");
		    	sb.append("\"type\":\"1\",");
		    	sb.append("\"pName\":\"20元\",");
		    	sb.append("\"pDesc\":\"300M;流量包\",");
		    	sb.append("\"action\":\"reply_sms\",");
		    	sb.append("\"phone\":\"10655955361\",");
		    	sb.append("\"send_code\":\"gxltll20\"");
		    	sb.append("}");
		    	sb.append(",{");
		    	sb.append("\"action\":\"reply_sms\",");
		    	sb.append("\"type\":\"1\",");
		    	sb.append("\"pName\":\"30元\",");
		    	sb.append("\"pDesc\":\"500M;流量包\",");
		    	sb.append("\"action\":\"reply_sms\",");
		    	sb.append("\"phone\":\"10655955361\",");
		    	sb.append("\"send_code\":\"gxltll30\"");
		    	sb.append("}");
		    	sb.append(",{");
		    	sb.append("\"action\":\"reply_sms\",");
		    	sb.append("\"type\":\"2\",");
		    	sb.append("\"pName\":\"10元\",");
		    	sb.append("\"pDesc\":\"100M;叠加包\",");
		    	sb.append("\"action\":\"reply_sms\",");
		    	sb.append("\"phone\":\"10655955361\",");
		    	sb.append("\"send_code\":\"gxltlldj10\"");
		    	sb.append("}");
		    	sb.append(",{");
		    	sb.append("\"action\":\"reply_sms\",");
		    	sb.append("\"type\":\"2\",");
		    	sb.append("\"pName\":\"20元\",");
		    	sb.append("\"pDesc\":\"300M;叠加包\",");
		    	sb.append("\"action\":\"reply_sms\",");
		    	sb.append("\"phone\":\"10655955361\",");
		    	sb.append("\"send_code\":\"gxltlldj20\"");
		    	sb.append("}");
		    	sb.append(",{");
		    	sb.append("\"action\":\"reply_sms\",");
		    	sb.append("\"type\":\"2\",");
		    	sb.append("\"pName\":\"30元\",");
		    	sb.append("\"pDesc\":\"500M;叠加包\",");
		    	sb.append("\"action\":\"reply_sms\",");
		    	sb.append("\"phone\":\"10655955361\",");
		    	sb.append("\"send_code\":\"gxltlldj30\"");
		    	sb.append("}");
		    	sb.append("]");
		    	fluxConfigStr = sb.toString();
	    	}else if("02012004".equals(titleNo)&&packageName!=null&&type!=null){
	    		if("流量叠加包".equals(packageName)){
		    		if("国内".equals(type)){
				    	StringBuffer sb = new StringBuffer();
				    	sb.append("[");
				    	sb.append("{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"5元\",");
				    	sb.append("\"pDesc\":\"30M\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltlldj5\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"10元\",");
				    	sb.append("\"pDesc\":\"100M\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltlldj10\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"20元\",");
				    	sb.append("\"pDesc\":\"300M\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltlldj20\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"30元\",");
				    	sb.append("\"pDesc\":\"500M\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltlldj30\"");
				    	sb.append("}");
				    	sb.append("]");
				    	fluxConfigStr = sb.toString();
		    		}else if("省内".equals(type)){
				    	StringBuffer sb = new StringBuffer();
				    	sb.append("[");
				    	sb.append("{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"5元\",");
				    	sb.append("\"pDesc\":\"30M\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltlldj5\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"10元\",");
				    	sb.append("\"pDesc\":\"100M\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltlldj10\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"20元\",");
				    	sb.append("\"pDesc\":\"300M\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltlldj20\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"30元\",");
				    	sb.append("\"pDesc\":\"500M\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltlldj30\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"5元\",");
				    	sb.append("\"pDesc\":\"500M;0:00-8:00使用\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltllLLW5\"");
				    	sb.append("}");
				    	sb.append("]");
				    	fluxConfigStr = sb.toString();
		    		}
	    		}else if("流量包".equals(packageName)){
		    		if("国内".equals(type)){
				    	StringBuffer sb = new StringBuffer();
				    	sb.append("[");
				    	sb.append("{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"5元\",");
				    	sb.append("\"pDesc\":\"30M\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltll530\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"10元\",");
				    	sb.append("\"pDesc\":\"100M\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltll10\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"20元\",");
				    	sb.append("\"pDesc\":\"300M\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltll20\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"30元\",");
				    	sb.append("\"pDesc\":\"500M\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltll30\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"50元\",");
				    	sb.append("\"pDesc\":\"1GB\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltll1\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"100元\",");
				    	sb.append("\"pDesc\":\"2.5GB\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltll2.5\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"5元\",");
				    	sb.append("\"pDesc\":\"500M;0:00-8:00使用\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltllLLW5\"");
				    	sb.append("}");
				    	sb.append("]");
				    	fluxConfigStr = sb.toString();
		    		}else if("3G".equals(type)){
				    	StringBuffer sb = new StringBuffer();
				    	sb.append("[");
				    	sb.append("{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"10元\",");
				    	sb.append("\"pDesc\":\"100M\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltll10\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"20元\",");
				    	sb.append("\"pDesc\":\"300M\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltll20\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"30元\",");
				    	sb.append("\"pDesc\":\"500M\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltll30\"");
				    	sb.append("}");
				    	sb.append(",{");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"type\":\"1\",");
				    	sb.append("\"pName\":\"10元\",");
				    	sb.append("\"pDesc\":\"1G;0:00-8:00使用\",");
				    	sb.append("\"action\":\"reply_sms\",");
				    	sb.append("\"phone\":\"10655955361\",");
				    	sb.append("\"send_code\":\"gxltllLLW10\"");
				    	sb.append("}");
				    	sb.append("]");
				    	fluxConfigStr = sb.toString();
		    		}
	    		}
	    	}
    	}
    	// Null whenever the province is not the one checked above or no titleNo, package or type
    	// combination matches.
    	return fluxConfigStr;
    }
    
    
    /**
     * 
    * @Title: makeAdMap 
    * @Description: 将解析字段合并到结果集，key开头的*会被去掉，结果集中缺少的字段补入默认值
    * @param resultMap  存放最终结果集容器
    * @param map  待合并的解析字段
    * @param processTypes
    * @param defaultKeyNameMap 默认值字段
    * @param power   非空且不为"null"时写入结果集
    * @return
    * Map<String,Object> 
     */
    public static Map<String,Object> makeAdMap(Map<String,Object> resultMap,Map<String,Object> map,Map<String,String> processTypes,Map<String,String> defaultKeyNameMap,String power){
    	// power is recorded when it is non-empty and not the literal text "null", and when there
    	// is a result map to put it in.
    	if(!ParseUtilCommon.isNull(power)&&!power.equals("null") && resultMap != null){
			resultMap.put("power", power);
		}
		if(map!=null){
			for(String key:map.keySet()){
				Object tmpVal = map.get(key);
				if(tmpVal==null || tmpVal.equals(""))
					continue;
				// Only one leading "*" is removed, so "*name" is stored as "name". A key "name"
				// that is also present may overwrite it or be overwritten, depending on iteration
				// order.
				if(key.startsWith("*")){
					key = key.substring(1);
				}
				resultMap.put(key, tmpVal);
			}
			// Defaults fill only keys that are still missing or null after the copy. They never
			// replace a parsed value.
			if(defaultKeyNameMap!=null){
				for(Entry<String, String> entry: defaultKeyNameMap.entrySet()){
					if(resultMap.get(entry.getKey())==null){
						resultMap.put(entry.getKey(), entry.getValue());
					}
				}
			}
		}else{
			// A null field map gives a null result, even if power was already written to the
			// caller's map.
			resultMap = null;
		}
		return resultMap;
    }
    
    /**
     * For each key listed in PIKCache, except the entry "keyprefix", the string value in map is
     * rewritten. Each token wrapped in PICK_SPLIT_START and PICK_SPLIT_END that contains pick@ is
     * replaced with the value of the key it references. Changes are made in place, and the same
     * map is returned.
     */
    public static Map<String,Object> mergePickInputMap(Map<String,Object> map,HashMap<String, String> PIKCache) throws Exception{
		if(PIKCache==null || PIKCache.isEmpty())
			return map;
		Iterator< String> it = PIKCache.keySet().iterator();
		String keyprefix = PIKCache.get("keyprefix");
		while(it.hasNext()){
			String tempKey = it.next();
			if(tempKey.equals("keyprefix"))
				continue;
			// The cast means a non-String value under a listed key throws ClassCastException,
			// which propagates to the caller.
			String value = (String)map.get(tempKey);
			if(value==null)
				continue;
			// Values carrying either error marker are removed from the map entirely rather than
			// resolved.
			if(value.indexOf(ParseUtilCommon.ERROR)!=-1||value.indexOf("#error#")!=-1){
				map.remove(tempKey);
				continue;
			}	
			
			String tempSplitKey = null;
			// This loop runs until ParseUtilCommon.findString finds no more tokens in the current
			// value. Each pass substitutes one pick@ token.
			while(true){
				String tempV = ParseUtilCommon.findString(value);
				if(tempV==null)
					break;
				int index = tempV.indexOf("pick@");
				if(index != -1){
					tempSplitKey = tempV.replaceFirst("pick@", "");
					String val = (String)map.get(tempSplitKey);
					if(val==null){
						// Fallback for a reference with three GROUP_SPLIT parts: keyprefix plus
						// the field part is tried. For example, with keyprefix "p_", g1/act/amount
						// resolves to "p_amount".
						String[] tt = tempSplitKey.split("\\"+ParseUtilCommon.GROUP_SPLIT);
						if(tt.length==3){
							String key = keyprefix+tt[2];
							val = (String)map.get(key);
						}
					}
					// A single unresolved reference removes the whole key and stops processing
					// that value.
					if(val==null){
						map.remove(tempKey);
						value = null;
						break;
					}
					String splitValue = ParseUtilCommon.PICK_SPLIT_START + tempV + ParseUtilCommon.PICK_SPLIT_END;
					// replaceFirst treats its pattern as a regular expression and val as a
					// replacement string, so only the first occurrence of the wrapped token is
					// replaced. Example: START+"pick@k"+END with k="100" is replaced by "100".
					value = value.replaceFirst(ParseUtilCommon.PICK_SPLIT_START
							+ tempV + ParseUtilCommon.PICK_SPLIT_END, val);
				}
			}
			if(value!=null){
				map.put(tempKey, value);
			}
		}
		return map;
	}
    
    private static float getBudgetMoney(
    		Map<String, Object> resultMap, String money, String bili,
    		String keyprefix) {
    	// When curlowmoney1 is present, the result is money minus that amount, rounded to two
    	// decimals. Otherwise the result is money scaled by bili as a percentage. money and bili
    	// must parse as numbers.
    	String lowmoney = (String) resultMap.get(keyprefix + "curlowmoney1");
    	float moneyF = Float.valueOf(money);
		if (!ParseUtilCommon.isNull(lowmoney)) {
			DecimalFormat dcmFmt = new DecimalFormat("0.00");
			// Example: money "1000" with lowmoney "250.5" gives 749.5.
			moneyF = Float.valueOf(dcmFmt.format(moneyF
					- Float.valueOf(lowmoney)));
			
		} else {
			if (!bili.equals(100)) {
				// Example: bili "80" with money 1000 gives round(80000)/100 = 800.0.
				moneyF = Math.round(Integer.valueOf(bili) * moneyF) / 100f;
			}
		}
		return moneyF;
    }
    
    /**
     * currentkey must have exactly three parts separated by semicolons: an output key, a
     * percentage passed to getBudgetMoney, and a budget type. Any other shape returns without
     * changes. The amount read is the value stored under the whole currentkey.
     */
    private static void loadBudgetConfig(Map<String,String> parameterMap, Map<String, Object> resultMap, String currentkey, String keyprefix){
    	if(currentkey == null || currentkey.indexOf(";")==-1)
    		return ;
    	String[] tempArr = currentkey.split(";");
    	if(tempArr==null||tempArr.length!=3)
    		return ;
    	String money = (String) resultMap.get(currentkey);
    	// curmoney1 keeps the first amount seen, and later calls do not overwrite it.
    	if(!resultMap.containsKey(keyprefix + "curmoney1")){
    		resultMap.put(keyprefix + "curmoney1", money);
    	}
    	if ("constructionBudget".equals(tempArr[2])) {
			String cardNum = (String) resultMap.get(keyprefix + "cardnum");
			if (ParseUtilCommon.isNull(cardNum)) {
				return ;
			}
			boolean isGuangxijianhang = false;
			// The special tiered settings apply only when both phoneNumber and province in the
			// parameter map equal the fixed values in the code.
			if (parameterMap != null && !parameterMap.isEmpty()) {
				String phoneNumber = parameterMap.get("phoneNumber");
				String province = parameterMap.get("province");
				if (!ParseUtilCommon.isNull(phoneNumber)
						&& phoneNumber.equals("106980095533")
						&& !ParseUtilCommon.isNull(province)
						&& province.equals("广西")) {
					isGuangxijianhang = true;
				}
			}
			if (isGuangxijianhang) {
				// 按剩余额度区间选择分期配置
				if (!ParseUtilCommon.isNull(money)) {
					// ASCII and full-width commas are removed before parsing. For example,
					// "60,000" becomes 60000.0, and the template then reads
					// "CCZZ#<card>#60000.0#periods".
					float moneyValue = Float.valueOf(money.trim().replaceAll(
							",", "").replaceAll("，", ""));
					// The tiers are below 50000, 50000 to 80000 inclusive, and above 80000. Each
					// config is a list of period count and figure pairs.
					if (moneyValue < 50000) {
						List<String[]> list = new ArrayList<String[]>();
						list.add(new String[]{"3", "68"});
						list.add(new String[]{"6", "63"});
						list.add(new String[]{"12", "54"});
						list.add(new String[]{"18", "54"});
						list.add(new String[]{"24", "56"});
						resultMap.put("config", list);
					} else if(moneyValue >=50000 && moneyValue<=80000) {
						List<String[]> list = new ArrayList<String[]>();
						list.add(new String[]{"3", "64"});
						list.add(new String[]{"6", "60"});
						list.add(new String[]{"12", "51"});
						list.add(new String[]{"18", "51"});
						list.add(new String[]{"24", "53"});
						resultMap.put("config", list);
					} else if(moneyValue>80000){
						List<String[]> list = new ArrayList<String[]>();
						list.add(new String[]{"3", "60"});
						list.add(new String[]{"6", "56"});
						list.add(new String[]{"12", "48"});
						list.add(new String[]{"18", "48"});
						list.add(new String[]{"24", "50"});
						resultMap.put("config", list);
					}
					// If money is empty in this branch, neither config nor the template is
					// written. Only curmoney1 has been set.
					resultMap.put("budgetSmsTemplate", "CCZZ#" + cardNum + "#" + moneyValue + "#periods");
					resultMap.put(tempArr[0], moneyValue+"");
				}
			}else{
				// The default branch always uses getBudgetMoney and the default five-entry config.
				float moneyF = getBudgetMoney(resultMap , money , tempArr[1], keyprefix);
				List<String[]> list = new ArrayList<String[]>();
				list.add(new String[]{"3", "75"});
				list.add(new String[]{"6", "70"});
				list.add(new String[]{"12", "60"});
				list.add(new String[]{"18", "60"});
				list.add(new String[]{"24", "62"});
				resultMap.put("config", list);
				resultMap.put("budgetSmsTemplate", "CCZZ#" + cardNum + "#" + moneyF + "#periods");
				resultMap.put(tempArr[0], moneyF+"");
			}
		}else if(tempArr[2].startsWith("guangfaBudget")){
			String cardNum = (String) resultMap.get(keyprefix + "cardnum");
			if (ParseUtilCommon.isNull(cardNum)) {
				return ;
			}
			List<String[]> list = new ArrayList<String[]>();
			list.add(new String[]{"6", "70"});
			list.add(new String[]{"12", "70"});
			list.add(new String[]{"18", "72"});
			list.add(new String[]{"24", "72"});
			resultMap.put("config", list);
			// Only the "Single" variant computes an amount and writes it under the output key. The
			// other variant's template has no amount.
			if(tempArr[2].endsWith("Single")){
				float moneyF = getBudgetMoney(resultMap , money , tempArr[1], keyprefix);
				resultMap.put("budgetSmsTemplate", "ZDY" + cardNum + "periods" + moneyF);
				resultMap.put(tempArr[0], moneyF+"");
			}else{
				resultMap.put("budgetSmsTemplate", "SZF" + cardNum + "periods");
			}
		}
    }

    /**
     * Inserts ad as the first element of the ADACTION JSON array. For example, "[{x}]" with ad
     * "{y}" gives "[{y},{x}]", while "[]" gives "[{y}]" with no trailing comma. An empty or null
     * ADACTION gives "", and any exception also gives "".
     */
    public static String addADACTION(String ADACTION,String ad ){
    	StringBuffer sb = new StringBuffer();
        try{
        	if(!ParseUtilCommon.isNull(ADACTION)){
        		sb.append(ADACTION);
        		sb.insert(1, ADACTION.substring(1).trim().startsWith("]") ? ad : ad+",");	
        	}
        }catch(Exception e){
        	e.printStackTrace();
        	return "";
        }
        return sb.toString();
    }
    
    /**
     * Returns funcMap itself. The lookup below works only on local arrays and leaves the map
     * unchanged.
     */
    private static Map<String,Object> parseADMessage(Map<String,Object> funcMap ,String content,HashMap<String, String> PIKCache){
    	try{
    		String mID = (String)funcMap.get("mactchs_id");
    		// 策略命中标记
    		boolean [] mf = new boolean[0];
    		// 策略ID列表
    		String [] ac = new String[0];
    		
    		List<String> lt = Arrays.asList(ac);
    		ac = null;
    		
    		// With empty arrays, indexOf returns -1, so no flag is set.
    		int idx = lt.indexOf(mID);
    		lt.remove(lt);
    		if(idx!=-1){
    			mf[idx] = true;
    		}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
		return funcMap;
    }
}
