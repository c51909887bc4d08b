/*
 * Command types that a CardStackCommandHandler receives through doCommand or sendCommand along
 * with an untyped parameter.
 */
package com.yunos.lifecard.objects;

public class CardCommand {
    public enum CommandType {
        // 隐藏一个服务
        COMMAND_HIDE_SER,
        // 显示一个之前隐藏了的服务
        COMMAND_SHOW_SER,
        // 删除一个卡片栈
        COMMAND_DEL_CARDSTACK,
        COMMAND_UPDATE_LIST,
        // 清空所有卡片栈的历史卡片（异步）
        COMMAND_CLEAR_HISOTRY_ANSY
    }
 
}
