/*
 * Callback contract through which each finished BaseWidget unit is handed over via collect.
 */
package com.yunos.lifecard.pass;

import com.yunos.lifecard.pass.widget.BaseWidget;

/**
 * 控件集合，最后由一个控件作为一个单元添加到最顶层
 */
public interface UnitCollector {
    public void collect(BaseWidget unit);
}
