/*
 * Lists the business outcome codes, each paired with a user-facing Chinese message. SUCCESS is the
 * only constant that is not a failure, and Result compares against it to set its success flag.
 */
package com.yunos.quanyi.hsf.client.domain;

/**
 *
 * 这里声明了跟业务逻辑相关的返回码
 */
public enum ResultCode {
    SUCCESS("成功"),
    FAIL_BIZ_ACTIVITY_NOT_START("活动未开始"), 
    FAIL_BIZ_ACTIVITY_IS_END(
            "活动已经结束"), 
    FAIL_BIZ_NO_QUANYI_CODE("权益code已发放完毕"),
    FAIL_BIZ_NOT_FOUND_ACTIVITY("没有找到活动"),
    FAIL_BIZ_USER_NO_LOGIN("用户未登录"),
    FAIL_BIZ_USER_HAVE_ATTEND("已经参加过"),
    FAIL_BIZ_SYSTEM_ERROR("发生系统错误"),
    FAIL_BIZ_NO_PRIVILEGE("没有权限领取此权益"),
    FAIL_BIZ_KP_IS_EMPTY("请传入kp"),
    FAIL_BIZ_TYPE_IS_WRONG("type的值必须为0或3"),
    FAIL_BIZ_CODE_FILE_IS_EMPTY("择了领取方式为优惠码，请上传格式正确的权益码文件,每行一个权益码"),
    FAIL_BIZ_COMMON_CODE_IS_EMPTY("选择了领取方式为普惠码，请输入普惠码"),
    FAIL_BIZ_PACKAGE_NAME_IS_EMPTY("包名为空"),
    FAIL_BIZ_USAGE_IS_EMPTY("请输入使用方法"),
    FAIL_BIZ_ICON_IS_EMPTY("请输入应用ICON"),
    FAIL_BIZ_SELLER_IS_EMPTY("请输入商家名称"),
    FAIL_BIZ_ACTIVITY_TITLE_IS_EMPTY("请输入活动名称"),
    FAIL_BIZ_TITLE_IS_EMPTY("请输入权益名称"),
    FAIL_BIZ_SHORT_DESC_IS_EMPTY("请输入权益简介"),
    FAIL_BIZ_INVALID_PERIOD("开始时间必须小于结束时间"),
    FAIL_BIZ_DESC_IS_EMPTY("请输入礼包详情"),
    FAIL_BIZ_PIC_IS_EMPTY("请输入活动LOGO"),
    FAIL_BIZ_LIST_PIC_IS_EMPTY("请输入活动Banner"),
    FAIL_BIZ_APP_NAME_OR_APP_KEY_INCORRECT("请输入正确的appName和appKey");

    private String message;

    ResultCode(String message) {
        this.message = message;
    }

    /**
     * The code string is the constant's name, e.g. FAIL_BIZ_USER_NO_LOGIN, so renaming a constant
     * changes the code that clients receive.
     */
    public String getCode() {
        return this.name();
    }

    public String getMessage() {
        return message;
    }


}
