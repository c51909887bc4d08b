package com.yunos.lifecard.customview.refresh;

/**
 * Callback that asks for a data refresh of the given type.
 */
public interface RefreshListener {

    /**
     * 开始刷新数据
     * @param type 类别
     */
    public boolean onRefreshData(Object type);
}
