/*
 * Abstract card that groups child cards and passes work to a CardStackCommandHandler container set
 * through setContainer. Most members here are defaults that do nothing or return 0, and the
 * abstract methods leave child adding, lookup by id, self deletion and data updates to subclasses.
 */
package com.yunos.lifecard.objects;

import android.content.Context;
import android.view.View;

import com.yunos.lifecard.linkservice.LinkService;
import com.yunos.lifecard.utils.Log;

public abstract class BaseCardStack extends Card {

    /**
     * Public and written directly from outside; isBigCard only reads it, and it starts false.
     */
    public boolean mBigCard;

    /**
     * Stays null until setContainer is called, so code using it before then must handle null.
     */
    protected CardStackCommandHandler mContainer = null;

    private static final String TAG = BaseCardStack.class.getSimpleName();

    /**
     * Both constructors pass null as the third argument of the Card constructor; this one takes a
     * service id, the other a card id plus initial data.
     */
    public BaseCardStack(Context context, String serviceid) {
        super(context, serviceid, null);
    }

    public BaseCardStack(Context context, String cardid, Object data) {
        super(context, cardid, null, data);
    }

    public void deleteCardByID(String cardid) {

    }

    // for delete card which in background
    public void deleteCardByIDAsyn(String cardid) {

    }

    public void addLinkServiceCardView(Card card, LinkService linkservice) {

    }

    public void removeLinkService(Card card) {

    }

    public void setContainer(CardStackCommandHandler lc) {
        mContainer = lc;
    }

    public void updateLinkService(Card card) {
        Log.d(TAG, "updateLinkService");
    }

    public boolean isBigCard() {
        return mBigCard;
    }

    public int getCardPadding() {
        return 0;
    }

    @Override
    protected int getCardLayoutId() {
        return 0;
    }

    @Override
    protected void applyTo(View cardView) throws Exception {

    }

    // most often should override this interface
    @Override
    public abstract void onUpdateData();

    public abstract void addChildCard(Context context, Card card);

    public abstract void addChildCardAtFirst(Context context, Card card);

    public abstract Card findCardByID(String cardid);

    @Override
    public abstract void deleteSelf();

    @Override
    public void onEnterBigCard(Context context) {

    }

    @Override
    public void onExistBigCard(Context context) {

    }

    // for resume to show animation
    @Override
    public void onEnterBigCardWithoutAnim(Context context) {

    }

    @Override
    public void onExistBigCardWithoutAnim(Context context) {

    }

}
