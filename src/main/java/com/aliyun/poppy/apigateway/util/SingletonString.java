package com.aliyun.poppy.apigateway.util;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ConcurrentHashMap优化内存使用工具类
 */
public class SingletonString {

	/**
	 * DEFAULT is the shared instance used by the static makeSingleton(Object).
	 */
	public static final SingletonString DEFAULT = new SingletonString();
	
	/**
	 * Boolean.getBoolean reads the system property once, at class load. The value "true" in any
	 * case switches to String.intern instead of the map.
	 */
	static final boolean  USE_INTERN = Boolean.getBoolean("SingltonString.USE_INTERN");
	private final ConcurrentHashMap<String, String> map=new ConcurrentHashMap<String, String>();

	/**
	 * ISingletonString转换成Singleton
	 * @param obj
     */
	public static void makeSingleton(Object obj) {
		// Only objects implementing ISingletonString are handled, and each is handed DEFAULT so it
		// can canonicalise its own fields. Anything else is ignored.
		if(obj!=null && obj instanceof ISingletonString) {
			((ISingletonString)obj).makeSingleton(DEFAULT);
		};
	}

	/**
	 * String转换成Singleton
	 * @param x
     * @return
     */
	public String get(String x) {
		if(x==null) return null;
		if(USE_INTERN) {
			return x.intern();
		} else {
			// putIfAbsent settles races. Suppose two threads both miss for equal strings. The
			// first stores its instance and gets null back, and the second gets the first's
			// instance, so both return the same object.
			String y=map.get(x);
			if(y==null) {
				y=map.putIfAbsent(x, x);
			}
			if(y!=null) x=y;
		}
		return x;
	}

	/**
	 * 将ISingletonString集合转换为Singleton
	 * @param cs
	 */
	public void makeSingletonList(List<ISingletonString> cs) {
		if(cs!=null) {
			for(int i=cs.size()-1; i>=0; i--) {
				// This resolves to the instance overload taking ISingletonString, so elements use
				// this instance, not DEFAULT.
				makeSingleton(cs.get(i));
			}
		}
	}

	/**
	 * 将ISingletonString集合转换为Singleton
	 * @param cs
     */
	public void makeSingleton(Collection<ISingletonString> cs) {
		for(ISingletonString c : cs) {
			makeSingleton(c);
		}
	}

	/**
	 * 将ISingletonString数组转换为Singleton
	 * @param cs
     */
	public void makeSingleton(ISingletonString... cs) {
		for(ISingletonString c : cs) {
			makeSingleton(c);
		}
	}

	/**
	 * 将ISingletonString转换为Singleton
	 * @param c
     */
	public void makeSingleton(ISingletonString c) {
		if(c!=null) {
			c.makeSingleton(this);
		}
	}

	/**
	 * String数组转换为Singleton
	 * @param ca
     */
	public void makeSingleton(String[] ca) {
		if(ca!=null) {
			for(int i=0; i<ca.length; i++) {
				// Elements are replaced in place, and null entries stay null.
				ca[i]=get(ca[i]);
			}
		}
	}

	/**
	 * String集合转换为Singleton
	 * @param cc
     */
	public void makeSingleton(List<String> cc) {
		if(cc!=null) {
			String x;
			for(int i=cc.size()-1; i>=0; i--) {
				x=cc.get(i);
				x=get(x);
				// set requires a modifiable list.
				cc.set(i, x);
			}
		}
	}

}
