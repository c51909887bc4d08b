/*
 * Holds fixed keys and values for cloud card requests and results, with nested classes grouping
 * message sub-relation, reminder and certificate constants; every member is static final, so the
 * class keeps no changing state.
 */
package com.yunos.lifeservice.hsf.client;

/**
 * 云卡相关的一些字段
 */
public class CloudCardConstants {
    //返回结果中的 serviceList key
    public static final String CLOUD_CARD_SERVCIE_RESULT_SERVICELIST_KEY = "ServiceList";

    //返回结果中的 tpllist key
    public static final String CLOUD_CARD_SERVCIE_RESULT_TPLLIST_KEY = "TplList";

    //返回结果中的 cardlist key
    public static final String CLOUD_CARD_SERVCIE_RESULT_CARDLIST_KEY = "CardList";

    //获取云卡图片地址请求的 key
    public static final String CLOUD_CARD_PIC_URL = "CloudCardPicUrl";

    //设备信息
    public static final String CONF_MAP_DEVICETYPE = "deviceType";

    //包名
    public static final String CONF_MAP_FORWARD = "forward";

    //获取服务关系状态所需要参数
    //客户端版本
    public static final String CONF_MAP_KEY_CLIENTVERSION = "clientVersion";

    //过滤数目
    public static final String CONF_MAP_KEY_COUNT = "count";

    //过滤数目偏移值
    public static final String CONF_MAP_KEY_OFFSET = "offset";

    /**
     * Card relation info key; callers match on the string value, not the field name, so editing
     * the literal changes every lookup that uses it.
     */
    public static final String CARD_REL_INFO = "cardRelInfo";

    /**
     * Service relation info key, the service-side counterpart of CARD_REL_INFO.
     */
    public static final String SERVICE_REL_INFO = "serviceRelInfo";

    /**
     * 消息子关系结构体
     */
    public static class SubRelConstant{

        // ayncList的分类上限个数
        public static final Integer CATEGORY_LIMIT_CNT = 3;

        // 服务列表中每个服务对应的消息子关系内容
        public static final String CARD_MSG_LIST = "cardMsgList";

        //快速批量
        public static final String GMT_TIME_VERSION = "gmtFlag";

        //从 SLOT_1到SLOT_3 目前存放优先级
        public static final String SLOT_PREFIX = "SLOT_";

    }

    /**
     * Keys for reminder paging: a timestamp version, an offset and count pair, the returned
     * message list and a query flag.
     */
    public static class RemindConstant{

        // 提醒列表时间戳
        public static final String REMIND_GMT_TIME_VERSION = "gmtRemind";

        // 云卡消息偏移值
        public static final String REMIND_OFFSET = "remindOffset";

        // 云卡消息条数
        public static final String REMIND_COUNT = "remindCount";

        // 返回结果中的提醒列表
        public static final String REMIND_MSG_LIST = "remindMsgList";

        //手机端区分云卡状态
        public static final String QUERY_FLAG = "queryFlag";
    }

    //满足资质信息
    public static class CertificateConstant{
        /**
         * Fixed JSON text whose certificateList holds the single entry commonType.
         */
        public static final String ALL = "{\"certificateList\": [\"commonType\"]}";
    }
}
