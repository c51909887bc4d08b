/*
 * Card data for a confirm-style action: it adds an action code to the base card fields and reads
 * that code from JSON, using ACTION_NEW when it is absent.
 */
package com.yunos.lifecard.activity;

import com.yunos.lifecard.cardmanager.CardData;

import org.json.JSONObject;

public class ActionCardData extends CardData {
	public static final int ACTION_NEW = 1; // 新建
	public static final int ACTION_MEAL = ACTION_NEW + 1; // 用餐
	public static final int ACTION_RETURN = ACTION_NEW + 2; // 归还
	public static final int ACTION_REPEAT = ACTION_NEW + 3; // 重复
	/**
	 * JSON key for the action code. It is not final, so reassigning it changes which key the JSON
	 * constructor reads.
	 */
	public static String ACTION = "action";
	public int action; // 1:新建, 2:用餐, 3:归还, 4:重复

	public ActionCardData() {
		super();
		action = ACTION_NEW;
	}

	public ActionCardData(JSONObject jb) {
		super(jb);
		// optInt returns ACTION_NEW when the key is missing or not numeric, so the field always
		// holds a value.
		action = jb.optInt(ACTION, ACTION_NEW);
	}
}
