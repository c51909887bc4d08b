/*
 * Builds sample card templates as CloudCardModel trees and turns them into JSON strings for a
 * greeting card, three carrier cards and a calendar card. Each fill method creates a fresh
 * EVoucherInfoModel, fills an EInfoModel with head, primary, secondary, third, auxiliary and back
 * field lists, adds operations, an empty location list and a blank remind info, then pairs it with
 * a StyleModel inside a new CloudCardModel. The get methods pass those models through
 * GsonUtil.toJson, and buildCloudCardData wraps such a JSON string into a CardData record with a
 * one-day lifetime. Most text values are literal $name$ tokens that stay in the output unchanged.
 * The only shared state is the public static key strings used in the per-field "more" style maps.
 */
package com.yunos.lifecard.pass.helper;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.cloudpass.sdk.enums.OperationFormatType;
import com.yunos.cloudpass.sdk.enums.PassType;
import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.LocationModel;
import com.yunos.cloudpass.sdk.jsonmodel.OperationModel;
import com.yunos.cloudpass.sdk.jsonmodel.RemindInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.TemplateData;
import com.yunos.lifecard.pass.widget.unit.InfoUnit;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.UUIDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PassHelper {
    public static String TAG = PassHelper.class.getSimpleName();
    /**
     * Keys for the per-field "more" maps: label color, label size, value size and value color.
     * They are public and non-final, so reassigning one changes the keys written by every later
     * template build.
     */
    public static String LAB_COLOR = "labColor";
    public static String LAB_SIZE = "labSize";
    public static String VAL_SIZE = "valSize";
    public static String VAL_COLOR = "valColor";


    /**
     * Greeting-card template: fixed title, token dates and logo texts, two fixed image addresses
     * for logo and strip, one SMS-content operation and fixed colors. Only the secondary list (the
     * title unit) and the back list (the source note) get entries; head, primary and auxiliary
     * stay empty, and no third list is set. Each call returns a new, independent model.
     */
    public static CloudCardModel fillHekaPassTpl() {
        EVoucherInfoModel evoucherInfo = new EVoucherInfoModel();
        evoucherInfo.setTitle("新年贺卡");
        evoucherInfo.setType(PassType.general);
        // Dates stay as literal $startDate$/$endDate$ tokens here, as in the three-argument
        // fillFlowTpl and the calendar template.
        evoucherInfo.setStartDate("$startDate$");
        evoucherInfo.setEndDate("$endDate$");

        //################################################eInfo设置start######################
        EInfoModel eInfo = new EInfoModel();
        eInfo.setLogoText("$logoText$");
        eInfo.setSecondLogoText("$secondLogoText$");
        eInfo.setLogo("http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Jnf5N0CVSLGmcZDFra5Y5QAAAB8AAQED&zoom=100x100");
        eInfo.setStrip("http://dl.django.t.taobao.com/rest/1.0/image?fileIds=8ioajA5PRRWrAXyNa9r0hwAAAB8AAQEC&zoom=930x300");
        // Every list is handed to eInfo even when it stays empty, so the model carries empty lists
        // rather than unset ones.
        List<EInfoUnitModel> headUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> primaryUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> secondaryUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> backUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> auxiliaryUnitModels = new ArrayList<EInfoUnitModel>();

        EInfoUnitModel unitModel1 = new EInfoUnitModel();
        unitModel1.setKey("boardingTime");
        unitModel1.setLabel("有效期");
        unitModel1.setValue("2015-1-24");
        unitModel1.setType("text");


        // Title unit: empty label, textarea type and a token value, so only the value is styled
        // via its more map.
        EInfoUnitModel unitModel5 = new EInfoUnitModel();
        unitModel5.setKey("title");
        unitModel5.setLabel("");
        unitModel5.setValue("$title$");
        unitModel5.setType("textarea");
        HashMap<String, Object> more = new HashMap<String, Object>();
        // These keys come from InfoUnit's constants, not this class's own VAL_COLOR/VAL_SIZE, so a
        // change to one set does not touch the other.
        more.put(InfoUnit.VAL_COLOR, "#333333");
        more.put(InfoUnit.VAL_SIZE, "20");
        unitModel5.setMore(more);

        EInfoUnitModel unitModel2 = new EInfoUnitModel();
        unitModel2.setKey("peoper");
        unitModel2.setLabel("乘车人");
        unitModel2.setValue("张三");

        EInfoUnitModel unitModel3 = new EInfoUnitModel();
        unitModel3.setKey("seat");
        unitModel3.setLabel("座位");
        unitModel3.setValue("F27");

        EInfoUnitModel unitModel4 = new EInfoUnitModel();
        unitModel4.setKey("seat");
        unitModel4.setLabel("电话");
        unitModel4.setValue("13800000000");
        unitModel4.setType("tel");

        EInfoUnitModel unitModel6 = new EInfoUnitModel();
        unitModel6.setKey("seat");
        unitModel6.setLabel("地图");
        unitModel6.setValue("张江地铁站");
        unitModel6.setType("ditu");

        EInfoUnitModel unitModel7 = new EInfoUnitModel();
        unitModel7.setKey("backContent");
        unitModel7.setLabel("这张卡片来源于短信。");
        // The back note is label-only (no value is set), so its map styles only the label: grey
        // color and size "16".
        HashMap<String, Object> more2 = new HashMap<String, Object>();
        more2.put(InfoUnit.LAB_COLOR, "#aaaaaa");
        more2.put(InfoUnit.LAB_SIZE, "16");
        unitModel7.setMore(more2);

        unitModel5.setMore(more);


        // The secondary list gets the single title unit and the back list the single source note;
        // list order is the add order.
        secondaryUnitModels.add(unitModel5);

        backUnitModels.add(unitModel7);

        eInfo.setPrimaryFields(primaryUnitModels);
        eInfo.setSecondaryFields(secondaryUnitModels);
        eInfo.setBackFields(backUnitModels);
        eInfo.setAuxiliaryFields(auxiliaryUnitModels);
        eInfo.setHeadFields(headUnitModels);


        evoucherInfo.setEinfo(eInfo);
        //################################################eInfo设置end######################


        //################################################operation设置start######################
        List<OperationModel> operations = new ArrayList<OperationModel>();
        // One operation showing the SMS text: alt text fixed, message the $smsContent$ token,
        // format taken from OperationFormatType.textarea's type name and UTF-8 encoding.
        OperationModel operation = new OperationModel();
        operation.setAltText("短信原文");
        operation.setMessageEncoding("UTF-8");
        operation.setFormat(OperationFormatType.textarea.getTypeName());
        operation.setMessage("$smsContent$");
        operations.add(operation);
        evoucherInfo.setOperation(operations);
        //################################################operation设置end######################

        //################################################location设置start######################
        List<LocationModel> locations = new ArrayList<LocationModel>();
        evoucherInfo.setLocations(locations);
        //################################################location设置end######################

        //################################################remind设置start######################
        RemindInfoModel remindInfo = new RemindInfoModel();

        evoucherInfo.setRemindInfo(remindInfo);
        //################################################remind设置end######################


        //################################################style设置start######################
        StyleModel style = new StyleModel();
        // Fixed palette: white background, a red small-card color, dark labels and lighter grey
        // values.
        style.setBackgroundColor("#ffffff");
        style.setSmallCardColor("#c70007");
        style.setLabelColor("#333333");
        style.setValueColor("#aaaaaa");
        //################################################style设置end######################

        CloudCardModel alipassModel = new CloudCardModel();
        // Style sits beside the voucher info on the top-level model, not inside it.
        alipassModel.setEvoucherInfo(evoucherInfo);
        alipassModel.setStyle(style);


        return alipassModel;
    }

    /**
     * 构建运营商卡片的示例数据
     *
     * @return
     */
    public static String buildFlowData() {
        JSONObject data = new JSONObject();

        try {
            data.put("primaryLabel", "primaryLabel");
            data.put("primaryValue", "primaryValue");

            data.put("secondLabel", "secondLabel");
            data.put("secondValue", "secondValue");

            data.put("thirdLabel1", "thirdLabel1");
            data.put("thirdValue1", "thirdValue1");
            data.put("thirdLabel2", "thirdLabel2");
            data.put("thirdValue2", "thirdValue2");
            data.put("thirdLabel3", "thirdLabel3");
            data.put("thirdValue3", "thirdValue3");


            data.put("fourthLabel1", "fourthLabel1");
            data.put("fourthValue1", "fourthValue1");
            data.put("fourthLabel2", "fourthLabel2");
            data.put("fourthValue2", "fourthValue2");
            data.put("fourthValue3", "fourthValue3");
            data.put("fourthLabel3", "fourthLabel3");
        } catch (JSONException e) {
            // On JSONException only the stack trace is printed; whatever keys were put before the
            // failure are still serialized and returned.
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * No-argument sample carrier card. Dates are fixed strings and the logo a fixed address; field
     * tokens are named like buildFlowData's keys. Layout: one primary, one secondary, three third,
     * three auxiliary and one back unit, with the head list left empty and no operation list set.
     * The three-argument overload below is the one the get methods use.
     */
    public static CloudCardModel fillFlowTpl() {
        EVoucherInfoModel evoucherInfo = new EVoucherInfoModel();
        evoucherInfo.setTitle("运营商卡片");
        evoucherInfo.setType(PassType.general);
        // Unlike the other templates, dates here are concrete text, not $startDate$/$endDate$
        // tokens.
        evoucherInfo.setStartDate("2015-1-30 20:00:00");
        evoucherInfo.setEndDate("2015-2-28 07:30:00");

        //################################################eInfo设置start######################
        EInfoModel eInfo = new EInfoModel();
        eInfo.setLogoText("$logoText$");
        eInfo.setSecondLogoText("$secondLogoText$");
        eInfo.setLogo("http://lifecardstatic.aliapp.com/image/heka/ic_greetingcard.png");
        List<EInfoUnitModel> headUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> primaryUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> secondaryUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> backUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> thirdUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> auxiliaryUnitModels = new ArrayList<EInfoUnitModel>();

        EInfoUnitModel headUnitModel1 = new EInfoUnitModel();
        headUnitModel1.setKey("boardingTime");
        headUnitModel1.setLabel("有效期");
        headUnitModel1.setValue("2015-1-24");
        headUnitModel1.setType("text");

        EInfoUnitModel primaryUnitModel1 = new EInfoUnitModel();
        // Each unit gets a distinct key (primaryKey, secondKey, thirdKey1–3, auxiKey1–3,
        // backContent), so units can be told apart by key.
        primaryUnitModel1.setKey("primaryKey");
        primaryUnitModel1.setLabel("$primaryLabel$");
        primaryUnitModel1.setValue("$primaryValue$");
        primaryUnitModel1.setType("text");

        EInfoUnitModel secondUnitModel1 = new EInfoUnitModel();
        secondUnitModel1.setKey("secondKey");
        secondUnitModel1.setLabel("$secondLabel$");
        secondUnitModel1.setValue("$secondValue$");
        secondUnitModel1.setType("text");

        EInfoUnitModel thirdUnitModel1 = new EInfoUnitModel();
        thirdUnitModel1.setKey("thirdKey1");
        thirdUnitModel1.setLabel("$thirdLabel1$");
        thirdUnitModel1.setValue("$thirdValue1$");

        EInfoUnitModel thirdUnitModel2 = new EInfoUnitModel();
        thirdUnitModel2.setKey("thirdKey2");
        thirdUnitModel2.setLabel("$thirdLabel2$");
        thirdUnitModel2.setValue("$thirdValue2$");

        EInfoUnitModel thirdUnitModel3 = new EInfoUnitModel();
        thirdUnitModel3.setKey("thirdKey3");
        thirdUnitModel3.setLabel("$thirdLabel3$");
        thirdUnitModel3.setValue("$thirdValue3$");


        // Auxiliary units read the "fourth" tokens, so buildFlowData's fourthLabel/fourthValue
        // pairs feed the auxiliary row and not a separate fourth list.
        EInfoUnitModel unitModel2 = new EInfoUnitModel();
        unitModel2.setKey("auxiKey1");
        unitModel2.setLabel("$fourthLabel1$");
        unitModel2.setValue("$fourthValue1$");

        EInfoUnitModel unitModel3 = new EInfoUnitModel();
        unitModel3.setKey("auxiKey2");
        unitModel3.setLabel("$fourthLabel2$");
        unitModel3.setValue("$fourthValue2$");

        EInfoUnitModel unitModel4 = new EInfoUnitModel();
        unitModel4.setKey("auxiKey3");
        unitModel4.setLabel("$fourthLabel3$");
        unitModel4.setValue("$fourthValue3$");

        EInfoUnitModel unitModel5 = new EInfoUnitModel();
        unitModel5.setKey("backContent");
        unitModel5.setLabel("这张卡片来源于短信。");
        // Back note styled through this class's LAB_COLOR/LAB_SIZE keys, label dark at size "14";
        // no value is set.
        HashMap<String, Object> more = new HashMap<String, Object>();
        more.put(LAB_COLOR, "#333333");
        more.put(LAB_SIZE, "14");
        unitModel5.setMore(more);

        primaryUnitModels.add(primaryUnitModel1);

        secondaryUnitModels.add(secondUnitModel1);

        // Add order fixes order inside each list: third holds thirdKey1, thirdKey2, thirdKey3, and
        // auxiliary holds auxiKey1, auxiKey2, auxiKey3.
        thirdUnitModels.add(thirdUnitModel1);
        thirdUnitModels.add(thirdUnitModel2);
        thirdUnitModels.add(thirdUnitModel3);

        auxiliaryUnitModels.add(unitModel2);
        auxiliaryUnitModels.add(unitModel3);
        auxiliaryUnitModels.add(unitModel4);

        backUnitModels.add(unitModel5);

        eInfo.setPrimaryFields(primaryUnitModels);
        eInfo.setSecondaryFields(secondaryUnitModels);

        eInfo.setThirdFields(thirdUnitModels);
        eInfo.setBackFields(backUnitModels);
        eInfo.setAuxiliaryFields(auxiliaryUnitModels);
        eInfo.setHeadFields(headUnitModels);


        // No operation list is set on this template, unlike the greeting and calendar ones.
        evoucherInfo.setEinfo(eInfo);
        //################################################eInfo设置end######################

        //################################################location设置start######################
        List<LocationModel> locations = new ArrayList<LocationModel>();
        evoucherInfo.setLocations(locations);
        //################################################location设置end######################

        //################################################remind设置start######################
        RemindInfoModel remindInfo = new RemindInfoModel();

        evoucherInfo.setRemindInfo(remindInfo);
        //################################################remind设置end######################


        //################################################style设置start######################
        StyleModel style = new StyleModel();
        // Same fixed palette as the greeting card, independent of any carrier.
        style.setBackgroundColor("#ffffff");
        style.setSmallCardColor("#c70007");
        style.setLabelColor("#333333");
        style.setValueColor("#aaaaaa");
        //################################################style设置end######################

        CloudCardModel alipassModel = new CloudCardModel();
        alipassModel.setEvoucherInfo(evoucherInfo);
        alipassModel.setStyle(style);


        return alipassModel;
    }

    public static String getYDTPL() {
        // Builds the first carrier card from the three-argument overload with its own title, logo
        // address and blue accent color, then serializes it to JSON.
        CloudCardModel cardModel = fillFlowTpl("移动运营商卡片", "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=4rFUHrDLQC6Zv_yJG3UjsgAAAB8AAQEC&zoom=100x100", "#099bd8");
        return GsonUtil.toJson(cardModel);
    }

    public static String getHekaTPL() {
        // Serializes a freshly built greeting-card model; each call builds a new model.
        CloudCardModel cardModel = fillHekaPassTpl();
        return GsonUtil.toJson(cardModel);
    }

    public static String getLTTPL() {
        // Same builder as getYDTPL with a different title, logo and a red accent color.
        CloudCardModel cardModel = fillFlowTpl("联通运营商卡片", "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=BnuVCH55SAangVZRlHNV_QAAAB8AAQEC&zoom=100x100", "#ef2a28");
        return GsonUtil.toJson(cardModel);
    }

    public static String getDXtpl() {
        // Same builder again with its own title, logo and dark-blue accent color.
        CloudCardModel cardModel = fillFlowTpl("电信运营商卡片", "http://dl.django.t.taobao.com/rest/1.0/image?fileIds=Jp52yAQ6TymFHWeBeVFaBAAAAB8AAQEC&zoom=100x100", "#0667b6");
        return GsonUtil.toJson(cardModel);
    }

    public static String getCalendarTpl() {
        // Serializes a freshly built calendar model, whose colors are still $…$ tokens.
        CloudCardModel cardModel = fillRiliPassTpl();
        return GsonUtil.toJson(cardModel);
    }

    /**
     * Shared carrier template: title and logo come straight from the arguments, and color feeds
     * both the small-card color and the label color. Field tokens are numbered $label_N$/$value_N$
     * for N from 0 to 7, plus $backContent$ for the back unit, with token dates and a $scene_name$
     * logo text. E.g. getLTTPL's "#ef2a28" ends up as smallCardColor and labelColor, while values
     * stay "#333333". No operation list is set.
     */
    public static CloudCardModel fillFlowTpl(String title, String logo, String color) {
        EVoucherInfoModel evoucherInfo = new EVoucherInfoModel();
        evoucherInfo.setTitle(title);
        evoucherInfo.setType(PassType.general);
        evoucherInfo.setStartDate("$startDate$");
        evoucherInfo.setEndDate("$endDate$");

        //################################################eInfo设置start######################
        EInfoModel eInfo = new EInfoModel();
        eInfo.setLogoText("$scene_name$");
        eInfo.setSecondLogoText("$secondLogoText$");
        eInfo.setLogo(logo);
        List<EInfoUnitModel> headUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> primaryUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> secondaryUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> backUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> thirdUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> auxiliaryUnitModels = new ArrayList<EInfoUnitModel>();

        EInfoUnitModel primaryUnitModel1 = new EInfoUnitModel();
        primaryUnitModel1.setKey("primaryKey");
        primaryUnitModel1.setLabel("$label_0$");
        primaryUnitModel1.setValue("$value_0$");
        primaryUnitModel1.setType("text");

        // One map instance is shared by the secondary, all three third and all three auxiliary
        // units (seven in all). Changing it later restyles all seven at once; give a unit its own
        // map if it must differ.
        HashMap<String, Object> more = new HashMap<String, Object>();
        more.put(VAL_COLOR, "#333333");
        more.put(VAL_SIZE, "16");
        EInfoUnitModel secondUnitModel1 = new EInfoUnitModel();
        secondUnitModel1.setKey("secondKey");
        secondUnitModel1.setLabel("$label_1$");
        secondUnitModel1.setValue("$value_1$");
        secondUnitModel1.setMore(more);
        // Only the primary and secondary units get a type ("text"); the third and auxiliary units
        // set none.
        secondUnitModel1.setType("text");

        EInfoUnitModel thirdUnitModel1 = new EInfoUnitModel();
        thirdUnitModel1.setKey("thirdKey1");
        thirdUnitModel1.setLabel("$label_2$");
        // Token numbers interleave between rows: third uses indexes 2, 5, 7 and auxiliary uses 3,
        // 4, 6, so data keyed by index must follow this mapping, not row order.
        thirdUnitModel1.setValue("$value_2$");
        thirdUnitModel1.setMore(more);

        EInfoUnitModel thirdUnitModel2 = new EInfoUnitModel();
        thirdUnitModel2.setKey("thirdKey2");
        thirdUnitModel2.setLabel("$label_5$");
        thirdUnitModel2.setValue("$value_5$");
        thirdUnitModel2.setMore(more);

        EInfoUnitModel thirdUnitModel3 = new EInfoUnitModel();
        thirdUnitModel3.setKey("thirdKey3");
        thirdUnitModel3.setLabel("$label_7$");
        thirdUnitModel3.setValue("$value_7$");
        thirdUnitModel3.setMore(more);


        // Auxiliary row, fed by indexes 3, 4 and 6 in that add order.
        EInfoUnitModel unitModel2 = new EInfoUnitModel();
        unitModel2.setKey("auxiKey1");
        unitModel2.setLabel("$label_3$");
        unitModel2.setValue("$value_3$");
        unitModel2.setMore(more);

        EInfoUnitModel unitModel3 = new EInfoUnitModel();
        unitModel3.setKey("auxiKey2");
        unitModel3.setLabel("$label_4$");
        unitModel3.setValue("$value_4$");
        unitModel3.setMore(more);

        EInfoUnitModel unitModel4 = new EInfoUnitModel();
        unitModel4.setKey("auxiKey3");
        unitModel4.setLabel("$label_6$");
        unitModel4.setValue("$value_6$");
        unitModel4.setMore(more);

        // Back unit carries both a fixed label and a $backContent$ value as textarea; its own map
        // sets label and value to the same grey at size "16".
        EInfoUnitModel unitModel5 = new EInfoUnitModel();
        unitModel5.setKey("backContent");
        unitModel5.setLabel("这张卡片来源于您的短信。");
        unitModel5.setValue("$backContent$");
        unitModel5.setType("textarea");
        HashMap<String, Object> lmore = new HashMap<String, Object>();
        lmore.put(LAB_COLOR, "#aaaaaa");
        lmore.put(LAB_SIZE, "16");
        lmore.put(VAL_COLOR, "#aaaaaa");
        lmore.put(VAL_SIZE, "16");
        unitModel5.setMore(lmore);

        // Primary gets index 0 and secondary index 1; head stays empty.
        primaryUnitModels.add(primaryUnitModel1);

        secondaryUnitModels.add(secondUnitModel1);

        thirdUnitModels.add(thirdUnitModel1);
        thirdUnitModels.add(thirdUnitModel2);
        thirdUnitModels.add(thirdUnitModel3);

        auxiliaryUnitModels.add(unitModel2);
        auxiliaryUnitModels.add(unitModel3);
        auxiliaryUnitModels.add(unitModel4);

        backUnitModels.add(unitModel5);

        eInfo.setPrimaryFields(primaryUnitModels);
        eInfo.setSecondaryFields(secondaryUnitModels);

        eInfo.setThirdFields(thirdUnitModels);
        eInfo.setBackFields(backUnitModels);
        eInfo.setAuxiliaryFields(auxiliaryUnitModels);
        eInfo.setHeadFields(headUnitModels);


        evoucherInfo.setEinfo(eInfo);
        //################################################eInfo设置end######################

        //################################################location设置start######################
        List<LocationModel> locations = new ArrayList<LocationModel>();
        evoucherInfo.setLocations(locations);
        //################################################location设置end######################

        //################################################remind设置start######################
        RemindInfoModel remindInfo = new RemindInfoModel();

        evoucherInfo.setRemindInfo(remindInfo);
        //################################################remind设置end######################


        //################################################style设置start######################
        StyleModel style = new StyleModel();
        style.setBackgroundColor("#ffffff");
        // Small-card and label colors both take the caller's color; the background stays white and
        // values dark.
        style.setSmallCardColor(color);
        style.setLabelColor(color);
        style.setValueColor("#333333");
        //################################################style设置end######################

        CloudCardModel alipassModel = new CloudCardModel();
        alipassModel.setEvoucherInfo(evoucherInfo);
        alipassModel.setStyle(style);


        return alipassModel;
    }

    /**
     * Calendar template: title fixed, while logo, logo texts, dates and even the small-card and
     * label colors are $…$ tokens. It is the only template here with a head field (a status unit).
     * It also has a textarea primary title, a time unit in secondary, a location unit in third and
     * a fixed explanation on the back, plus one operation whose alt text and message are tokens.
     * The auxiliary list is empty.
     */
    public static CloudCardModel fillRiliPassTpl() {
        EVoucherInfoModel evoucherInfo = new EVoucherInfoModel();
        evoucherInfo.setTitle("日历卡片");
        evoucherInfo.setType(PassType.general);
        evoucherInfo.setStartDate("$startDate$");
        evoucherInfo.setEndDate("$endDate$");

        //################################################eInfo设置start######################
        EInfoModel eInfo = new EInfoModel();
        eInfo.setLogoText("$logoText$");
        eInfo.setSecondLogoText("$secondLogoText$");
        eInfo.setLogo("$logo$");
        List<EInfoUnitModel> headUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> primaryUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> secondaryUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> backUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> thirdUnitModels = new ArrayList<EInfoUnitModel>();
        List<EInfoUnitModel> auxiliaryUnitModels = new ArrayList<EInfoUnitModel>();

        EInfoUnitModel headUnitModel1 = new EInfoUnitModel();
        // Head unit holds two status tokens, one as label and one as value, and sets no type.
        headUnitModel1.setKey("status");
        headUnitModel1.setLabel("$timeStatus1$");
        headUnitModel1.setValue("$timeStatus2$");

        EInfoUnitModel primaryUnitModel1 = new EInfoUnitModel();
        primaryUnitModel1.setKey("primaryKey");
        // Empty label with a textarea value, so the title shows as value text only; pmore sets the
        // value color but no size, unlike the shared more map.
        primaryUnitModel1.setLabel("");
        primaryUnitModel1.setValue("$primaryTitle$");
        primaryUnitModel1.setType("textarea");
        HashMap<String, Object> pmore = new HashMap<String, Object>();
        pmore.put(VAL_COLOR, "#333333");
        primaryUnitModel1.setMore(pmore);

        // Shared by the time and location units, so both get dark values at size "16"; changing it
        // changes both.
        HashMap<String, Object> more = new HashMap<String, Object>();
        more.put(VAL_COLOR, "#333333");
        more.put(VAL_SIZE, "16");
        EInfoUnitModel secondUnitModel1 = new EInfoUnitModel();
        secondUnitModel1.setKey("time");
        secondUnitModel1.setLabel("$labelTime$");
        secondUnitModel1.setValue("$valueTime$");
        secondUnitModel1.setType("text");
        secondUnitModel1.setMore(more);

        // Back unit has a fixed label and fixed value text, both grey at size "16" through lmore.
        EInfoUnitModel unitModel5 = new EInfoUnitModel();
        unitModel5.setKey("backContent");
        unitModel5.setLabel("这张卡片来源于您的日历。");
        unitModel5.setValue("当您在系统日历中新建事件（除农历事件）后，会生成此卡。");
        unitModel5.setType("textarea");
        HashMap<String, Object> lmore = new HashMap<String, Object>();
        lmore.put(LAB_COLOR, "#aaaaaa");
        lmore.put(LAB_SIZE, "16");
        lmore.put(VAL_COLOR, "#aaaaaa");
        lmore.put(VAL_SIZE, "16");
        unitModel5.setMore(lmore);

        EInfoUnitModel thirdUnitModel1 = new EInfoUnitModel();
        thirdUnitModel1.setKey("loc");
        thirdUnitModel1.setLabel("$labelLocation$");
        thirdUnitModel1.setValue("$valueLocation$");
        thirdUnitModel1.setMore(more);

        // Each list holds at most one unit: head status, primary title, secondary time, third
        // location and back note.
        headUnitModels.add(headUnitModel1);

        primaryUnitModels.add(primaryUnitModel1);

        secondaryUnitModels.add(secondUnitModel1);
        thirdUnitModels.add(thirdUnitModel1);


        backUnitModels.add(unitModel5);

        eInfo.setPrimaryFields(primaryUnitModels);
        eInfo.setSecondaryFields(secondaryUnitModels);
        eInfo.setBackFields(backUnitModels);
        eInfo.setThirdFields(thirdUnitModels);
        eInfo.setAuxiliaryFields(auxiliaryUnitModels);
        eInfo.setHeadFields(headUnitModels);


        evoucherInfo.setEinfo(eInfo);
        //################################################eInfo设置end######################


        //################################################operation设置start######################
        List<OperationModel> operations = new ArrayList<OperationModel>();
        OperationModel operation = new OperationModel();
        // The operation's alt text and message are both tokens, unlike the greeting card's fixed
        // alt text.
        operation.setAltText("$labelInfo$");
        operation.setMessageEncoding("UTF-8");
        operation.setFormat(OperationFormatType.textarea.getTypeName());
        operation.setMessage("$valueInfo$");
        operations.add(operation);
        evoucherInfo.setOperation(operations);
        //################################################operation设置end######################

        //################################################location设置start######################
        List<LocationModel> locations = new ArrayList<LocationModel>();
        evoucherInfo.setLocations(locations);
        //################################################location设置end######################

        //################################################remind设置start######################
        RemindInfoModel remindInfo = new RemindInfoModel();

        evoucherInfo.setRemindInfo(remindInfo);
        //################################################remind设置end######################


        //################################################style设置start######################
        StyleModel style = new StyleModel();
        style.setBackgroundColor("#ffffff");
        // The small-card and label colors stay tokens, so the serialized JSON holds them as
        // literal $…$ strings, not color values.
        style.setSmallCardColor("$smallCardColor$");
        style.setLabelColor("$labelColor$");
        style.setValueColor("#aaaaaa");
        //################################################style设置end######################

        CloudCardModel alipassModel = new CloudCardModel();
        alipassModel.setEvoucherInfo(evoucherInfo);
        alipassModel.setStyle(style);


        return alipassModel;
    }

    /**
     * 构建云卡数据
     *
     * @return
     */
    public static CardData buildCloudCardData(String jsData) {
        CardData data = new CardData();
        data.card_id = UUIDUtils.newId();
        data.service_id = "cloudcard_preview";
        data.type = "";
        data.ownerid = "";
        data.title = "";
        // currentTimeMillis is read twice, so occurtime and the expiry base can differ by a few
        // milliseconds.
        data.occurtime = System.currentTimeMillis();
        // 24 * 3600 * 1000 = 86,400,000 ms, one day. It is computed in int (below 2,147,483,647,
        // so no overflow) and then added to the long timestamp.
        data.gmtexpired = System.currentTimeMillis() + 24 * 3600 * 1000;
        // Logs the computed expiry timestamp in milliseconds under the tag "devuser".
        Log.d("devuser", "exp:" + data.gmtexpired);
        data.content = "";
        TemplateData tplData = new TemplateData();
        // The JSON string goes into the template data, not into data.content, which stays empty.
        tplData.content = jsData;
        data.tplData = tplData;

        data.tpl_id = "10000";

        return data;
    }


}
