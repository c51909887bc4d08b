/*
 * Wraps one child card in a timeline stack view: the card's view goes into a vertical linear
 * container, and link-service views with divider lines are inserted right below it. Touches on a
 * non-now-fragment stack go through a gesture detector. A single tap on a MYCARD stack either asks
 * the container to enter or leave the stack as a big card, or, in the now-fragment case, starts a
 * big-card activity from the home context. Entering big-card mode attaches a recyclable body view
 * for RecycleBodyCard children, and leaving it strips every link-service view. View building,
 * color lookup, type checks and padding all read the child card, so addChildCard has to run first.
 */
package com.yunos.lifecard.objects;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.lifecard.ColorTable;
import com.yunos.lifecard.R;
import com.yunos.lifecard.SwipeDismissTouchListener;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.linkservice.LinkService;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.List;

public class TimeLineCardStack extends BaseCardStack {
    /**
     * Minimum gap in milliseconds between two accepted taps; a tap within 800 ms of the last
     * accepted one is dropped in onSingleTapUp.
     */
    private static final long CLICKDURATION = 800;
    private static final String TAG = TimeLineCardStack.class.getName();
    private View mBodyView;
    private Card mChildCard;
    /**
     * Defaults to MYCARD, so tap handling and body recycling stay active unless setType picks
     * another type.
     */
    private TimeLineCardStackType mType = TimeLineCardStackType.MYCARD;
    /**
     * Text color for the time label, used only when the resolved main color is white.
     */
    private String mDefaultColor = "#A30400";
    private long mLastClickTime = 0;
    private View mTipsPoint;
    private SwipeDismissTouchListener mSwipeTouchListener;
    public boolean mTrack = true;
    /**
     * Field initializers run after the base constructor returns, so the detector is built with
     * whatever mContext holds at that point.
     */
    private GestureDetector mGesture = new GestureDetector(mContext, new CardStackGestureListener());

    protected CardTouchListener mTouchListener = new CardTouchListener();

