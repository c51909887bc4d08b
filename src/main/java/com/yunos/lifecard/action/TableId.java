/*
 * Maps table kinds to the integer codes stored in an action's tableid column.
 */
package com.yunos.lifecard.action;

public enum TableId {
	UNKNOWN(0),
	LIFECARDINFO(1),
	SERVICEINFO(2),
	TEMPLATEINFO(3),
	NOWDATAINFO(4),
	RULEINFO(5);
	
	private int type;
	
	TableId(int type){
		this.type=type;
	}
	
	public int getTypeValue(){
		return type;
	}
	
	/**
	 * Linear scan; any unmatched code, for example 7, returns UNKNOWN.
	 */
	public static TableId fromInt(int type){
		for (TableId state : values()) {
			if (state.type == type)
				return state;
		}
		return UNKNOWN;
	}
}
