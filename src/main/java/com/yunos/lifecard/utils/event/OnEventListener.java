/*
 * Callback through which EventCenter and EventClient deliver each event Message.
 */
package com.yunos.lifecard.utils.event;

import android.os.Message;

public interface OnEventListener {
    /**
     * 事件发生，随带事件消息<br/>
     * 
     * @param message
     */
    void onEvent(Message message);
}
