package com.yunos.lifecard.utils;

/**
 * The built-in list of logistics companies that a parcel card can be tracked with, used when the
 * online list is not available. The logo URL is empty: the list holds no logos.
 */
public enum Company {
    SHUNFENG("1", "顺丰速运", "shunfeng"),
    EMS("2", "EMS", "ems"),
    YUANTONG("3", "圆通速递", "yuantong"),
    SHENTONG("4", "申通快递", "shentong"),
    ZHONGTONG("5", "中通快递", "zhongtong"),
    YUNDA("6", "韵达快递", "yunda"),
    TIANTIAN("7", "天天快递", "tiantian"),
    HUITONG("8", "百世汇通", "huitongkuaidi"),
    ZHAIJISONG("9", "宅急送", "zhaijisong"),
    DEBANG("10", "德邦物流", "debangwuliu"),
    OTHER("0", "其他", "other");

    private final String company_id;
    private final String name;
    private final String company_code;

    private Company(String companyId, String name, String companyCode) {
        this.company_id = companyId;
        this.name = name;
        this.company_code = companyCode;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getName() {
        return name;
    }

    public String getCompany_code() {
        return company_code;
    }

    public String getLogo_url() {
        return "";
    }

    /**
     * The company with the name, OTHER when none has it.
     */
    public static Company getByName(String name) {
        for (Company c : values()) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        return OTHER;
    }
}
