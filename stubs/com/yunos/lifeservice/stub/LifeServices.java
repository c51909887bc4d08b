/*
 * Part of the life-service back-end stand-in (see LifeServiceServer): the services behind the
 * gateway, over an in-memory store. Calls are named by interface (the simple name after the
 * service's "prefix:package.") and method; args is the JSON array the client sent. A call returns
 * the JSON text of the method's return value, or null for a method that is not served (the server
 * then answers status 404). Served:
 *  - Card: addCard, updateCard, deleteCard, getCardByIdList, syncByModifyTime, syncByExpireTime
 *    over the user's cards (a deleted card stays as a status "0" entry for sync, so clients drop
 *    it, and is gone from every other answer); getLogisticsSaoma from parcels.json by number.
 *  - CloudCardByLoginService: addNewCard, updateCard, deleteCardList over the user's cloud cards;
 *    CloudCardByLoginService/CloudCardNoLoginService: getTplList (data file templates.json),
 *    getRules (data file rules.json: its "rules", and the user's id rules with their full rule
 *    models), getSearchService (stocks by code or name, data file stocks.json).
 *  - ServiceAppByLogin/ServiceAppNoLogin: operServiceApp, operServiceAppBatch (insert/update/delete
 *    of the user's service apps), getServiceAppList (the user's apps), searchServiceAppList (by
 *    keywords and by the caller's field conditions) and getCategoryList over the app catalog (data
 *    file apps.json), as {"appList": "<JSON list>"}; getServiceAppMenu (the app's menu there),
 *    getStreamMsg (the app's messages, data file streams.json), operMsg (a menu button of a known
 *    app, counted per user).
 *  - BizCardByLogin/BizCardNoLogin: uploadUserConfig (answers the traffic info back as
 *    "trafficInfo", with the addresses' coordinates from places.json), syncErrorLog (accepted).
 *  - CloudCard*V2: getBrowseAppMsg (an app's messages, as getStreamMsg, less those the user fed
 *    back), dataFeedBack (marks a message of streams.json fed back for the user).
 *  - CloudCardByLoginService: getTplCardList, getExpiredCardSummary over the user's cloud cards.
 *  - CloudCard*Service.getMenuList: category menus (data file menus.json).
 *  - Tip: queryTipIdList, queryTipDetail (the tips in force at the asked time), queryAllTipService
 *    (data file tips.json); CloudCard*Service.getTipList: the same tips by tip service.
 *  - CloudCard*Service.getCardMsgList: subscription and reminder slots of the categories the user
 *    follows (data file subdata.json); getSceneCardList: scene resources (scenecards.json).
 *  - triggerUpdateTime, triggerAppMsg, triggerRuleMsg, triggerSceneMsg (CloudCard*, ServiceApp*,
 *    SceneRule*, CloudCard*V2): nothing is queued for push here, so they answer the server time
 *    {"gmtServer": "<ms>"} that the client keeps as its next checkpoint.
 *  - SceneRuleByLogin/SceneRuleNoLogin.operIdRules: 1 subscribes the user to the given id rules
 *    (IdRuleModel JSON texts) known to rules.json and answers them with their rule models as
 *    {"idRules": "<JSON list>"} (only unknown rules are refused; an empty list succeeds with none),
 *    2 unsubscribes; getRules answers the user's subscribed id rules
 *    under "id_rules"; searchSceneRule pages the scene catalog (data file scenes.json).
 *  - SceneRuleNoLogin/SceneRuleByLogin.getSceneMsg: the scene's messages, data file
 *    scene_<sceneId>.json (a map of JSON texts; "search" holds the hot words and site links).
 *  - checkVendorAuth: true when data file vendors.json lists the vendor's appKey for the template.
 *  - Account: answers not signed in (sign-in is not rebuilt).
 *  - IErrorReport.reportError: accepted.
 * The user is the request's kp, else its device uuid.
 */
