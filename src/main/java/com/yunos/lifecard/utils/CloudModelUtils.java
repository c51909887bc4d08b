/*
 * Reads single display values out of a CloudCardModel by walking its nested voucher info, either
 * through the e-info's primary field list or through the rel-info's rels list. Each getter checks
 * every level for null or emptiness, logs which level was missing under TAG, and returns an empty
 * string instead of failing. Apart from the indexed overload, only the first entry of a list is
 * read. The primary-field getters throw on a null card, while the rel-info getters log and return
 * an empty string.
 */
package com.yunos.lifecard.utils;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.RelInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.RelUnitModel;

import java.util.List;
import java.util.Map;

public class CloudModelUtils {
    private static final String TAG = CloudModelUtils.class.getSimpleName();

    /*
     * 从云卡中得到， 更多数据；
     * <br> 如果没有解析到，则返回 空字符串;
     */
    public static String getPrimaryFieldsMore(CloudCardModel cmlData, String key) {
        // A null card is a caller error here and throws IllegalArgumentException, while a missing
        // level below it only yields an empty string.
        if (cmlData == null) {
            throw new IllegalArgumentException("cmlData could not be null !");
        }
        // Every getter starts from the card's voucher info, so a card without one gives an empty
        // string from all of them.
        EVoucherInfoModel model = cmlData.getEvoucherInfo();
        if (model == null) {
            Log.e(TAG, "getPrimaryFieldsMore.model is null!!!");
            return "";
        }
        // The e-info holds the primary fields; the rel-info getters further down reach a separate
        // branch of the voucher info instead.
        EInfoModel eInfo = model.getEinfo();
        if (eInfo == null) {
            Log.e(TAG, "getPrimaryFieldsMore.eInfo is null!!!");
            return "";
        }
        List<EInfoUnitModel> primaryFields = eInfo.getPrimaryFields();
        // An empty list is handled like a missing one, so get(0) below never runs out of range.
        if (primaryFields == null || primaryFields.size() < 1) {
            Log.e(TAG, "getPrimaryFieldsMore.primaryFields is empty !!");
            return "";
        }
        // Only the first primary field's more map is consulted; the indexed overload reads later
        // entries.
        Map<String, Object> more = primaryFields.get(0).getMore();
        if (more == null) {
            Log.e(TAG, "getPrimaryFieldsMore.more is null!!!");
            return "";
        }
        // The value is cast to String, so a non-string entry under key throws ClassCastException,
        // and a key absent from the map gives null rather than the empty string returned for
        // missing levels.
        return (String)more.get(key);
    }

    /**
     * Same walk as the overload above, but reads the more map of the primary field at idx, which
     * must be zero or greater.
     */
    public static String getPrimaryFieldsMore(CloudCardModel cmlData, int idx, String key) {
        if (cmlData == null) {
            throw new IllegalArgumentException("cmlData could not be null !");
        }
        EVoucherInfoModel model = cmlData.getEvoucherInfo();
        if (model == null) {
            Log.e(TAG, "getPrimaryFieldsMore.model is null!!!");
            return "";
        }
        EInfoModel eInfo = model.getEinfo();
        if (eInfo == null) {
            Log.e(TAG, "getPrimaryFieldsMore.eInfo is null!!!");
            return "";
        }
        List<EInfoUnitModel> primaryFields = eInfo.getPrimaryFields();
        // The list needs at least idx + 1 entries; for example idx 2 needs three, so a list of two
        // logs and returns an empty string.
        if (primaryFields == null || primaryFields.size() < (idx + 1)) {
            Log.e(TAG, "getPrimaryFieldsMore.primaryFields[" + idx + "] is null!!");
            return "";
        }
        Map<String, Object> more = primaryFields.get(idx).getMore();
        if (more == null) {
            Log.e(TAG, "getPrimaryFieldsMore.more is null!!!");
            return "";
        }
        // Same cast rule as above: non-string values throw and absent keys give null.
        return (String)more.get(key);
    }
    
