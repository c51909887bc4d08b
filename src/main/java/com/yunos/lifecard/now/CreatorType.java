/*
 * String keys naming kinds of card creators; HintCard's value "remind" is also the category
 * HintCardCreator passes to CardManager.deleteSubData and the template type it matches for remind
 * cards.
 */
package com.yunos.lifecard.now;

public class CreatorType {
    public static final  String SystemCard = "system_card";
    public final static String HintCard = "remind";
    public static final String RelCard = "RelCard";
    public static final String ServiceEntrance = "ServiceEntrance";
    public static final String MastCard = "MastCard";
    public static final String SceneCard = "SceneCard";
    public static final String DailySentence = "DailySentence";
    public static final String TipsCard = "TipsCard";
    public static final String HotWord = "HotWord";
    public static final String YY = "YY";
    public static final String YYTJ = "YYTJ";

}
