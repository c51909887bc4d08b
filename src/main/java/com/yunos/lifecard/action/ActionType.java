/*
 * Maps each user-action kind to the integer code stored in the action table.
 */
package com.yunos.lifecard.action;

public enum ActionType {
	UNKOWN(0),
	SLIDEIN(1),
	SLIDEOUT(2),
	CROSSED(3),
	SHOWED(4),
	CLICKED(5),
	SELFDEF(6);
	
	private int type;
	
	ActionType(int type){
		this.type=type;
	}
	
	public int getTypeValue(){
		return type;
	}
	
	/**
	 * Scans all values, so any unmatched code, for example 9, returns UNKOWN.
	 */
	public static ActionType fromInt(int type){
		for (ActionType state : values()) {
			if (state.type == type)
				return state;
		}
		return UNKOWN;
	}
}