    /** 取得主字段title */
    public static String getPrimaryFieldsTitle(CloudCardModel cmlData) {
        if (cmlData == null) {
            throw new IllegalArgumentException("cmlData could not be null !");
        }
        
        EVoucherInfoModel model = cmlData.getEvoucherInfo();
        if (model == null) {
            Log.e(TAG, "getPrimaryFieldsTitle.model is null!!!");
            return "";
        }
        
        EInfoModel eInfo = model.getEinfo();
        if (eInfo == null) {
            Log.e(TAG, "getPrimaryFieldsTitle.eInfo is null!!!");
            return "";
        }
        
        List<EInfoUnitModel> primaryFields = eInfo.getPrimaryFields();
        if (primaryFields == null || primaryFields.size() < 1) {
            Log.e(TAG, "getPrimaryFieldsTitle.primaryFields is empty !!!");
            return "";
        }
        
        // The first primary field's label is the title; the subtitle and icon getters below read
        // value and icon from that same entry.
        return primaryFields.get(0).getLabel();
    }

    /*
     * 获取 副标题
     */
    public static String getPrimaryFieldsSubTitle(CloudCardModel cmlData) {
        if (cmlData == null) {
            throw new IllegalArgumentException("cmlData could not be null !");
        }
        EVoucherInfoModel model = cmlData.getEvoucherInfo();
        if (model == null) {
            Log.e(TAG, "getPrimaryFieldsSubTitle.model is null!!!");
            return "";
        }
        EInfoModel eInfo = model.getEinfo();
        if (eInfo == null) {
            Log.e(TAG, "getPrimaryFieldsSubTitle.eInfo is null!!!");
            return "";
        }
        List<EInfoUnitModel> primaryFields = eInfo.getPrimaryFields();
        if (primaryFields == null || primaryFields.size() < 1) {
            Log.e(TAG, "getPrimaryFieldsSubTitle.primaryFields is empty !!!");
            return "";
        }
        return primaryFields.get(0).getValue();
    }

    /*
     * 获取 图标
     */
    public static String getPrimaryFieldsIcon(CloudCardModel cmlData) {
        if (cmlData == null) {
            throw new IllegalArgumentException("cmlData could not be null !");
        }
        EVoucherInfoModel model = cmlData.getEvoucherInfo();
        if (model == null) {
            Log.e(TAG, "getPrimaryFieldsIcon.model is null!!!");
            return "";
        }
        EInfoModel eInfo = model.getEinfo();
        if (eInfo == null) {
            Log.e(TAG, "getPrimaryFieldsIcon.eInfo is null!!!");
            return "";
        }
        List<EInfoUnitModel> primaryFields = eInfo.getPrimaryFields();
        if (primaryFields == null || primaryFields.size() < 1) {
            Log.e(TAG, "getPrimaryFieldsIcon.primaryFields is empty !!!");
            return "";
        }
        return primaryFields.get(0).getIcon();
    }

    // ///////////////////// relInfo /////////////////////////////
    /*
     * 获取 relinfo 图标
     */
    public static String getRelsIcon(CloudCardModel mPassTpl) {
        // Unlike the primary-field getters, a null card here is logged and answered with an empty
        // string rather than thrown.
        if (mPassTpl == null) {
            Log.e(TAG, "getRelsIcon.mPassTpl is null !!!");
            return "";
        }
        EVoucherInfoModel model = mPassTpl.getEvoucherInfo();
        if (model == null) {
            Log.e(TAG, "getRelsIcon.model is null!!!");
            return "";
        }
        // This branch of the voucher info is checked on its own, apart from the e-info used by the
        // primary-field getters.
        RelInfoModel relInfo = model.getRelInfo();
        if (relInfo == null) {
            Log.e(TAG, "getRelsIcon.relInfoModel is null!!!");
            return "";
        }
        List<RelUnitModel> rels = relInfo.getRels();
        // Every rel-info getter reads only the first rel; a null or empty rels list yields an
        // empty string.
        if (rels == null || rels.size() < 1) {
            Log.e(TAG, "getRelsIcon.rels is null!!!");
            return "";
        }
        return rels.get(0).getImg();
    }

