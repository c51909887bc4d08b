/*
 * Pairs numeric event codes 0 to 7 with enum constants; fromLong scans all of them and maps any
 * other code, such as 8 or -1, to UNKNOWN.
 */
package com.yunos.lifecard.rule;

public enum EventType {
	UNKNOWN( 0),
	CARD_ADD(1),
	CARD_UPDATE(2), 
	CARD_DELETE(3),
	SLIDE_LEFT(4),
	LOC_CHANGE(5),
	TIMER(6), QUERY_SUBDATA(7);
	
	private long eventType;
	
	private EventType(long eventType) {
		this.eventType = eventType;
	}
	
	public long getEventType() {
		return this.eventType;
	}
	
	public static EventType fromLong(long val) {
		for (EventType type : EventType.values()) {
			if (type.getEventType() == val) {
				return type;
			}
		}
		
		return UNKNOWN;
	}
}