package com.yunos.lifeservice.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class LifeServices {

    private final Map<String, Map<String, JsonObject>> mCards = new LinkedHashMap<String, Map<String, JsonObject>>();
    private final Map<String, Map<String, JsonObject>> mCloudCards = new LinkedHashMap<String, Map<String, JsonObject>>();
    private final Map<String, Map<String, JsonObject>> mApps = new LinkedHashMap<String, Map<String, JsonObject>>();
    private final Map<String, Map<String, JsonObject>> mIdRules = new LinkedHashMap<String, Map<String, JsonObject>>();
    private final Map<String, Map<String, JsonObject>> mFeedBacks = new LinkedHashMap<String, Map<String, JsonObject>>();
    private final Map<String, Map<String, JsonObject>> mOpers = new LinkedHashMap<String, Map<String, JsonObject>>();
    private final AtomicLong mIds = new AtomicLong(System.currentTimeMillis());
    private final long mStarted = System.currentTimeMillis();
    private long mClock;

    synchronized String call(String service, String method, JsonArray args, Map<String, String> fields) {
        String iface = service.substring(service.indexOf(':') + 1);
        iface = iface.substring(iface.lastIndexOf('.') + 1);
        String user = fields.get("kp") != null ? fields.get("kp") : "uuid:" + fields.get("uuid");
        if (method.startsWith("trigger") && (iface.startsWith("CloudCard") || iface.startsWith("ServiceApp")
                || iface.startsWith("SceneRule"))) {
            JsonObject model = new JsonObject();
            model.addProperty("gmtServer", String.valueOf(now()));
            return response(true, model, null, null);
        } else if (iface.startsWith("CloudCard") && iface.endsWith("V2") && "getBrowseAppMsg".equals(method)) {
            return streamMsg(args, table(mFeedBacks, user).keySet());
        } else if (iface.startsWith("CloudCard") && iface.endsWith("V2") && "dataFeedBack".equals(method)) {
            return feedBack(args, table(mFeedBacks, user));
        } else if ("Card".equals(iface) && "getLogisticsSaoma".equals(method)) {
            return logistics(args);
        } else if ("Card".equals(iface)) {
            return card(method, args, user);
        } else if ("CloudCardByLoginService".equals(iface) || "CloudCardNoLoginService".equals(iface)) {
            return cloudCard(method, args, user);
        } else if ("ServiceAppByLogin".equals(iface) || "ServiceAppNoLogin".equals(iface)) {
            return serviceApp(method, args, user);
        } else if (("BizCardByLogin".equals(iface) || "BizCardNoLogin".equals(iface)) && "uploadUserConfig".equals(method)) {
            return response(true, new com.google.gson.JsonPrimitive(userConfigAnswer(str(args, 1))), null, null);
        } else if ("BizCardNoLogin".equals(iface) && "syncErrorLog".equals(method)) {
            return response(true, new com.google.gson.JsonPrimitive(cardModel("0", "SUCCESS")), null, null);
        } else if (iface.startsWith("SceneRule") && "getSceneMsg".equals(method)) {
            JsonElement scene = dataFile("scene_" + str(args, 1) + ".json");
            return scene == null ? response(false, null, "404", "no scene " + str(args, 1))
                    : response(true, scene, null, null);
        } else if (iface.startsWith("SceneRule") && "operIdRules".equals(method)) {
            return operIdRules(args, user);
        } else if (iface.startsWith("SceneRule") && "searchSceneRule".equals(method)) {
            return searchSceneRule(args);
        } else if ("Account".equals(iface)) {
            return "getSingleLoginURL".equals(method) || "getPaymentByToken".equals(method)
                    ? result(false, "NOT_LOGGED_IN", null) : null;
        } else if ("Tip".equals(iface)) {
            return tip(method, args);
        } else if ("IErrorReport".equals(iface) && "reportError".equals(method)) {
            return "null";
        }
        return null;
    }

    // ----- Card: Result<String> whose model is {"code","message","data"} -----

    private String card(String method, JsonArray a, String user) {
        Map<String, JsonObject> cards = table(mCards, user);
        if ("addCard".equals(method) || "updateCard".equals(method)) {
            boolean add = "addCard".equals(method);
            // Positions as the client sends them (Http2HsfGWCard).
            String id = add ? str(a, 1) : str(a, 3);
            JsonObject card = add || id == null ? null : cards.get(id);
            if (!add && (card == null || "0".equals(str(card, "status")))) {
                return cardReply("1", "CARD_NOT_FOUND", null);
            }
            if (card == null) {
                card = new JsonObject();
                if (id == null || id.length() == 0) {
                    id = String.valueOf(mIds.incrementAndGet());
                }
                card.addProperty("card_id", id);
                card.addProperty("gmt_create", String.valueOf(a.size() > 10 && !a.get(10).isJsonNull()
                        ? a.get(10).getAsLong() : now()));
            }
            String[] names = add
                    ? new String[] {null, null, "title", "content", "biz_id", "status", "type", "service_id",
                        "occurTime", "gmtexpired", null, null, "location", "biz_ext", "logo_url", "private_content"}
                    : new String[] {null, "title", "content", null, "service_id", "status", "occurTime",
                        "gmtexpired", null, "location", "biz_ext", "logo_url", "private_content"};
            for (int i = 0; i < names.length && i < a.size(); i++) {
                if (names[i] != null && !a.get(i).isJsonNull()) {
                    card.addProperty(names[i], a.get(i).getAsString());
                }
            }
            if (!card.has("status")) {
                card.addProperty("status", "1");
            }
            card.addProperty("gmt_modify", String.valueOf(now()));
            cards.put(id, card);
            return cardReply("0", "SUCCESS", card);
        } else if ("deleteCard".equals(method)) {
            JsonObject card = cards.get(str(a, 1));
            if (card == null || "0".equals(str(card, "status"))) {
                return cardReply("1", "CARD_NOT_FOUND", null);
            }
            card.addProperty("status", "0");
            card.addProperty("gmt_modify", String.valueOf(now()));
            return cardReply("0", "SUCCESS", null);
        } else if ("getCardByIdList".equals(method)) {
            JsonArray list = new JsonArray();
            if (a.size() > 2 && a.get(2).isJsonArray()) {
                for (JsonElement e : a.get(2).getAsJsonArray()) {
                    JsonObject card = cards.get(e.getAsString());
                    if (card != null && !"0".equals(str(card, "status"))) {
                        list.add(card);
                    }
                }
            }
            return cardReply("0", "SUCCESS", list);
        } else if ("syncByModifyTime".equals(method) || "syncByExpireTime".equals(method)) {
            boolean byModify = "syncByModifyTime".equals(method);
            // syncByModifyTime(ctx, since, serviceId, offset, count, ...);
            // syncByExpireTime(ctx, token, expireAfter, serviceId, offset, count, ...).
            long since = num(a, byModify ? 1 : 2);
            String serviceId = str(a, byModify ? 2 : 3);
            int offset = (int) num(a, byModify ? 3 : 4);
            int count = (int) num(a, byModify ? 4 : 5);
            final String key = byModify ? "gmt_modify" : "gmtexpired";
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject card : cards.values()) {
                boolean deleted = "0".equals(str(card, "status"));
                if ((byModify || !deleted) && (serviceId == null || serviceId.equals(str(card, "service_id")))
                        && lng(card, key) > since) {
                    hits.add(card);
                }
            }
            JsonArray page = new JsonArray();
            long last = since;
            for (JsonObject card : pageOf(hits, key, 1, offset, count)) {
                page.add(card);
                last = Math.max(last, lng(card, "gmt_modify"));
            }
            JsonObject model = new JsonObject();
            model.addProperty("code", "0");
            model.addProperty("message", "SUCCESS");
            model.add("data", page);
            if (byModify) {
                model.addProperty("last_uptime", String.valueOf(last));
            }
            return result(true, "0", model.toString());
        }
        return null;
    }

    private String cardReply(String code, String message, JsonElement data) {
        JsonObject model = new JsonObject();
        model.addProperty("code", code);
        model.addProperty("message", message);
        if (data != null) {
            model.add("data", data);
        }
        return result("0".equals(code), "0".equals(code) ? "0" : code, model.toString());
    }

    /**
     * Answer to uploadUserConfig: the stored traffic info as the client reads it back (addresses,
     * commute times, repeat days) with each address's coordinate "lng,lat" from the data file
     * places.json (address, letter case aside, to coordinate); an unknown address has none ("").
     */
    private static String userConfigAnswer(String userConf) {
        JsonObject model = JsonParser.parseString(cardModel("0", "SUCCESS")).getAsJsonObject();
        try {
            JsonObject conf = JsonParser.parseString(userConf).getAsJsonObject();
            JsonObject addr = JsonParser.parseString(conf.get("trafficInfo").getAsString()).getAsJsonObject();
            JsonObject schedule = addr.has("schedule") ? addr.getAsJsonObject("schedule") : new JsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("homeAddr", addr.has("homeAddr") ? addr.get("homeAddr").getAsString() : "");
            info.addProperty("officeAddr", addr.has("officeAddr") ? addr.get("officeAddr").getAsString() : "");
            info.addProperty("homeTime", schedule.has("home") ? schedule.get("home").getAsString() : "");
            info.addProperty("officeTime", schedule.has("office") ? schedule.get("office").getAsString() : "");
            info.addProperty("repeatDays", schedule.has("repeat") ? schedule.get("repeat").getAsString() : "");
            info.addProperty("homeCoordinate", coordinate(str(info, "homeAddr")));
            info.addProperty("officeCoordinate", coordinate(str(info, "officeAddr")));
            info.addProperty("showMap", "0");
            model.addProperty("trafficInfo", info.toString());
        } catch (RuntimeException e) {
            // not a traffic configuration: the plain answer
        }
        return model.toString();
    }

    /** The "lng,lat" of that address in places.json, "" for an address it does not list. */
    private static String coordinate(String address) {
        JsonElement places = dataFile("places.json");
        for (Map.Entry<String, JsonElement> e : places != null && places.isJsonObject()
                ? places.getAsJsonObject().entrySet() : new JsonObject().entrySet()) {
            if (e.getKey().equalsIgnoreCase(address.trim())) {
                return e.getValue().getAsString();
            }
        }
        return "";
    }

    private static String cardModel(String code, String message) {
        JsonObject model = new JsonObject();
        model.addProperty("code", code);
        model.addProperty("message", message);
        return model.toString();
    }

    /**
     * Tip (data file tips.json), each answer a Card-style model: queryTipIdList(ctx, timestamp, geo,
     * ...) the ids of the tips in force at that time, {"tip_list", "gmt_expired": how long the list
     * holds}; queryTipDetail(ctx, id, timestamp, ...) that tip, an unknown id or one out of force
     * not found; queryAllTipService the tip services.
     */
    private String tip(String method, JsonArray a) {
        JsonElement all = dataFile("tips.json");
        JsonObject data = all != null && all.isJsonObject() ? all.getAsJsonObject() : new JsonObject();
        JsonArray tips = data.has("tips") ? data.getAsJsonArray("tips") : new JsonArray();
        if ("queryAllTipService".equals(method)) {
            return cardReply("0", "SUCCESS", data.has("services") ? data.get("services") : new JsonArray());
        }
        long at = "queryTipIdList".equals(method) ? num(a, 1) : num(a, 2);
        JsonArray ids = new JsonArray();
        for (JsonElement e : tips) {
            JsonObject t = e.getAsJsonObject();
            boolean inForce = lng(t, "gmt_start") <= at && at < lng(t, "gmt_expired");
            if ("queryTipIdList".equals(method) && inForce) {
                ids.add(t.get("id"));
            } else if ("queryTipDetail".equals(method) && inForce && lng(t, "id") == num(a, 1)) {
                return cardReply("0", "SUCCESS", t);
            }
        }
        if (!"queryTipIdList".equals(method)) {
            return "queryTipDetail".equals(method) ? cardReply("1", "TIP_NOT_FOUND", null) : null;
        }
        JsonObject list = new JsonObject();
        list.add("tip_list", ids);
        list.addProperty("gmt_expired", 60 * 60 * 1000L);
        return cardReply("0", "SUCCESS", list);
    }

    /**
     * CloudCard*Service.getTipList(ctx, CloudCardContext, extras): per tip service, its tips (data
     * file tips.json) in force at the context's timeStamp, each as the JSON text the client stores
     * ({card_id, type, name, tpl_id, content, gmt_expired}), with the query date.
     */
    private String tipList(JsonArray a) {
        JsonObject ctx = a.size() > 1 && a.get(1).isJsonObject() ? a.get(1).getAsJsonObject() : new JsonObject();
        long at = lng(ctx, "timeStamp");
        JsonElement all = dataFile("tips.json");
        Map<String, JsonObject> services = new LinkedHashMap<String, JsonObject>();
        for (JsonElement e : all != null && all.isJsonObject() && all.getAsJsonObject().has("tips")
                ? all.getAsJsonObject().getAsJsonArray("tips") : new JsonArray()) {
            JsonObject t = e.getAsJsonObject();
            if (lng(t, "gmt_start") <= at && at < lng(t, "gmt_expired")) {
                JsonObject service = services.get(str(t, "service_id"));
                if (service == null) {
                    service = new JsonObject();
                    service.addProperty("serviceId", str(t, "service_id"));
                    service.addProperty("status", "valid");
                    service.add("tipList", new JsonArray());
                    service.addProperty("queryDate", java.time.Instant.ofEpochMilli(now()).toString());
                    services.put(str(t, "service_id"), service);
                }
                JsonObject tip = new JsonObject();
                tip.addProperty("card_id", str(t, "id"));
                tip.addProperty("type", str(t, "type"));
                tip.addProperty("name", str(t, "name"));
                tip.addProperty("tpl_id", str(t, "tpl_id"));
                tip.add("content", t.get("content"));
                tip.addProperty("gmt_expired", str(t, "gmt_expired"));
                service.getAsJsonArray("tipList").add(tip.toString());
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject service : services.values()) {
            list.add(service);
        }
        return response(true, list, null, null);
    }

    /**
     * CloudCard*Service.getCardMsgList(ctx, gmtFlag, catIds, cond): the subscription and reminder
     * slots (data file subdata.json, "kind" subscribe or remind, as cond "queryFlag" asks) of the
     * listed categories, else of the apps the user follows, changed after gmtFlag (reminders after
     * cond "gmtRemind"), paged by cond offset/count and remindOffset/remindCount, as
     * {"cardMsgList", "remindMsgList", "gmtFlag", "gmtRemind", "gmtServer"}.
     */
    private String subData(JsonArray a, Set<String> followed) {
        JsonObject cond = a.size() > 3 && a.get(3).isJsonObject() ? a.get(3).getAsJsonObject() : new JsonObject();
        Set<String> cats = new HashSet<String>(followed);
        if (a.size() > 2 && a.get(2).isJsonArray()) {
            cats.clear();
            for (JsonElement e : a.get(2).getAsJsonArray()) {
                cats.add(e.getAsString());
            }
        }
        String flags = str(cond, "queryFlag") == null ? "" : str(cond, "queryFlag");
        JsonObject model = new JsonObject();
        JsonArray all = dataList("subdata.json");
        for (String kind : new String[] {"subscribe", "remind"}) {
            boolean sub = "subscribe".equals(kind);
            long since = sub ? num(a, 1) : lng(cond, "gmtRemind");
            int offset = (int) lng(cond, sub ? "offset" : "remindOffset");
            long count = lng(cond, sub ? "count" : "remindCount");
            JsonArray page = new JsonArray();
            long last = since;
            int seen = 0;
            for (JsonElement e : all) {
                JsonObject slot = e.getAsJsonObject();
                long modified = 0;
                boolean wanted = false;
                for (JsonElement m : slot.getAsJsonArray("serviceMsgModelList")) {
                    wanted |= cats.contains(str(m.getAsJsonObject(), "catId"));
                    for (JsonElement r : m.getAsJsonObject().getAsJsonArray("resourceModelList")) {
                        modified = Math.max(modified, lng(r.getAsJsonObject(), "gmtModify"));
                    }
                }
                if (kind.equals(str(slot, "kind")) && wanted && modified > since && seen++ >= offset
                        && (count <= 0 || page.size() < count)) {
                    page.add(slot);
                    last = Math.max(last, modified);
                }
            }
            if (java.util.Arrays.asList(flags.split(",")).contains(kind)) {
                model.addProperty(sub ? "cardMsgList" : "remindMsgList", page.toString());
                model.addProperty(sub ? "gmtFlag" : "gmtRemind", String.valueOf(last));
            }
        }
        model.addProperty("gmtServer", String.valueOf(now()));
        return response(true, model, null, null);
    }

    /**
     * CloudCard*Service.getSceneCardList(ctx, gmtFlag, cond): the scene resources (data file
     * scenecards.json; one without gmtModify was modified when this server started) modified after
     * gmtFlag, oldest first, paged by cond offset/count, as {"CardList", "last_uptime"}.
     */
    private String sceneCards(JsonArray a) {
        long since = num(a, 1);
        JsonObject cond = a.size() > 2 && a.get(2).isJsonObject() ? a.get(2).getAsJsonObject() : new JsonObject();
        int offset = (int) lng(cond, "offset");
        long count = lng(cond, "count");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonElement e : dataList("scenecards.json")) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            if (!card.has("gmtModify")) {
                card.addProperty("gmtModify", mStarted);
            }
            if (lng(card, "gmtModify") > since) {
                hits.add(card);
            }
        }
        JsonArray page = new JsonArray();
        long last = since;
        for (JsonObject card : pageOf(hits, "gmtModify", 1, offset, count)) {
            page.add(card);
            last = Math.max(last, lng(card, "gmtModify"));
        }
        JsonObject model = new JsonObject();
        model.addProperty("CardList", page.toString());
        model.addProperty("last_uptime", String.valueOf(last));
        return response(true, model, null, null);
    }

    // ----- ServiceApp services: ResponseResult<Map<String,String>> -----

    private String serviceApp(String method, JsonArray a, String user) {
        Map<String, JsonObject> apps = table(mApps, user);
        if ("operServiceApp".equals(method) || "operServiceAppBatch".equals(method)) {
            int type = (int) num(a, 1);
            List<JsonObject> items = new ArrayList<JsonObject>();
            if (a.size() > 2 && a.get(2).isJsonObject()) {
                items.add(a.get(2).getAsJsonObject());
            } else if (a.size() > 2 && a.get(2).isJsonArray()) {
                for (JsonElement e : a.get(2).getAsJsonArray()) {
                    items.add(e.getAsJsonObject());
                }
            }
            JsonObject model = new JsonObject();
            for (JsonObject item : items) {
                String appId = str(item, "appId");
                if (appId == null) {
                    return response(false, null, "400001", "no appId");
                }
                // 1 insert (batch: insert or update), 2 delete, 3 update.
                if (type == 2) {
                    if (apps.remove(appId) == null && items.size() == 1) {
                        return response(false, null, "400002", "app not subscribed: " + appId);
                    }
                } else if (type == 1 || type == 3) {
                    JsonObject app = apps.get(appId);
                    if (app == null) {
                        if (type == 3 && !"operServiceAppBatch".equals(method)) {
                            return response(false, null, "400002", "app not subscribed: " + appId);
                        }
                        app = new JsonObject();
                        apps.put(appId, app);
                    }
                    for (Map.Entry<String, JsonElement> e : item.entrySet()) {
                        if (!e.getValue().isJsonNull()) {
                            app.add(e.getKey(), e.getValue());
                        }
                    }
                    app.addProperty("gmtFlag", now());
                } else {
                    return response(false, null, "400003", "unknown operation " + type);
                }
                model.addProperty(appId, String.valueOf(now()));
            }
            return response(true, model, null, null);
        } else if ("getServiceAppList".equals(method)) {
            JsonArray list = new JsonArray();
            for (JsonObject app : apps.values()) {
                list.add(app);
            }
            return appList(list);
        } else if ("searchServiceAppList".equals(method) || "getCategoryList".equals(method)) {
            boolean search = "searchServiceAppList".equals(method);
            String key = str(a, 1);
            // searchServiceAppList(ctx, keywords, conditions): each condition names an app field
            // (any letter case), e.g. {"appid": id} from AppLogic.fetchApp.
            JsonObject cond = search && a.size() > 2 && a.get(2).isJsonObject() ? a.get(2).getAsJsonObject() : null;
            JsonArray list = new JsonArray();
            for (JsonObject app : catalog()) {
                boolean hit = search
                        ? (key == null && cond != null || key != null && (contains(str(app, "appName"), key)
                            || contains(str(app, "description"), key))) && matches(app, cond)
                        : key == null || key.equals(str(app, "groupId"));
                if (hit) {
                    JsonObject shown = app.deepCopy();
                    shown.remove("menu");
                    list.add(shown);
                }
            }
            return appList(list);
        } else if ("getServiceAppMenu".equals(method)) {
            // getServiceAppMenu(ctx, AppQryModel, cond): {groupId: the group's menu JSON text}.
            JsonObject qry = a.size() > 1 && a.get(1).isJsonObject() ? a.get(1).getAsJsonObject() : new JsonObject();
            JsonObject model = new JsonObject();
            for (JsonObject app : catalog()) {
                if (app.has("menu") && str(app, "appId").equals(str(qry, "groupId"))) {
                    model.addProperty(str(app, "appId"), app.get("menu").toString());
                }
            }
            return response(true, model, null, null);
        } else if ("getStreamMsg".equals(method)) {
            return streamMsg(a, Collections.<String>emptySet());
        } else if ("operMsg".equals(method)) {
            // operMsg(ctx, OperModel, map): a click (operType) on the menu button of a catalog app
            // whose actionParam is operParam (DynamicMenuUtils), counted per user; answers that
            // record as JSON text. An unknown app or button is not found.
            JsonObject oper = a.size() > 1 && a.get(1).isJsonObject() ? a.get(1).getAsJsonObject() : new JsonObject();
            for (JsonObject app : catalog()) {
                String button = "\"actionParam\":" + oper.get("operParam"); // as Gson writes the menu's buttons
                if (str(app, "appId").equals(str(oper, "appId")) && app.has("menu") && oper.has("operParam")
                        && app.get("menu").toString().contains(button)) {
                    String key = str(oper, "appId") + "/" + str(oper, "operType") + "/" + str(oper, "operParam");
                    JsonObject done = table(mOpers, user).containsKey(key) ? table(mOpers, user).get(key) : oper.deepCopy();
                    done.addProperty("count", lng(done, "count") + 1);
                    done.addProperty("gmtOper", String.valueOf(now()));
                    table(mOpers, user).put(key, done);
                    return response(true, new com.google.gson.JsonPrimitive(done.toString()), null, null);
                }
            }
            return response(false, null, "400002", "no menu " + str(oper, "operParam") + " of app " + str(oper, "appId"));
        }
        return null;
    }

    private static List<JsonObject> catalog() {
        List<JsonObject> apps = new ArrayList<JsonObject>();
        for (JsonElement e : dataList("apps.json")) {
            apps.add(e.getAsJsonObject());
        }
        return apps;
    }

    /** True when every condition equals the app's field of that name, letter case aside. */
    private static boolean matches(JsonObject item, JsonObject cond) {
        if (cond == null) {
            return true;
        }
        for (Map.Entry<String, JsonElement> c : cond.entrySet()) {
            String value = null;
            for (Map.Entry<String, JsonElement> f : item.entrySet()) {
                if (f.getKey().equalsIgnoreCase(c.getKey()) && f.getValue().isJsonPrimitive()) {
                    value = f.getValue().getAsString();
                }
            }
            if (value == null || c.getValue().isJsonNull() || !value.equals(c.getValue().getAsString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * getStreamMsg(ctx, StreamSearchModel, {"subCategory"}) and CloudCard*V2.getBrowseAppMsg(ctx,
     * BrowseQueryModel, ...): the app's messages (data file streams.json) but the handled ones,
     * newest first; gmtCursor -1 (or 0) pages from the newest by pageNo (from 1) and pageSize, a
     * cursor above 0 (the last page's gmtNew, the callers' history cursor) gives the pageSize
     * messages right after it, whatever pageNo. Answers {"cardMsgList": "<JSON list>", "gmtNew":
     * the oldest cursor of the page, else the given one, "gmtServer"}.
     */
    private String streamMsg(JsonArray a, Set<String> handled) {
        JsonObject q = a.size() > 1 && a.get(1).isJsonObject() ? a.get(1).getAsJsonObject() : new JsonObject();
        JsonObject cond = a.size() > 2 && a.get(2).isJsonObject() ? a.get(2).getAsJsonObject() : null;
        long cursor = lng(q, "gmtCursor");
        int pageNo = Math.max((int) lng(q, "pageNo"), 1);
        int pageSize = lng(q, "pageSize") > 0 ? (int) lng(q, "pageSize") : 10;
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonElement e : dataList("streams.json")) {
            JsonObject msg = e.getAsJsonObject();
            if (str(msg, "appId").equals(str(q, "appId")) && (cursor <= 0 || lng(msg, "gmtCursor") < cursor)
                    && !handled.contains(str(msg, "dataId"))
                    && (cond == null || str(cond, "subCategory") == null
                        || str(cond, "subCategory").equals(str(msg, "catId")))) {
                hits.add(msg);
            }
        }
        JsonArray page = new JsonArray();
        String gmtNew = String.valueOf(Math.max(cursor, 0));
        for (JsonObject hit : pageOf(hits, "gmtCursor", -1, cursor > 0 ? 0 : (pageNo - 1) * pageSize, pageSize)) {
            JsonObject msg = hit.deepCopy();
            msg.addProperty("gmtNew", lng(msg, "gmtCursor")); // the time the app's stream shows it
            page.add(msg);
            gmtNew = str(hit, "gmtCursor");
        }
        JsonObject model = new JsonObject();
        model.addProperty("cardMsgList", page.toString());
        model.addProperty("gmtNew", gmtNew);
        model.addProperty("gmtServer", String.valueOf(now()));
        return response(true, model, null, null);
    }

    /**
     * CloudCard*V2.dataFeedBack(ctx, itemId, {"dataId"}) (MsgTrigger.msgFeedBack): marks that
     * message of streams.json handled for the user, so getBrowseAppMsg no longer answers it;
     * answers {"itemId", "gmtServer"}. An unknown dataId is not found.
     */
    private String feedBack(JsonArray a, Map<String, JsonObject> handled) {
        String dataId = a.size() > 2 && a.get(2).isJsonObject() ? str(a.get(2).getAsJsonObject(), "dataId") : null;
        for (JsonElement e : str(a, 1) == null || dataId == null ? new JsonArray() : dataList("streams.json")) {
            if (dataId.equals(str(e.getAsJsonObject(), "dataId"))) {
                JsonObject model = new JsonObject();
                model.addProperty("itemId", str(a, 1));
                model.addProperty("gmtServer", String.valueOf(now()));
                handled.put(dataId, model);
                return response(true, model, null, null);
            }
        }
        return response(false, null, "400002", "no data " + dataId);
    }

    /** hits sorted by key (order 1 oldest first, -1 newest first), from offset, at most count (all when count <= 0). */
    private static List<JsonObject> pageOf(List<JsonObject> hits, final String key, final int order, int offset, long count) {
        Collections.sort(hits, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return order * Long.compare(lng(x, key), lng(y, key));
            }
        });
        int from = Math.min(Math.max(offset, 0), hits.size());
        return hits.subList(from, count <= 0 ? hits.size() : (int) Math.min(hits.size(), from + count));
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(java.util.Locale.ROOT).contains(key.toLowerCase(java.util.Locale.ROOT));
    }

    private static String appList(JsonArray list) {
        JsonObject model = new JsonObject();
        model.addProperty("appList", list.toString());
        return response(true, model, null, null);
    }

    // ----- CloudCard services: ResponseResult -----

    private String cloudCard(String method, JsonArray a, String user) {
        Map<String, JsonObject> cards = table(mCloudCards, user);
        if ("addNewCard".equals(method) || "updateCard".equals(method)) {
            JsonObject in = a.size() > 1 && a.get(1).isJsonObject() ? a.get(1).getAsJsonObject() : null;
            if (in == null) {
                return response(false, null, "400001", "no card");
            }
            String id = str(in, "cardId");
            JsonObject card;
            if ("addNewCard".equals(method)) {
                card = in.deepCopy();
                if (id == null || id.length() == 0) {
                    id = String.valueOf(mIds.incrementAndGet());
                }
                card.addProperty("cardId", id);
                card.addProperty("ownerId", user);
                card.addProperty("gmtCreate", String.valueOf(now()));
            } else {
                card = id == null ? null : cards.get(id);
                if (card == null) {
                    return response(false, null, "400002", "card not found");
                }
                for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                    if (!e.getValue().isJsonNull() && !"cardId".equals(e.getKey()) && !"ownerId".equals(e.getKey())) {
                        card.add(e.getKey(), e.getValue());
                    }
                }
            }
            card.addProperty("gmtModify", String.valueOf(now()));
            cards.put(id, card);
            return response(true, new com.google.gson.JsonPrimitive(card.toString()), null, null);
        } else if ("deleteCardList".equals(method)) {
            JsonArray deleted = new JsonArray();
            if (a.size() > 1 && a.get(1).isJsonArray()) {
                for (JsonElement e : a.get(1).getAsJsonArray()) {
                    if (cards.remove(e.getAsString()) != null) {
                        deleted.add(e.getAsString());
                    }
                }
            }
            return response(true, new com.google.gson.JsonPrimitive(deleted.toString()), null, null);
        } else if ("getTplList".equals(method)) {
            JsonElement ids = a.size() > 0 && a.get(0).isJsonArray() ? a.get(0)
                    : a.size() > 1 && a.get(1).isJsonArray() ? a.get(1) : null;
            Set<String> wanted = new HashSet<String>();
            if (ids != null) {
                for (JsonElement e : ids.getAsJsonArray()) {
                    wanted.add(e.getAsString());
                }
            }
            JsonArray found = new JsonArray();
            for (JsonElement t : dataList("templates.json")) {
                if (wanted.contains(str(t.getAsJsonObject(), "tplId"))) {
                    found.add(t);
                }
            }
            if (found.size() == 0) {
                return response(false, null, "400004", "no template of " + wanted);
            }
            return response(true, new com.google.gson.JsonPrimitive(found.toString()), null, null);
        } else if ("checkVendorAuth".equals(method)) {
            JsonObject v = a.size() > 1 && a.get(1).isJsonObject() ? a.get(1).getAsJsonObject() : null;
            boolean ok = false;
            JsonElement vendors = dataFile("vendors.json");
            if (v != null && vendors != null && vendors.isJsonArray()) {
                for (JsonElement e : vendors.getAsJsonArray()) {
                    JsonObject known = e.getAsJsonObject();
                    ok |= str(known, "appKey") != null && str(known, "appKey").equals(str(v, "appKey"))
                            && str(known, "tplId") != null && str(known, "tplId").equals(str(v, "tplId"));
                }
            }
            return response(true, new com.google.gson.JsonPrimitive(ok), null, null);
        } else if ("getRules".equals(method)) {
            JsonElement rules = dataFile("rules.json");
            if (rules == null || !rules.isJsonObject()) {
                return response(false, null, "500001", "no rules");
            }
            JsonArray idRules = new JsonArray();
            for (JsonObject r : table(mIdRules, user).values()) {
                JsonObject full = withRuleModel(rules, r);
                if (full != null) {
                    idRules.add(full);
                }
            }
            JsonObject model = new JsonObject();
            model.addProperty("rules", ruleList(rules.getAsJsonObject(), "rules").toString());
            model.addProperty("id_rules", idRules.toString());
            return response(true, model, null, null);
        } else if ("getSearchService".equals(method)) {
            return searchStocks(str(a, 2));
        } else if ("getTplCardList".equals(method) || "getExpiredCardSummary".equals(method)) {
            return cardLists(method, a, cards);
        } else if ("getMenuList".equals(method)) {
            return menuList(a);
        } else if ("getTipList".equals(method)) {
            return tipList(a);
        } else if ("getSceneCardList".equals(method)) {
            return sceneCards(a);
        } else if ("getCardMsgList".equals(method)) {
            return subData(a, table(mApps, user).keySet());
        }
        return null;
    }

    /**
     * getMenuList(ctx, gmtFlag, catIdList, cond): the category menus (data file menus.json), those
     * of the listed categories when a list is given, else those modified after gmtFlag, as
     * {"menuList": "<JSON list>", "gmt_flag": newest modification}.
     */
    private static String menuList(JsonArray a) {
        long gmt = num(a, 1);
        Set<String> cats = null;
        if (a.size() > 2 && a.get(2).isJsonArray()) {
            cats = new HashSet<String>();
            for (JsonElement e : a.get(2).getAsJsonArray()) {
                cats.add(e.getAsString());
            }
        }
        JsonArray list = new JsonArray();
        long last = gmt;
        for (JsonElement e : dataList("menus.json")) {
            JsonObject menu = e.getAsJsonObject();
            if (cats != null ? cats.contains(str(menu, "catId")) : lng(menu, "gmtModified") > gmt) {
                list.add(menu);
                last = Math.max(last, lng(menu, "gmtModified"));
            }
        }
        JsonObject model = new JsonObject();
        model.addProperty("menuList", list.toString());
        model.addProperty("gmt_flag", String.valueOf(last));
        return response(true, model, null, null);
    }

    /**
     * Pages (cond "offset", "count") of the user's cloud cards. getTplCardList(ctx, gmtFlag,
     * existTplList, cond): cond "SYNC_FLAG" S_EXPIRE takes cards expiring after gmtFlag, else those
     * modified after it, as {"CardList", "TplList" (their templates not in existTplList),
     * "last_uptime"}. getExpiredCardSummary(ctx, expireTime, serviceIds, fetchCount, cond): the cards
     * expired before expireTime by service, as {"ExpiredCardSummary": [{serviceId, cardCount,
     * cardList (at most fetchCount)}]}.
     */
    private String cardLists(String method, JsonArray a, Map<String, JsonObject> cards) {
        boolean summary = "getExpiredCardSummary".equals(method);
        long gmt = num(a, 1);
        JsonObject cond = a.size() > 4 && a.get(4).isJsonObject() ? a.get(4).getAsJsonObject()
                : a.size() > 3 && a.get(3).isJsonObject() ? a.get(3).getAsJsonObject() : new JsonObject();
        Set<String> given = new HashSet<String>();
        for (JsonElement e : a.size() > 2 && a.get(2).isJsonArray() ? a.get(2).getAsJsonArray() : new JsonArray()) {
            given.add(e.getAsString());
        }
        boolean byExpire = summary || "S_EXPIRE".equals(str(cond, "SYNC_FLAG"));
        List<JsonObject> hits = new ArrayList<JsonObject>();
        Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
        for (JsonObject card : cards.values()) {
            long expire = lng(card, "gmtExpire");
            boolean hit = summary ? expire > 0 && expire < gmt && (given.isEmpty() || given.contains(str(card, "serviceId")))
                    : byExpire ? expire > gmt : lng(card, "gmtModify") > gmt;
            if (hit && !summary) {
                hits.add(card);
            } else if (hit) {
                JsonObject group = groups.get(str(card, "serviceId"));
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("serviceId", str(card, "serviceId"));
                    group.addProperty("cardCount", 0);
                    group.add("cardList", new JsonArray());
                    groups.put(str(card, "serviceId"), group);
                    hits.add(group);
                }
                group.addProperty("cardCount", group.get("cardCount").getAsInt() + 1);
                if (a.size() < 4 || a.get(3).isJsonNull() || group.getAsJsonArray("cardList").size() < num(a, 3)) {
                    group.getAsJsonArray("cardList").add(card);
                }
            }
        }
        int offset = (int) lng(cond, "offset");
        long count = str(cond, "count") == null ? Long.MAX_VALUE : lng(cond, "count");
        JsonArray page = new JsonArray();
        Set<String> tplIds = new HashSet<String>();
        long last = gmt;
        for (int i = offset; i < hits.size() && page.size() < count; i++) {
            page.add(hits.get(i));
            last = Math.max(last, lng(hits.get(i), "gmtModify"));
            if (str(hits.get(i), "tplId") != null && !given.contains(str(hits.get(i), "tplId"))) {
                tplIds.add(str(hits.get(i), "tplId"));
            }
        }
        JsonObject model = new JsonObject();
        if (summary) {
            model.addProperty("ExpiredCardSummary", page.toString());
            return response(true, model, null, null);
        }
        JsonArray tpls = new JsonArray();
        for (JsonElement t : dataList("templates.json")) {
            if (tplIds.contains(str(t.getAsJsonObject(), "tplId"))) {
                tpls.add(t);
            }
        }
        model.addProperty("CardList", page.toString());
        model.addProperty("TplList", tpls.toString());
        model.addProperty("last_uptime", String.valueOf(last));
        return response(true, model, null, null);
    }

    /**
     * getSearchService(ctx, usId, text, extra) over the stock list (data file stocks.json):
     * {"code": stocks whose code starts with the text, "name": stocks whose name holds it}.
     */
    private static String searchStocks(String text) {
        JsonArray byCode = new JsonArray();
        JsonArray byName = new JsonArray();
        for (JsonElement e : text != null ? dataList("stocks.json") : new JsonArray()) {
            JsonObject stock = e.getAsJsonObject();
            if (str(stock, "stockCode").startsWith(text)) {
                byCode.add(stock);
            } else if (contains(str(stock, "stockName"), text)) {
                byName.add(stock);
            }
        }
        JsonObject model = new JsonObject();
        model.addProperty("code", byCode.toString());
        model.addProperty("name", byName.toString());
        return response(true, model, null, null);
    }

    /** The list under key of the rules data file, given as a list or as its JSON text. */
    private static JsonArray ruleList(JsonObject data, String key) {
        JsonElement list = data.get(key);
        if (list != null && list.isJsonPrimitive()) {
            list = JsonParser.parseString(list.getAsString());
        }
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    /**
     * The id rule with its full rule model from data (the rules data file): the "id_rules" entry of its
     * ruleId and groupId, else the "rules" entry whose id is its ruleId; null for an unknown rule.
     */
    private static JsonObject withRuleModel(JsonElement data, JsonObject idRule) {
        if (data == null || !data.isJsonObject()) {
            return null;
        }
        JsonObject model = null;
        String groupName = null;
        for (JsonElement e : ruleList(data.getAsJsonObject(), "id_rules")) {
            JsonObject known = e.getAsJsonObject();
            if (str(known, "ruleId").equals(str(idRule, "ruleId")) && str(known, "groupId").equals(str(idRule, "groupId"))) {
                model = known.getAsJsonObject("ruleModel");
                groupName = str(known, "groupName");
            }
        }
        for (JsonElement e : model == null ? ruleList(data.getAsJsonObject(), "rules") : new JsonArray()) {
            if (str(e.getAsJsonObject(), "id").equals(str(idRule, "ruleId"))) {
                model = e.getAsJsonObject();
            }
        }
        if (model == null) {
            return null;
        }
        JsonObject full = idRule.deepCopy();
        full.add("ruleModel", model);
        if (str(full, "groupName") == null && groupName != null) {
            full.addProperty("groupName", groupName);
        }
        return full;
    }

    /**
     * Card.getLogisticsSaoma(ctx, {"mailNo","companyName","companyCode","time"}): the parcel's
     * couriers and traces (data file parcels.json, by number), as {"companies": {name: data}}, each
     * data with its "company" name and "company_code", only the named company when one is given;
     * an unknown number or company has no data.
     */
    private static String logistics(JsonArray a) {
        JsonObject q = JsonParser.parseString(str(a, 1) == null ? "{}" : str(a, 1)).getAsJsonObject();
        JsonElement all = dataFile("parcels.json");
        JsonObject parcel = all != null && str(q, "mailNo") != null && all.getAsJsonObject().has(str(q, "mailNo"))
                ? all.getAsJsonObject().getAsJsonObject(str(q, "mailNo")) : new JsonObject();
        JsonObject companies = new JsonObject();
        for (Map.Entry<String, JsonElement> e : parcel.entrySet()) {
            String wanted = str(q, "companyName");
            if (wanted == null || wanted.length() == 0 || wanted.equals(e.getKey())) {
                JsonObject data = e.getValue().getAsJsonObject().deepCopy();
                data.addProperty("company", e.getKey()); // the keys the courier chooser reads
                companies.add(e.getKey(), data);
            }
        }
        if (companies.size() == 0) {
            return result(false, "1", null);
        }
        JsonObject model = new JsonObject();
        model.add("companies", companies);
        return result(true, "0", model.toString());
    }

    /**
     * searchSceneRule(ctx, offset, count, cond): the scene catalog (data file scenes.json), only
     * the ids of cond "idList" (comma separated) when given, from offset, at most count, as
     * {"rgList": "<JSON list>"}.
     */
    private static String searchSceneRule(JsonArray a) {
        int offset = (int) num(a, 1);
        long count = num(a, 2);
        JsonObject cond = a.size() > 3 && a.get(3).isJsonObject() ? a.get(3).getAsJsonObject() : new JsonObject();
        List<String> ids = str(cond, "idList") == null ? null : java.util.Arrays.asList(str(cond, "idList").split(","));
        JsonArray page = new JsonArray();
        int i = 0;
        for (JsonElement e : dataList("scenes.json")) {
            if ((ids == null || ids.contains(str(e.getAsJsonObject(), "id"))) && i++ >= offset && page.size() < count) {
                page.add(e);
            }
        }
        JsonObject model = new JsonObject();
        model.addProperty("rgList", page.toString());
        return response(true, model, null, null);
    }

    private String operIdRules(JsonArray a, String user) {
        Map<String, JsonObject> rules = table(mIdRules, user);
        int type = (int) num(a, 1);
        if (type != 1 && type != 2) {
            return response(false, null, "400003", "unknown operation " + type);
        }
        JsonArray done = new JsonArray();
        JsonElement data = dataFile("rules.json");
        JsonArray given = a.size() > 2 && a.get(2).isJsonArray() ? a.get(2).getAsJsonArray() : new JsonArray();
        for (JsonElement e : given) {
            JsonObject rule = JsonParser.parseString(e.getAsString()).getAsJsonObject();
            String key = str(rule, "ruleId") + "/" + str(rule, "groupId");
            JsonObject full = withRuleModel(data, rule);
            if (type == 1 && full != null) {
                rules.put(key, rule);
                done.add(full);
            } else if (type == 2 && rules.remove(key) != null) {
                done.add(rule);
            }
        }
        // Only unknown rules are refused: an empty list subscribes nothing and succeeds.
        if (type == 1 && done.size() == 0 && given.size() > 0) {
            return response(false, null, "400002", "no such rule");
        }
        JsonObject model = new JsonObject();
        model.addProperty("idRules", done.toString());
        return response(true, model, null, null);
    }

    // ----- helpers -----

    private long now() {
        mClock = Math.max(System.currentTimeMillis(), mClock + 1);
        return mClock;
    }

    private static Map<String, JsonObject> table(Map<String, Map<String, JsonObject>> all, String user) {
        Map<String, JsonObject> t = all.get(user);
        if (t == null) {
            t = new LinkedHashMap<String, JsonObject>();
            all.put(user, t);
        }
        return t;
    }

    /** quanyi-style Result: {"success","msgCode","model"}. */
    private static String result(boolean success, String code, String model) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("msgCode", code);
        r.addProperty("model", model);
        return r.toString();
    }

    /** ResponseResult: {"success","model","errCode","errMsg"}. */
    private static String response(boolean success, JsonElement model, String errCode, String errMsg) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.add("model", model == null ? JsonNull.INSTANCE : model);
        r.addProperty("errCode", errCode);
        r.addProperty("errMsg", errMsg);
        return r.toString();
    }

    static JsonElement dataFile(String name) {
        InputStream in = LifeServices.class.getResourceAsStream(ConfigFiles.ROOT + "gateway/" + name);
        if (in == null) {
            return null;
        }
        try {
            return JsonParser.parseString(new String(LifeServiceServer.readAll(in), "UTF-8"));
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The list that data file holds, empty when there is none. */
    private static JsonArray dataList(String name) {
        JsonElement all = dataFile(name);
        return all != null && all.isJsonArray() ? all.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonArray a, int i) {
        return i < a.size() && !a.get(i).isJsonNull() ? a.get(i).getAsString() : null;
    }

    private static long num(JsonArray a, int i) {
        return i < a.size() && !a.get(i).isJsonNull() ? a.get(i).getAsLong() : 0;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static long lng(JsonObject o, String k) {
        try {
            return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
