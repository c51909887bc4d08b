package com.yunos.lifecard.widget.tab;

/**
 * 定义适配器接口，获取pager的个数、icon的资源
 */
public interface IconPagerAdapter {
    /**
     * 获取icon资源id
     *
     * @param index icon的序号
     * @return
     */
    int getIconResId(int index);

    // From PagerAdapter
    /**
     * 获取pager的个数
     * @return
     */
    int getCount();
}
