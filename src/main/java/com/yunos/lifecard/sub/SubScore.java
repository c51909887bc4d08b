package com.yunos.lifecard.sub;

/**
 * The order of sub data cards: lower scores come first. The slot number weighs most, then the
 * card's position in the synced batch, then the service's position in the card.
 */
public class SubScore {

    private static final long SLOT_WEIGHT = 1000000L;
    private static final long CARD_WEIGHT = 1000L;

    public static long getScore(int slotNo, int cardIndex, int serviceIndex) {
        return slotNo * SLOT_WEIGHT + cardIndex * CARD_WEIGHT + serviceIndex;
    }
}
