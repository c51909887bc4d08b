/*
 * Fills card package templates from JSON data. parseSimpleMapFromComplexJson flattens a JSON
 * document into dotted, indexed keys such as "a.b[0].c", each mapped to a string value.
 * syncTemplate passes the template and that map to PassParser and returns what its start()
 * produces. syncTemplateDynamicList substitutes once and decodes the result as a CloudCardModel.
 * It then copies the first head, primary and secondary field entry once per requested count,
 * renumbering each copy, and substitutes again so the placeholders in the copies are filled.
 */
package com.yunos.cloudpass.sdk.utils;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.parser.PassParser;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName ParseTools
 * @Description 解析卡包模板工具类
 */
public class ParseUtils {

    /**
     * 功能: 解析模板动态字段列表值Key值
     * @param templateStr 模板完整内容 例如 {name:${trainData.rows[2].name}}
     * @return Set【trainData.rows[2].name】
     * @throws Exception
     */
    public static Set<String> parseTemplateParamKeys(String templateStr) throws Exception {
        ByteArrayInputStream stream = null;
        try {
            // getBytes uses the platform default charset, so the parser reads the template in that
            // encoding. A null template throws before the try body can use the stream.
            stream = new ByteArrayInputStream(templateStr.getBytes());
            PassParser fparser = new PassParser(stream);
            return fparser.getParamKeys();
        } catch (Exception e) {
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * 功能: 进行字段替换
     *
     * @param templateStr
     *            json的内容
     * @param map
     *            替换参数列表,key为替换参数的key，value为参数值
     * @return
     * @throws Exception
     */
    public static StringBuffer syncTemplate(String templateStr, Map<String, String> map)
            throws Exception {
        StringBuffer sBuff = null;
        // With no values the parser is not run. The template comes back unchanged as a buffer, or
        // as null when it is blank.
        if (map == null || map.size() == 0) {
            if (!StringUtil.isBlank(templateStr)) {
                sBuff = new StringBuffer(templateStr);
            }

            return sBuff;
        }
        ByteArrayInputStream stream = null;
        try {
            stream = (new ByteArrayInputStream(templateStr.getBytes()));
            PassParser fparser = new PassParser(stream);
            sBuff = fparser.setConfig(map).start();
            return sBuff;
        } catch (Exception e) {
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * 功能: 进行字段替换
     *
     * @param templateStr
     *            json的内容
     * @param strJson
     *            替换参数列表,key为替换参数的key，value为参数值
     * @return
     * @throws Exception
     */
    public static StringBuffer syncTemplateForJsonStr(String templateStr, String strJson)
            throws Exception {
        // Blank data skips flattening. Otherwise {"a":{"b":"x"}} becomes the single key "a.b" with
        // value "x".
        if (StringUtil.isBlank(strJson)) {
            return StringUtil.isBlank(templateStr) ? null : new StringBuffer(templateStr);
        }
        Map<String, String> map = parseSimpleMapFromComplexJson(strJson);
        return syncTemplate(templateStr, map);
    }

    /**
     * 功能: 进行动态列表字段的展开并进行字段替换
     *
     * @param templateStr
     *            json的内容
     * @param dataMap
     *            字段替换数据列表,key为替换参数的key，value为参数值
     * @return
     * @throws Exception
     */
    public static String syncTemplateDynamicList(String templateStr, String dataMap)
            throws Exception {

        // Blank data returns the template unchanged, or null if the template is blank, without
        // expanding any list.
        if (StringUtil.isBlank(dataMap)) {
            return StringUtil.isBlank(templateStr) ? null : templateStr;
        }

        Map<String, String> dMap = parseSimpleMapFromComplexJson(dataMap);

        // The counts and field units read below come from this substituted text, not from the raw
        // template.
        StringBuffer cmlStrBuffer = syncTemplate(templateStr, dMap);
        if (null == cmlStrBuffer) {
            return null;
        }
        String cmlStr = cmlStrBuffer.toString();
        // 解析动态字段，并进行动态列表展开
        CloudCardModel cardModel = GsonUtil.fromJson(cmlStr, CloudCardModel.class);
        // With no evoucher info or einfo there is nothing to expand, so the text substituted once
        // is returned.
        if ((null == cardModel) || (null == cardModel.getEvoucherInfo())
                || (null == cardModel.getEvoucherInfo().getEinfo())) {
            return cmlStr;
        }
        EInfoModel einfo = cardModel.getEvoucherInfo().getEinfo();

        // 先做头部数据展开
        int hFieldSize = 0;
        try {
            // Parsing through double accepts "3" or "3.0", and "3.7" truncates to 3. A missing or
            // unparsable count throws inside the try, leaves 0 and skips the expansion.
            hFieldSize = (int) Double.parseDouble(einfo.gethFieldSize());
        }
        catch (Exception e) {
        }
        if ((hFieldSize > 0) && (null != einfo.getHeadFields()) && (einfo.getHeadFields().size() > 0)) {
            List<EInfoUnitModel> listInfo = einfo.getHeadFields();
            // Only the first entry serves as the pattern. The other entries are dropped when the
            // list is replaced.
            EInfoUnitModel tmp = listInfo.get(0);
            String unitJson = GsonUtil.toJson(tmp);
            List<EInfoUnitModel> newUnitList = new ArrayList<EInfoUnitModel>();
            String newUnitJson;
            EInfoUnitModel newInfo;

            // Example: with a count of 2 and a unit holding "##{rows[i].name}", copy 0 holds
            // "${rows[0].name}" and copy 1 holds "${rows[1].name}".
            for (int i = 0; i < hFieldSize; i++) {
                // 替换 ##template 为 $template
                newUnitJson = unitJson.replaceAll("\\#\\#", "\\$");
                // 替换 [i]为 [index]
                newUnitJson = newUnitJson.replaceAll("\\[i\\]", "\\[" + i + "\\]");
                newInfo = GsonUtil.fromJson(newUnitJson, EInfoUnitModel.class);
                newUnitList.add(newInfo);

            }
            einfo.setHeadFields(newUnitList);

        }

        // 再做Primary数据展开
        int pFieldSize = 0;
        try {
            pFieldSize = (int) Double.parseDouble(einfo.getpFieldSize());
        }
        catch (Exception e) {
        }
        // Primary fields expand the same way as the head fields, using their own count.
        if ((pFieldSize > 0) && (null != einfo.getPrimaryFields()) && (einfo.getPrimaryFields().size() > 0)) {
            List<EInfoUnitModel> listInfo = einfo.getPrimaryFields();
            EInfoUnitModel tmp = listInfo.get(0);
            String unitJson = GsonUtil.toJson(tmp);
            List<EInfoUnitModel> newUnitList = new ArrayList<EInfoUnitModel>();
            String newUnitJson;
            EInfoUnitModel newInfo;

            for (int i = 0; i < pFieldSize; i++) {
                // 替换 ##template 为 $template
                newUnitJson = unitJson.replaceAll("\\#\\#", "\\$");
                // 替换 [i]为 [index]
                newUnitJson = newUnitJson.replaceAll("\\[i\\]", "\\[" + i + "\\]");
                newInfo = GsonUtil.fromJson(newUnitJson, EInfoUnitModel.class);
                newUnitList.add(newInfo);

            }
            einfo.setPrimaryFields(newUnitList);

        }
        // 再做Secondary数据展开
        int sFieldSize = 0;
        try {
            sFieldSize = (int) Double.parseDouble(einfo.getsFieldSize());
        }
        catch (Exception e) {
        }
        // Secondary fields expand the same way, using their own count.
        if ((sFieldSize > 0) && (null != einfo.getSecondaryFields()) && (einfo.getSecondaryFields().size() > 0)) {
            List<EInfoUnitModel> listInfo = einfo.getSecondaryFields();
            EInfoUnitModel tmp = listInfo.get(0);
            String unitJson = GsonUtil.toJson(tmp);
            List<EInfoUnitModel> newUnitList = new ArrayList<EInfoUnitModel>();
            String newUnitJson;
            EInfoUnitModel newInfo;

            for (int i = 0; i < sFieldSize; i++) {

                // 替换 ##template 为 $template
                newUnitJson = unitJson.replaceAll("\\#\\#", "\\$");
                // 替换 [i]为 [index]
                newUnitJson = newUnitJson.replaceAll("\\[i\\]", "\\[" + i + "\\]");
                newInfo = GsonUtil.fromJson(newUnitJson, EInfoUnitModel.class);
                newUnitList.add(newInfo);

            }
            einfo.setSecondaryFields(newUnitList);

        }

        String cardContent = GsonUtil.toJson(cardModel);
        // The second pass uses the same flattened data to fill the placeholders created by the
        // expansion.
        StringBuffer resultBuffer = syncTemplate(cardContent, dMap);
        if (resultBuffer == null) {
            return null;
        }
        return resultBuffer.toString();
    }

    /**
     * 从复杂json字符串解析成简单map
     *
     * @param strJson
     *            字段数据列表,key为字段参数的key，value为参数值
     * @return
     */
    public static Map<String, String> parseSimpleMapFromComplexJson(String strJson) {
        // Blank input returns null rather than an empty map, and syncTemplate treats null as
        // having no values.
        if (StringUtil.isBlank(strJson)) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        @SuppressWarnings({"rawtypes"})
        Map<String, Object> map = (Map) GsonUtil.fromJson(strJson, Map.class);
        // A null parent key makes the top-level keys appear without a leading dot.
        parseMapKeyAndValueByRecursive(null, map, result);
        return result;
    }

    /**
     * 递归获取所有参数值
     *
     * @param parentKey
     *            父节点的路径
     * @param jsonMap
     *            父节点数据
     */
    private static void parseMapKeyAndValueByRecursive(String parentKey,
                                                       Map<String, Object> jsonMap, Map<String, String> result) {
        String parent = "";
        if (StringUtil.isNotBlank(parentKey)) {
            parent = parentKey + ".";
        }
        for (String key : jsonMap.keySet()) {
            final Object value = jsonMap.get(key);
            parseOneObjectValueByRecursive(parent + key, value, result);
        }
    }

    private static void parseOneObjectValueByRecursive(String key, Object value,
                                                       Map<String, String> result) {
        /**
         * 如果值是String类型，则要判断是否为json，递归解析字符串json
         */
        if (value instanceof String) {
            // The string is stored under its key as it is. If it also decodes as a JSON object or
            // array, its contents are flattened under the same key, so "a" holding "{\"b\":\"x\"}"
            // yields both "a" and "a.b".
            String s = value == null ? "" : String.valueOf(value);
            result.put(key, s);
            // try parse to Json
            Object jsonObject = parseJsonFromString(s);
            if (jsonObject != null) {
                parseOneObjectValueByRecursive(key, jsonObject, result);
            }
            /**
             * 直接处理Map类型
             */
        } else if (value instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> mapValue = (Map) value;
            parseMapKeyAndValueByRecursive(key, mapValue, result);
        }
        /**
         * 直接处理所有集合类型
         */
        else if (value instanceof Collection) {
            // Element i gets the key key[i], so a list under "rows" yields "rows[0]", "rows[1]"
            // and so on. An empty collection adds no key at all.
            Collection<Object> collValue = (Collection<Object>) value;
            if (collValue.size() > 0) {
                Object[] objArray = collValue.toArray();
                for (int i = 0; i < objArray.length; i++) {
                    parseOneObjectValueByRecursive(key + "[" + i + "]", objArray[i], result);
                }
            }

        }
        /**
         * 其他类型全部使用toString()方法处理
         */
        else {
            // Numbers, booleans and any other value are stored through String.valueOf, and null is
            // stored as an empty string.
            result.put(key, value == null ? "" : String.valueOf(value));
        }
    }

    /**
     * Returns a Map or Collection for text that starts with "{" or "[". It returns null when
     * neither prefix matches or decoding throws, and leading whitespace counts as no match.
     */
    private static Object parseJsonFromString(String text) {
        if (text.startsWith("{")) {
            try {
                return GsonUtil.fromJson(text.toString(), Map.class);
            } catch (Exception e) {
            }
        }
        if (text.startsWith("[")) {
            try {
                return GsonUtil.fromJson(text.toString(), Collection.class);
            } catch (Exception e) {
            }
        }
        return null;
    }
}
