/*
 * Receives damped overscroll offsets, one method per drag direction.
 */
package com.yunos.lifecard.timeline;

//列表总的Scroller
public interface TimeLineScrollListener {
    void moveCardListTop(float offsety);
    void moveCardListBottom(float offsety);
}
