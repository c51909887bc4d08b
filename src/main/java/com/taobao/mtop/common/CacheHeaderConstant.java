package com.taobao.mtop.common;

/**
 * Cache相关的头字段, server填充Cache的策略，client根据相关的规则进行cache数据
 * Cache-Control: max-age=xx ---> 最大的cachetime的时间,超过这个时间，就需要从从网络获取
 * Last-Modified: lastModified --->最后一次修改的时间，上次从网络获取数据的时间
 * mtopCachedMaxAge: xx   ---->服务端表示cache的时间, 具体作用和 Cache-Control相同
 * CacheKey: cacheKey->唯一标识，后端定义之后，客户端唯一标识这条数据
 * isCached:  server 设置是否需要cache
 * Location： json结果
 *
 */
public class CacheHeaderConstant {
    /**
     * The prefix includes the '=', so the number follows directly, as in "max-age=60".
     */
    public final static String MAX_AGE = "max-age=";
    public final static String CACHE_CONTROL = "Cache-Control";
    public static final String LAST_MODIFIED = "Last-Modified";
    public static final String CACHEKEY = "CacheKey";//服务端生成的key
    public static final String ISCACHED = "isCached";//服务端控制是否缓存的字段
    public static final String LOCATION = "Location";
    /**
     * Header values are strings, so this is compared as text, not parsed as a boolean.
     */
    public final static String TRUE = "true";
    public final static String MTOP_CACHED_MAXAGE = "mtopCachedMaxAge";
}