    /**
     * Both branches pass the event to the gesture detector. Returning true claims the whole touch
     * sequence, so the detector also receives the later move and up events it needs to recognize a
     * single tap.
     */
    private class CardTouchListener implements android.view.View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch(action){
                case MotionEvent.ACTION_DOWN:
                    mGesture.onTouchEvent(event);
                    break;
                default:
                    mGesture.onTouchEvent(event);
                    break;
            }
            return true;
        }
    }

    public enum TimeLineCardStackType {
        TIPS, MYCARD, NOW, TITLE , LINKSERVICE , SPECIAL ,HINT
    }

    public TimeLineCardStack(Context context, String id) {
        super(context, id);
    }

    @Override
    public void addChildCardAtFirst(Context context, Card data) {
        addChildCard(context , data);
    }

    public TimeLineCardStackType getType() {
        return mType;
    }

    /**
     * Failures, such as a missing container view, are logged and not rethrown.
     */
    public void enableHardWare() {
        try {
            View view = this.getView(mContext);
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);// 开启硬件加速
            view.findViewById(R.id.cardStack_Linear).setLayerType(
                    View.LAYER_TYPE_HARDWARE, null);// 开启硬件加速
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * isRecycleBody depends on the type, so switching to MYCARD after a RecycleBodyCard child was
     * added inflates its body view here.
     */
    public void setType(TimeLineCardStackType type) {
        this.mType = type;
        updateBodyView();
    }

    public void setSwipeDismissTouchListener(SwipeDismissTouchListener mSwipeTouchListener) {
        this.mSwipeTouchListener = mSwipeTouchListener;
    }

    /**
     * Inflates at most once; while mBodyView is set, later calls keep the existing view.
     */
    private void updateBodyView() {
        if (isRecycleBody() && null == mBodyView) {
            mBodyView = ((RecycleBodyCard) mChildCard).InflaterBodyView(mContext);
        }
    }

    @Override
    public long getOccurTime() {
        // A stack without a child reports 0.
        if (mChildCard != null) {
            return mChildCard.getOccurTime();
        }
        return 0;
    }

    public boolean isRecycleBody() {
        return mType == TimeLineCardStackType.MYCARD && mChildCard != null
                && mChildCard instanceof RecycleBodyCard;
    }

    @Override
    public void addChildCard(Context context, Card data) {
        // A second child is refused with an error log and the first one stays. The parent link is
        // set before createView, and updateBodyView runs last because both read mChildCard.
        if (null != data) {
            Log.d(TAG, "addChildCard" + data.toString() + "cardID:" + data.getCardID());
            if (null != mChildCard) {
                Log.e(TAG, "cardstack:" + this.getId() + "hava child Card");
            } else {
                mChildCard = data;
                mChildCard.setParent(this);
                createView();
                updateBodyView();
            }
        }
    }

    /**
     * Matches the card's view by identity against the container's children. Returns -1 for a null
     * card, a view not in the container, or any exception.
     */
    private int findCardIndex(Card card) {
        int position = -1;
        if (null == card) {
            return position;
        }

        try {
            View cardView = card.getView(mContext);
            LinearLayout linear = (LinearLayout) (this.getView(mContext).findViewById(R.id.cardStack_Linear));
            int linearChildCount = linear.getChildCount();
            for (int i = 0; i < linearChildCount; i++) {
                View nextview = linear.getChildAt(i);
                if (nextview == cardView) {
                    position = i;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "findCardPosition", e);
        }
        return position;

    }

    @Override
    public void removeLinkService(Card card) {
        Log.d(TAG, "removeLinkService" + card);
        // For each link service, both its divider line and its own view are removed from the
        // container.
        try {
            LinearLayout linear = (LinearLayout) (this.getView(mContext).findViewById(R.id.cardStack_Linear));
            List<LinkService> linkservice = card.getLinkServiceList();
            int linkServiceSize = linkservice.size();
            Log.d(TAG, "removeLinkService.size: " + linkServiceSize);
            for (int i = 0; i < linkServiceSize; i++) {
                findCardIndex(linkservice.get(i));
                // The inner try lets one failing entry be logged without stopping removal of the
                // rest.
                try {
                    linear.removeView(linkservice.get(i).getLineView());
                    linear.removeView(linkservice.get(i).getView(mContext));
                } catch (Exception e) {
                    Log.e(TAG, "removeLinkService.exception: ", e);
                }
            }
            // 清空列表中的所有元素
            linkservice.clear();
        } catch (Exception e) {
            Log.d(TAG, "removeLinkService", e);
        }
    }

    @Override
    public void addLinkServiceCardView(Card card, LinkService linkservice) {
        addLinkService(card, linkservice);
    }

    @Override
    public void updateLinkService(Card card) {
        // Iterates from last to first and always inserts at index + 1, which leaves the services
        // in list order directly under the card. Each link view goes in before its line, so the
        // line ends up above it. Example with the card at 0 and links A, B: i=1 gives [card,
        // lineB, B], then i=0 gives [card, lineA, A, lineB, B].
        List<LinkService> linkList = card.getLinkServiceList();
        int size = linkList.size();
        int index = findCardIndex(card);
        Log.d(TAG, "updateLinkService" + index + "size" + linkList.size());
        if (index != -1) {
            try {
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                LinearLayout linear = (LinearLayout) (this.getView(mContext).findViewById(R.id.cardStack_Linear));
                for (int i = size - 1; i >= 0; i--) {
                    View linkview = linkList.get(i).getView(mContext);
                    View viewlink = mInflater.inflate(R.layout.linkservice_line, null);
                    // Lines inserted here start hidden, unlike the visible line made in
                    // addLinkService.
                    viewlink.setVisibility(View.GONE);
                    linkList.get(i).setLineView(viewlink);
                    ViewGroup parent = (ViewGroup) linkview.getParent();
                    // A view can have only one parent, so it is detached before being re-added.
                    if (parent != null) {
                        parent.removeView(linkview);
                    }
                    linear.addView(linkview, index + 1);
                    linear.addView(viewlink, index + 1);
                    if (linkList.get(i).isLinkServiceShow()){
                        linkList.get(i).onLinkServiceShow(true);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "updateLinkService", e);
            }
        }
    }


    /**
     * Places the new link view and its visible line after the card and after size − 1 earlier
     * line/link pairs. Example: card at index 0 with size 3 gives position 0 + 2·2 + 1 = 5, just
     * past the pairs at 1–4. Both views are inserted at the same position, so the line sits above
     * the link view. Nothing happens when the card is not found or the list is empty.
     */
    public void addLinkService(Card card, LinkService linkservice) {
        List<LinkService> linkList = card.getLinkServiceList();
        int size = linkList.size();
        int index = findCardIndex(card);
        LinkService nextLinkService = linkservice;
        Log.d(TAG, "size" + size + "index" + index);
        if (index > -1 && size > 0) {
            try {
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                LinearLayout linear = (LinearLayout) (this.getView(mContext).findViewById(R.id.cardStack_Linear));
                View linkview = nextLinkService.getView(mContext);
                View viewlink = mInflater.inflate(R.layout.linkservice_line, null);
                viewlink.setVisibility(View.VISIBLE);
                nextLinkService.setLineView(viewlink);

                linear.addView(linkview, index + (size - 1) * 2 + 1);
                linear.addView(viewlink, index + (size - 1) * 2 + 1);

            } catch (Exception e) {
                Log.e(TAG, "addLinkService", e);
            }
        }
    }

    /**
     * Looks up the child's service id in ColorTable. Falls back to white when there is no child,
     * the id is empty, or the lookup gives an empty value.
     */
    public String getMainColor() {
        String color = "#FFFFFF";
        Card childCard = mChildCard;
        try {
            if (null != childCard) {
                String serviceId = mChildCard.getServiceId();
                if (!StringUtils.isEmpty(serviceId)) {
                    try {
                        color = ColorTable.colorMap.get(serviceId);
                    } catch (Exception e) {
                        Log.e(TAG, "error not found colorTable" + serviceId, e);
                    }
                }
                if (StringUtils.isEmpty(color)) {
                    color = "#FFFFFF";
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getMainColor", e);
        }
        return color;
    }

    /**
     * Tints the backgrounds of both the time label and the point with the main color.
     */
    private void updateTimePointView() {
        if (null != mChildCard) {
            String color = "#ffffff";
            try {
                color = getMainColor();
                GradientDrawable shape = (GradientDrawable) mTipsPoint.findViewById(R.id.time_text).getBackground();
                shape.setColor(Color.parseColor(color)); // 设置背景颜色

                GradientDrawable shape2 = (GradientDrawable) mTipsPoint.findViewById(R.id.point).getBackground();
                shape2.setColor(Color.parseColor(color)); // 设置背景颜色
            } catch (Exception e) {
                Log.e(TAG, "color error", e);
            }
            // When the resolved color is white, the time text switches to mDefaultColor.
            if ("#FFFFFF".equalsIgnoreCase(color)) {
                TextView shape = (TextView) mTipsPoint.findViewById(R.id.time_text);
                shape.setTextColor(Color.parseColor(mDefaultColor));
            }
        }
    }

    public boolean haveChildCard() {
        return (null != mChildCard);
    }

    /**
     * Adds the child's body height to the current height of each link view. Views that have not
     * been laid out yet report 0.
     */
    @Override
    public float getBodyHeight() {
        float result = 0;
        if (mChildCard != null) {
            result += mChildCard.getBodyHeight();
            List<LinkService> linkservice = mChildCard.getLinkServiceList();

            for (LinkService link : linkservice) {
                result += link.getView(mContext).getHeight();
            }
        }

        return result;
    }

    public void setHikeHeight(float height) {
    }

    @Override
    public Object getData() {
        return mChildCard == null ? null : mChildCard.getData();
    }

    /**
     * Only the time label is toggled; the point itself keeps its visibility.
     */
    public void setTipsPointVisible(boolean visible) {
        if (null != mTipsPoint) {
            if (!visible) {
                mTipsPoint.findViewById(R.id.time_text).setVisibility(View.GONE);
            } else {
                mTipsPoint.findViewById(R.id.time_text).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs a child card. Now-fragment cards use the now_card_margin dimension; others use 16 dp
     * converted to pixels.
     */
    @Override
    public int getCardPadding() {
        return mChildCard.isNowFragmentCard() ? (int) mContext.getResources().getDimension(R.dimen.now_card_margin) : Utils.convertDpToPixelInt(mContext , 16.0F);
    }

    /**
     * Now-fragment cards get a fixed width and no touch listener. Other cards get mTouchListener
     * on the stack's root, which is how their taps reach the gesture listener.
     */
    private void createView() {
        if (null != mChildCard) {
            // 在这里给cardStackLayout添加子view;
            ViewGroup layout = (ViewGroup) getView(mContext);
            ViewGroup linearCard = (ViewGroup) layout.findViewById(R.id.cardStack_Linear);
            if (mChildCard.isNowFragmentCard()) {
                try {
                    linearCard.setPadding(0, 0, 0, this.getCardPadding());
                    linearCard.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.now_mycard_width);
                } catch (Exception e) {
                    Log.e(TAG, "error", e);
                }
            } else {
                linearCard.setPadding(0, 0, 0, this.getCardPadding());
                this.getView(mContext).setOnTouchListener(mTouchListener);
            }

            linearCard.addView(mChildCard.getView(mContext));
        }
    }

    /**
     * The container is emptied only when mCardLayout exists; the child is then detached from this
     * stack.
     */
    public void removeChildCardView() {
        try {
            if (null != mCardLayout) {
                ((LinearLayout) this.getView(mContext).findViewById(R.id.cardStack_Linear)).removeAllViews();
            }
            Card childCard = getChildCard();
            if (null != childCard) {
                getChildCard().removeFromParent();
            }
        } catch (Exception e) {
            Log.e(TAG, "removeChildCardView", e);
        }
    }

    /**
     * Reuses the inflated body view and adds it to the child's view only if it has no parent yet.
     * Unlike onEnterBigCard, it reapplies data to the body view on every entry.
     */
    @Override
    public void onEnterBigCardWithoutAnim(Context context) {
        if (null != mChildCard) {
            if (isRecycleBody() && null != mBodyView) {
                // 如果是可回收的bodyview
                try {
                    ViewGroup parentView = (ViewGroup) mBodyView.getParent();
                    ((RecycleBodyCard) mChildCard).setBodyView(mBodyView);
                    if (null == parentView) {
                        ((ViewGroup) mChildCard.getView(mContext)).addView(mBodyView ,
                                ((RecycleBodyCard) mChildCard).getBodyLayoutParams(mContext));
                    }
                    mBodyView.setVisibility(View.VISIBLE);
                    ((RecycleBodyCard) mChildCard).applyToBodyView(mBodyView);
                } catch (Exception e) {
                    Log.e(TAG, "onEnterBigCard", e);
                }
            }
            mChildCard.onEnterBigCardWithoutAnim(mContext);
        }
        // Big-card mode is recorded even when there is no child.
        mBigCard = true;
    }

    @Override
    public void onEnterBigCard(Context context) {
        if (null != mChildCard) {
            if (isRecycleBody() && null != mBodyView) {
                // 如果是可回收的bodyview
                try {
                    ViewGroup parentView = (ViewGroup) mBodyView.getParent();
                    ((RecycleBodyCard) mChildCard).setBodyView(mBodyView);
                    // Here data is applied only when the body view is freshly attached.
                    if (null == parentView) {
                        ((ViewGroup) mChildCard.getView(mContext)).addView(mBodyView,
                                ((RecycleBodyCard) mChildCard).getBodyLayoutParams(mContext));
                        ((RecycleBodyCard) mChildCard).applyToBodyView(mBodyView);
                    }
                    mBodyView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.e(TAG, "onEnterBigCard", e);
                }
            }
            // Click tracking happens only outside the now fragment and while mTrack is set.
            if (!mNowFragment) {
                if (mTrack) {
                    TrackUtil.ctrlClicked("scard", "style=" + this.getChildCard().getServiceId(),
                            "position=1");
                }
            }
            mChildCard.onEnterBigCard(mContext);
        }
        mBigCard = true;
    }

    @Override
    public void onExistBigCard(Context context) {
        // Cleared before calling the child, so the flag is false even if the child's exit throws.
        // Link services are stripped afterwards.
        mBigCard = false;
        if (null != mChildCard) {
            try {
                mChildCard.onExistBigCard(mContext);
            } catch (Exception e) {
                Log.e(TAG, "onExistBigcard");
            }
            removeLinkService(mChildCard);
        }
    }

    @Override
    public void onUpdateData() {

    }

    @Override
    public String getShowTime() {
        return (null != mChildCard) ? mChildCard.getShowTime() : null;
    }

    @Override
    public void deleteCardByID(final String id) {
        // The stack holds only this card, so a matching id removes the whole stack through the
        // container.
        if (!StringUtils.isEmpty(id) && id.equals(mChildCard.getCardID())) {
            mContainer.doCommand(CardCommand.CommandType.COMMAND_DEL_CARDSTACK, this);
        }
    }

    @Override
    public void deleteCardByIDAsyn(final String id) {
        if (!StringUtils.isEmpty(id)) {
            // Runs the delete 10 ms later on the looper of the calling thread; a Handler built
            // this way needs that thread to have a looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    deleteCardByID(id);
                }
            }, 10);
        }

    }

    @Override
    public Card findCardByID(final String ID) {
        if (!StringUtils.isEmpty(ID) && null != mChildCard && ID.equals(mChildCard.getCardID())) {
            return mChildCard;
        }
        return null;
    }

    @Override
    public void deleteSelf() {

    }

    private class CardStackGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        /**
         * Only MYCARD stacks react, and the method always returns false. Outside the now fragment,
         * taps that come too fast are dropped, running collapse and expand animations are
         * cancelled, and the container then changes mode.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            if (null == mContainer) {
                Log.e(TAG, "listenter is empty" + mContainer);
                return false;
            }
            Log.d(TAG, "onSingleTapUp" + TimeLineCardStack.this.mBigCard + "CardManager.getInstance().getValidCardMode() "
                    + CardManager.getInstance().getValidCardMode());
            // UI回调
            if (getType() == TimeLineCardStackType.MYCARD) {
                if (!mNowFragment) {

                    // 点击过快或刚刚进入过详情时忽略本次点击
                    if (Math.abs(System.currentTimeMillis() - mLastClickTime) < CLICKDURATION
                        || checkEnterDuration()){
                        return false;
                    }
                    mLastClickTime = System.currentTimeMillis();
                    try {
                        if (null != mContainer) {
                            // Stops any collapse or expand animation before the stack changes
                            // mode.
                            mCardLayout.clearAnimation();
                            ValueAnimator collapseAnimation = mChildCard.getCollapseAnimation();
                            if (null != collapseAnimation) {
                                collapseAnimation.cancel();
                            }
                            collapseAnimation = mChildCard.getExpandAnimation();
                            if (null != collapseAnimation) {
                                collapseAnimation.cancel();
                            }
                        }
                        // In CARDLIST mode a tap always enters the stack. Otherwise a big stack is
                        // exited, and a small one is exited and then entered so the container
                        // switches to this stack.
                        if (CardManager.getInstance().getValidCardMode() == CardManager.Mode.CARDLIST) {
                            mContainer.enterCardStack(TimeLineCardStack.this);
                        } else {
                            if (mBigCard) {
                                mContainer.existCardStack();
                            } else {
                                // 自定义UI点击时需要退出
                                mContainer.existCardStack();
                                mContainer.enterCardStack(TimeLineCardStack.this);
                            }

                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "BaseCardStack", ex);
                    }
                } else {
                    try {
                        // In the now fragment, the tap opens the big-card activity from the home
                        // context with request code 1050 and a fade-out transition.
                        Intent intent = Utils.getJumpToBigCardIntent(CardManager
                                .getInstance().getHomeContext(), mChildCard.getRelId());
                        Log.d(TAG,"relId:" + mChildCard.getRelId());
                        Log.d(TAG,"data id:" + mChildCard.getCardID());
                        ((Activity) CardManager.getInstance().getHomeContext())
                        .startActivityForResult(intent,
                                1050);
                ((Activity) CardManager.getInstance().getHomeContext())
                .overridePendingTransition(0, android.R.anim.fade_out);
                    } catch (Exception ex) {
                        Log.e(TAG, "error", ex);
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

    }

    public Card getChildCard() {
        return mChildCard;
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.card_stack_timeline;
    }

    public void showTimePoint() {

    }

    /**
     * Every call hides the point, when there is one, before returning it.
     */
    public View getTimePoint() {
        if (null != mTipsPoint) {
            mTipsPoint.setVisibility(View.GONE);
        }
        return mTipsPoint;
    }

    /**
     * Reports the child card's id, or null before a child is added.
     */
    public String getId() {
        return (null != mChildCard) ? mChildCard.getCardID() : null;
    }

    public TimeLineCardStackType Type() {
        return mType;
    }

    /**
     * Returns true when no more than 100 ms separate now from CardManager's mLastEnterTime, in
     * either direction; the time is left unchanged in that case. Otherwise it records now and
     * returns false. Example: last 1000, now 1080 gives 80, so true and the tap is ignored; now
     * 1200 gives 200, so false and the time becomes 1200.
     */
    private boolean checkEnterDuration() {
        boolean enterFast = true;
        long currentTime = System.currentTimeMillis();
        long duration = Math.abs(((CardManager.getInstance().mLastEnterTime - currentTime)));
        if (duration <= 100) {
            enterFast = true;
        } else {
            enterFast = false;
            CardManager.getInstance().mLastEnterTime = currentTime;
        }
        return enterFast;
    }

}
