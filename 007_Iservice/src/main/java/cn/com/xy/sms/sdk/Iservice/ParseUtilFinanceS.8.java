package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Bank-specific credit card bill parsers. Each one returns null unless the parser is enabled, the
 * protocol check passes and the call is not an insert. It then requires its "deft" keyword test to
 * pass and tries its templates in a fixed order, returning the first non-null result.
 */
public class ParseUtilFinanceS {

    private static boolean initialized = false;
    /**
     * Defaults to false, so every parser returns null until this is set.
     */
    private static boolean enabled;

    /**
     * Parses Bank of Shanghai credit card bill messages.
     */
    private static Map<String, Object> parseShanghaiBankCardBill(Map<String, String> params, String content, HashMap<String, String> saveDataMap, int protocol, boolean isInsert) {
        // Inserts are never parsed here; only lookups reach the templates.
        if(!enabled || !eq(protocol,31,32) || isInsert)
            return null;
        Map<String, String[]> tag = new HashMap<String, String[]>();
        tag.put("deft", new String[]{ParseUtilCommon.isValidMsg(content, "信用卡账单,账单人民币", "", "") + ""});
        // Every tag except "deft" carries "deft" as its second element.
        tag.put("zuidi", new String[]{ParseUtilCommon.isValidMsg(content, "最低还款额", "", "") + "", "deft"});
        tag.put("jiner", new String[]{ParseUtilCommon.isValidMsg(content, "信用卡账单金额", "", "") + "", "deft"});
        tag.put("zuihou", new String[]{ParseUtilCommon.isValidMsg(content, "最后还款日,到期还款日", "", "") + "", "deft"});
        // The map always holds "deft" at this point, so only the keyword result decides. No other
        // tag is checked or any test lookup run when it is "false".
        if (tag.get("deft") != null && "false".equals(tag.get("deft")[0])) return null;
        // Uses the same id as the templates below. When this reports true, no template is tried.
        boolean isTest = isTestMatch(params, "01003018");
        if (isTest) return null;
        String[] bankInfo = {"bank_cardbill_bankname", "上海银行"};
        Map<String, Object> jsonObj = null;
        // Templates run top to bottom and the first non-null result wins, so reordering changes
        // which field set a message gets when several could fit.
        if (ParseUtilCommon.isValidMatch(tag, "zuidi,zuihou")) {
            jsonObj = parseAndBuildBill(content, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"},"01003018", "03271714","duoqu", saveDataMap,"bank_cardbill_",null,params, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "jiner,zuihou")) {
            jsonObj = parseAndBuildBill(content, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"},"01003018", "10151010","duoqu", saveDataMap,"bank_cardbill_",null,params, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "zuidi,zuihou")) {
            jsonObj = parseAndBuildBill(content, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"},"01003018", "10141511","duoqu", saveDataMap,"bank_cardbill_",null,params, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "zuidi,zuihou")) {
            jsonObj = parseAndBuildBill(content, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_remainmoney1", "bank_cardbill_curdate"},"01003018", "14131604","duoqu", saveDataMap,"bank_cardbill_",null,params, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        // Needs only the closing-date tag, so it is also tried for bills without a minimum-payment
        // phrase.
        if (ParseUtilCommon.isValidMatch(tag, "zuihou")) {
            jsonObj = parseAndBuildBill(content, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_totalarrears", "bank_cardbill_unit1", "bank_cardbill_curdate"},"01003018", "15050951","duoqu", saveDataMap,"bank_cardbill_",null,params, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "zuidi,zuihou")) {
            jsonObj = parseAndBuildBill(content, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_remainmoney1", "bank_cardbill_curdate"},"01003018", "15050989","duoqu", saveDataMap,"bank_cardbill_",null,params, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "zuihou")) {
            jsonObj = parseAndBuildBill(content, new String[]{"bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr", "bank_cardbill_curdate"},"01003018", "16031405","duoqu", saveDataMap,"bank_cardbill_",null,params, "*","上海银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        // Reached when no template produced a result.
        return null;

    }
    /**
     * Parses Citibank credit card bill messages.
     */
    private static Map<String, Object> parseHuaqiBankCardBill(Map<String, String> params, String content, HashMap<String, String> saveDataMap, int protocol, boolean isInsert) {
        if(!enabled || !eq(protocol,161,162,163,164,165,166,167,168) || isInsert)
            return null;
        Map<String, String[]> tag = new HashMap<String, String[]>();
        tag.put("deft", new String[]{ParseUtilCommon.isValidMsg(content, "花旗银行信用卡", "", "") + ""});
        tag.put("k_shijian", new String[]{ ParseUtilCommon.isValidMsg(content, "账单应还款,最低还款额", "", "") + "", "deft"});
        tag.put("k_daozhang", new String[]{ ParseUtilCommon.isValidMsg(content, "还款到账", "", "") + "", "deft"});
        // This method builds no bill without the card-name keyword, even when other tags would
        // match.
        if (tag.get("deft") != null && "false".equals(tag.get("deft")[0])) return null;
        boolean isTest = isTestMatch(params, "01003021");
        if (isTest) return null;
        String[] bankInfo = {"bank_cardbill_bankname","花旗银行"};
        Map<String, Object> jsonObj = null;
        // Both templates share the same condition; the second runs only if the first returned
        // null.
        if (ParseUtilCommon.isValidMatch(tag, "k_shijian")) {
            jsonObj = parseAndBuildBill(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"},"01003021", "03281205", "duoqu", saveDataMap, "bank_cardbill_",null,params,"", "花旗银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "k_shijian")) {
            jsonObj = parseAndBuildBill(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_moneytype1", "bank_cardbill_curlowmoney1", "bank_cardbill_warning", "bank_cardbill_ad_content_arr"},"01003021", "13201625", "duoqu", saveDataMap, "bank_cardbill_",null,params,"", "花旗银行信用卡账单",null,null,bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        return null;
    }
    /**
     * Parses Bank of Beijing credit card bill messages.
     */
    private static Map<String, Object> parseBeijingBankCardBill(Map<String, String> params, String content, HashMap<String, String> saveDataMap, int protocol, boolean isInsert) {
        if(!enabled || !eq(protocol,39,40,41,42,43,44,45,46,47,48) || isInsert)
            return null;
        Map<String, String[]> tag = new HashMap<String, String[]>();
        // A single generic keyword gates this parser. The narrower tags below choose among its
        // templates.
        tag.put("deft", new String[]{ParseUtilCommon.isValidMsg(content, "账单", "", "") + ""});
        tag.put("k_zhangdan", new String[]{ParseUtilCommon.isValidMsg(content, "本月账单金额,账单尚有", "", "") + "", "deft"});
        tag.put("k_zuihou", new String[]{ParseUtilCommon.isValidMsg(content, "最后还款日为", "", "") + "", "deft"});
        tag.put("k_zijin", new String[]{ParseUtilCommon.isValidMsg(content, "入足额资金", "", "") + "", "deft"});
        if (tag.get("deft") != null && "false".equals(tag.get("deft")[0])) return null;
        boolean isTest = isTestMatch(params, "01003022");
        if (isTest) return null;
        String[] bankInfo = {"bank_cardbill_bankname", "北京银行"};
        Map<String, Object> jsonObj = null;
        if (ParseUtilCommon.isValidMatch(tag, "k_zhangdan,k_zuihou")) {
            jsonObj = parseAndBuildBill(content, new String[]{"*bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2", "*bank_cardbill_unit2", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"},"01003022", "03281639","duoqu", saveDataMap,"bank_cardbill_",null,params, "*", "北京银行信用卡账单",null, null, bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "k_zhangdan,k_zijin")) {
            jsonObj = parseAndBuildBill(content, new String[]{"bank_cardbill_cardname", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"},"01003022", "07101619","duoqu", saveDataMap,"bank_cardbill_",null,params, "*", "北京银行信用卡账单",null, null, bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "k_zhangdan,k_zuihou")) {
            jsonObj = parseAndBuildBill(content, new String[]{"bank_cardbill_cardname", "*bank_cardbill_month", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "*bank_cardbill_moneytype2", "*bank_cardbill_curmoney2",  "bank_cardbill_curdate","bank_cardbill_ad_content_arr"},"01003022", "11111405","duoqu",saveDataMap,"bank_cardbill_",null,params,"*","北京银行信用卡账单",null, null, bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        // jsonObj is always null here, because every non-null result has already been returned.
        return jsonObj;
    }
    /**
     * Parses Bank of Tianjin credit card bill messages.
     */
    private static Map<String, Object> parseTianjinBankCardBill(Map<String, String> params, String content, HashMap<String, String> saveDataMap, int protocol, boolean isInsert) {
        if(!enabled || !eq(protocol,49,50,51,52,53) || isInsert)
            return null;
        Map<String, String[]> tag = new HashMap<String, String[]>();
        // The minimum-payment and due-date tags are both required by the only template.
        tag.put("deft", new String[]{ParseUtilCommon.isValidMsg(content, "本期账单", "", "") + ""});
        tag.put("k_zuidi", new String[]{ParseUtilCommon.isValidMsg(content, "最低还款", "", "") + "", "deft"});
        tag.put("k_daoqi", new String[]{ParseUtilCommon.isValidMsg(content, "到期还款日", "", "") + "", "deft"});
        if (tag.get("deft") != null && "false".equals(tag.get("deft")[0])) return null;
        boolean isTest = isTestMatch(params, "01003025");
        if (isTest) return null;
        String[] bankInfo = {"bank_cardbill_bankname", "天津银行"};
        Map<String, Object> jsonObj = null;
        if (ParseUtilCommon.isValidMatch(tag, "k_zuidi,k_daoqi")) {
            jsonObj = parseAndBuildBill(content, new String[]{"bank_cardbill_cardnum", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curlowmoney1", "bank_cardbill_curdate"},"01003025", "04231033","duoqu", saveDataMap,"bank_cardbill_",null,params, "*", "天津银行信用卡账单",null, null, bankInfo);
            if (jsonObj != null) return jsonObj;
        }
        return null;
    }
    /**
     * Parses Bank of Guangzhou credit card bill messages.
     */
    private static Map<String, Object> parseGuangzhouBankCardBill(Map<String, String> params, String content, HashMap<String, String> saveDataMap, int protocol, boolean isInsert) {
        if(!enabled || !eq(protocol,239,240,241,242,243) || isInsert)
            return null;
        Map<String, String[]> tag = new HashMap<String, String[]>();
        // The keyword list holds both the 账 and 帐 spellings of the bill amount phrase.
        tag.put("deft", new String[]{ParseUtilCommon.isValidMsg(content, "账单金额,账单余额,帐单金额,账单应扣", "", "") + ""});
        tag.put("k_riqi", new String[]{ParseUtilCommon.isValidMsg(content, "到期还款日", "", "") + "", "deft"});
        tag.put("k_yue", new String[]{ParseUtilCommon.isValidMsg(content, "账单余额为", "", "") + "", "deft"});
        tag.put("k_zuidi", new String[]{ParseUtilCommon.isValidMsg(content, "最低还款额为", "", "") + "", "deft"});
        // "k_zdyh" is filled but no condition in this method reads it.
        tag.put("k_zdyh", new String[]{ParseUtilCommon.isValidMsg(content, "账单应扣", "", "") + "", "deft"});
        if (tag.get("deft") != null && "false".equals(tag.get("deft")[0])) return null;
        boolean isTest = isTestMatch(params, "01003026");
        if (isTest) return null;
        // Named jObj here; it plays the same role as jsonObj in the other parsers.
        Map<String, Object> jObj = null;
        String[] bankInfo = {"bank_cardbill_bankname", "广州银行"};
        if (ParseUtilCommon.isValidMatch(tag, "k_riqi")) {
            jObj = parseAndBuildBill(content, new String[]{"*bank_cardbill_owner", "bank_cardbill_month", "*bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "*bank_cardbill_curlowmoney1", "bank_cardbill_ad_content_arr"},"01003026", "07101446","duoqu", saveDataMap,"bank_cardbill_",null,params, "*", "广州银行信用卡账单",null, null, bankInfo);
            if (jObj != null) return jObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "k_yue")) {
            jObj = parseAndBuildBill(content, new String[]{"bank_cardbill_owner", "bank_cardbill_cardnum", "bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"},"01003026", "07101510","duoqu", saveDataMap,"bank_cardbill_",null,params, "*", "广州银行信用卡账单",null, null, bankInfo);
            if (jObj != null) return jObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "k_riqi,k_zuidi")) {
            jObj = parseAndBuildBill(content, new String[]{"bank_cardbill_owner", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1","bank_cardbill_curlowmoney1", "bank_cardbill_curdate","bank_cardbill_ad_content_arr"},"01003026", "10301401","duoqu", saveDataMap,"bank_cardbill_",null,params, "*", "广州银行信用卡账单",null, null, bankInfo);
            if (jObj != null) return jObj;
        }
        if (ParseUtilCommon.isValidMatch(tag, "k_riqi")) {
            jObj = parseAndBuildBill(content, new String[]{"bank_cardbill_owner","bank_cardbill_month", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate","bank_cardbill_curlowmoney1", "bank_cardbill_ad_content_arr"},"01003026", "11201357","duoqu", saveDataMap,"bank_cardbill_",null,params, "*", "广州银行信用卡账单",null, null, bankInfo);
            if (jObj != null) return jObj;
        }
        // Null when no template matched, including messages that pass the "deft" check but carry
        // none of the narrower phrases.
        return null;
    }
}
