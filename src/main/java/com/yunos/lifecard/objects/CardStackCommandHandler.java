/*
 * Contract for the container a BaseCardStack holds: it takes CardCommand types, reports movement,
 * and enters or leaves a card stack.
 */
package com.yunos.lifecard.objects;

/**
 * 卡片栈的命令处理接口,为了方便分发命令,统一提供入口参数
 */
public interface CardStackCommandHandler {

    void doCommand(CardCommand.CommandType cmd, Object para);

    void doCommand();

    void sendCommand(CardCommand.CommandType cmd, Object para);

    boolean moving();

    void enterCardStack(BaseCardStack bcs);

    void existCardStack();
}
