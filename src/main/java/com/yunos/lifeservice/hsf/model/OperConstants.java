/*
 * Int operation codes: 1 is insert, 2 is delete and 3 is update; delete has the same value as the
 * batch delete code.
 */
package com.yunos.lifeservice.hsf.model;

public class OperConstants {
	
	/**
	 * 插入
	 */
	public static final int insert = 1;
	/**
	 * 删除
	 */
	public static final int delete = 2;
	/**
	 * 更新
	 */
	public static final int update = 3;
}
