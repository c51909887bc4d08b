/*
 * Summarizes one service's expired user cards as a count plus a list, and only serviceId has a
 * setter.
 */
package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;
import java.util.List;

/**
 * The expired cards of one service: their count and the cards.
 */
public class ExpireSummaryCardModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serviceId;
    /**
     * Stored apart from cardList, so nothing here keeps it equal to the list's size.
     */
    private int cardCount;
    private List<UserCardModel> cardList;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public int getCardCount() {
        return cardCount;
    }

    public List<UserCardModel> getCardList() {
        return cardList;
    }
}
