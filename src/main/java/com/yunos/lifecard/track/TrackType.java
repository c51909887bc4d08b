package com.yunos.lifecard.track;

/**
 * Gives each kind of tracking request a fixed int that goes into the Parcel, so these numbers, not
 * the ordinals, must stay the same for sender and service.
 */
public enum TrackType {
    UNKNOWN(0),
    APP_START(1),
    APP_STOP(2),
    APP_PAUSE(3),
    APP_RESUME(4),
    PAGE_ENTER(5),
    PAGE_LEAVE(6),
    CTRL_CLICK(7),
    ITEM_SELECT(8),
    EVENT(9),
    EVENT_BEGIN(10),
    EVENT_END(11),
    EVENT_BG(12),
    UPDATE_PAGEPROP(13),
    UPDATE_ACCOUNT(14),
    INIT_USERTRACK(15),
    UNINIT_USERTRACK(16);

    private int value;

    private TrackType(int v) {
        value = v;
    }

    public int getInt() {
        return value;
    }

    /**
     * Searches values in order; a code with no match maps to UNKNOWN.
     */
    public static TrackType fromInt(int v) {
        TrackType[] types = TrackType.values();
        for(TrackType t : types) {
            if(t.getInt() == v) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