    /*
     * 获取 relinfo 标题
     */
    public static String getRelsTitle(CloudCardModel mPassTpl) {
        if (mPassTpl == null) {
            Log.e(TAG, "getRelsTitle.mPassTpl is null !!!");
            return "";
        }
        EVoucherInfoModel model = mPassTpl.getEvoucherInfo();
        if (model == null) {
            Log.e(TAG, "getRelsTitle.model is null!!!");
            return "";
        }
        RelInfoModel relInfo = model.getRelInfo();
        if (relInfo == null) {
            Log.e(TAG, "getRelsTitle.relInfoModel is null!!!");
            return "";
        }
        List<RelUnitModel> rels = relInfo.getRels();
        if (rels == null || rels.size() < 1) {
            Log.e(TAG, "getRelsTitle.rels is null!!!");
            return "";
        }
        // The first rel's title text serves as the title, while getRelsSubTitle uses its show
        // text.
        return rels.get(0).getTitleText();
    }

    /*
     * 获取 relinfo 副标题
     */
    public static String getRelsSubTitle(CloudCardModel mPassTpl) {
        if (mPassTpl == null) {
            Log.e(TAG, "getRelsSubTitle.mPassTpl is null !!!");
            return "";
        }
        EVoucherInfoModel model = mPassTpl.getEvoucherInfo();
        if (model == null) {
            Log.e(TAG, "getRelsSubTitle.model is null!!!");
            return "";
        }
        RelInfoModel relInfo = model.getRelInfo();
        if (relInfo == null) {
            Log.e(TAG, "getRelsSubTitle.relInfoModel is null!!!");
            return "";
        }
        List<RelUnitModel> rels = relInfo.getRels();
        if (rels == null || rels.size() < 1) {
            Log.e(TAG, "getRelsSubTitle.rels is null!!!");
            return "";
        }
        return rels.get(0).getShowText();
    }

    /*
     * 获取 relinfo 更多 信息
     */
    public static String getRelsMore(CloudCardModel mPassTpl, String key) {
        if (mPassTpl == null) {
            Log.e(TAG, "getRelsMore.mPassTpl is null !!!");
            return "";
        }
        EVoucherInfoModel model = mPassTpl.getEvoucherInfo();
        if (model == null) {
            Log.e(TAG, "getRelsMore.model is null!!!");
            return "";
        }
        RelInfoModel relInfo = model.getRelInfo();
        if (relInfo == null) {
            Log.e(TAG, "getRelsMore.relInfoModel is null!!!");
            return "";
        }
        List<RelUnitModel> rels = relInfo.getRels();
        if (rels == null || rels.size() < 1) {
            Log.e(TAG, "getRelsMore.rels is null!!!");
            return "";
        }
        // The more map comes from the first rel only.
        Map<String, Object> more = rels.get(0).getMore();
        if (more == null) {
            Log.e(TAG, "getRelsMore.more is null!");
            return "";
        }
        // As with the primary-field more lookups, the entry is cast to String: non-string values
        // throw ClassCastException and an absent key gives null.
        return (String)more.get(key);
    }

    /*
     * 获取 relinfo URL
     */
    public static String getRelsUrl(CloudCardModel mPassTpl) {
        if (mPassTpl == null) {
            Log.e(TAG, "getRelsUrl.mPassTpl is null !!!");
            return "";
        }
        EVoucherInfoModel model = mPassTpl.getEvoucherInfo();
        if (model == null) {
            Log.e(TAG, "getRelsUrl.model is null!!!");
            return "";
        }
        RelInfoModel relInfo = model.getRelInfo();
        if (relInfo == null) {
            Log.e(TAG, "getRelsUrl.relInfoModel is null!!!");
            return "";
        }
        List<RelUnitModel> rels = relInfo.getRels();
        if (rels == null || rels.size() < 1) {
            Log.e(TAG, "getRelsUrl.rels is null!!!");
            return "";
        }
        // Returns the first rel's URL as stored, without checking its form.
        return rels.get(0).getUrl();
    }
}
