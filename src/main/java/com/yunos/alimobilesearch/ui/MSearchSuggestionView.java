/*
 * Renders one card of search suggestions inside the card_body container, either as a horizontal
 * row capped at four items or as a vertical list that shows ten at first, with an expand label
 * below. addSuggestions is the entry point: it reuses existing child views when they already show
 * the same cursor row, asks the DefaultSuggestionViewFactory for replacement or new views
 * otherwise, and tags each row with launch info. addSuggestions reads the card name, query text,
 * factory and card container, so their setters should run before it, and onFinishInflate must
 * already have found the container. Expand and collapse clicks go back to the
 * MSearchSuggestionManager through expandLocal. loadMoreSuggestionResult continues paging from the
 * count that addSuggestions left behind.
 */
package com.yunos.alimobilesearch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.searchframe.Suggestion;
import com.yunos.alimobilesearch.searchframe.SuggestionPosition;
import com.yunos.alimobilesearch.util.DensityUtils;
import com.yunos.alimobilesearch.util.L;
import com.yunos.alimobilesearch.util.QueryLogUtil;
import com.yunos.alimobilesearch.util.UserTrackHelper;
import com.yunos.alimobilesearch.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MSearchSuggestionView extends LinearLayout {
    private Context mContext;
    /**
     * Maps a component name, or the LOCAL and WEB keys, to the string resource used as its display
     * label; read through getDisplayNameId.
     */
    private static final Map<String, Integer> PACKAGE_NAME_MAP;
    /**
     * Maps a suggestion provider URI, or LOCAL and WEB, to a short category label; read through
     * getCatName.
     */
    private static final Map<String, String> CATEGORY_NAME_MAP;
    /**
     * Page size of the vertical list: addSuggestions creates rows only up to this many on a fresh
     * list.
     */
    private final int mShowingCountOnce = 10;

    static {
        PACKAGE_NAME_MAP = new HashMap<String, Integer>();
        PACKAGE_NAME_MAP.put("com.yunos.alicontacts/.activities.PeopleActivity2", R.string.local_setting_contacts);
        PACKAGE_NAME_MAP.put("com.android.mms/.ui.SearchActivity", R.string.local_setting_sms);
        PACKAGE_NAME_MAP.put("com.android.providers.applications/.ApplicationLauncher", R.string.local_setting_app2);
        PACKAGE_NAME_MAP.put("com.yunos.alimobilesearch/.google.GoogleSearch", R.string.searchOnWeb);
        PACKAGE_NAME_MAP.put("LOCAL", R.string.localSearch);
        PACKAGE_NAME_MAP.put("WEB", R.string.searchOnWeb);

        CATEGORY_NAME_MAP = new HashMap<String, String>();
        CATEGORY_NAME_MAP.put("content://com.android.contacts/search_suggest_query", "contact");
        CATEGORY_NAME_MAP.put("content://com.android.mms.SuggestionsProvider/search_suggest_query", "sms");
        CATEGORY_NAME_MAP.put("content://applications/search_suggest_query", "app");
        CATEGORY_NAME_MAP.put("content://com.yunos.alimobilesearch.google/search_suggest_query", "web_search");
        CATEGORY_NAME_MAP.put("content://com.android.calendar.CalendarRecentSuggestionsProvider/search_suggest_query",
                "calendar");
        CATEGORY_NAME_MAP.put("LOCAL", "Local");
        CATEGORY_NAME_MAP.put("WEB", "web_search");
    }

    /**
     * Holds the suggestion rows; it is found in onFinishInflate, so any method that touches it
     * needs inflation to have finished.
     */
    private LinearLayout mSuggestionContainer = null;
    private DefaultSuggestionViewFactory mViewFactory;
    /**
     * "horizon" switches addSuggestions to the four-item row, and "web" lets the last row hide its
     * separator; any other value gives the plain vertical list.
     */
    private String mCardName = "";
    /**
     * Receives the listener binding for each row and the expandLocal calls from the expand label.
     */
    private MSearchSuggestionManager mCardContainer;
    private String mQueryText = "";
    private TextView mExpandTextView;
    /**
     * Number of vertical rows currently in the container, which is also the index of the next
     * suggestion loadMoreSuggestionResult will add.
     */
    private int mShowSuggestionCount = 0;
    /**
     * Full list from the last vertical addSuggestions call, kept so that later pages can be built
     * from it.
     */
    List<Suggestion> mSuggestions = null;
    private int mTotalSuggestionSize = 0;
    private int index = 0;

    public MSearchSuggestionView(Context context) {
        super(context);
        mContext = context;
    }

    public MSearchSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MSearchSuggestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Views animated by showLocalViewByAnim; addSuggestions empties it at the start of each call.
     */
    ArrayList<View> mSuggestionViewArray = new ArrayList<View>();

    @Override
    protected void onFinishInflate() {
        // Both views come from the inflated layout, so this must run before any suggestions are
        // added.
        mSuggestionContainer = (LinearLayout) findViewById(R.id.card_body);
        mExpandTextView = (TextView) findViewById(R.id.expand_more_str);

        // A 150 ms layout transition animates rows as they are added to or removed from the
        // container; each animator slot is set back to the transition's own default.
        LayoutTransition transitioner = new LayoutTransition();
        mSuggestionContainer.setLayoutTransition(transitioner);
        transitioner.setDuration(150);

        Animator defaultAppearingAnim = transitioner.getAnimator(LayoutTransition.APPEARING);
        Animator defaultDisappearingAnim = transitioner.getAnimator(LayoutTransition.DISAPPEARING);
        Animator defaultChangingAppearingAnim = transitioner.getAnimator(LayoutTransition.CHANGE_APPEARING);
        Animator defaultChangingDisappearingAnim = transitioner.getAnimator(LayoutTransition.CHANGE_DISAPPEARING);

        transitioner.setAnimator(LayoutTransition.APPEARING, defaultAppearingAnim);
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, defaultDisappearingAnim);
        transitioner.setAnimator(LayoutTransition.CHANGE_APPEARING, defaultChangingAppearingAnim);
        transitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, defaultChangingDisappearingAnim);

        super.onFinishInflate();
    }

    /**
     * Returns null rather than a default when the component has no entry, so callers must check
     * before using the id.
     */
    public static Integer getDisplayNameId(String componentName) {
        return PACKAGE_NAME_MAP.containsKey(componentName) ? PACKAGE_NAME_MAP.get(componentName) : null;
    }

    /**
     * Resolves the resource id through the view's context; null when the component is unmapped.
     */
    public String getDisplayName(String componentName) {
        Integer nameId = getDisplayNameId(componentName);
        return nameId != null ? getContext().getString(nameId) : null;
    }

    /**
     * Unmapped providers give an empty string, not null.
     */
    public static String getCatName(String componentName) {
        return CATEGORY_NAME_MAP.containsKey(componentName) ? CATEGORY_NAME_MAP.get(componentName) : "";
    }

    public void setCardName(String name) {
        mCardName = name;
    }

    public void setViewFactory(DefaultSuggestionViewFactory viewFactory) {
        this.mViewFactory = viewFactory;
    }

    public void setQueryText(String queryText) {
        mQueryText = queryText;
    }

    public void setCardContainer(MSearchSuggestionManager cardContainer) {
        this.mCardContainer = cardContainer;
    }

    /**
     * Cap on items in the horizontal row; also the divisor for each item's width.
     */
    private static int MAX_LOCAL_ITEMS = 4;

    /**
     * Plays a fade-in with a 1 to 1.2 to 1 scale bounce on every view in mSuggestionViewArray,
     * staggered by 50 ms each, so the first starts after 50 ms and the third after 150 ms.
     */
    private void showLocalViewByAnim() {
        PropertyValuesHolder pvhFadeIn = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);

        ArrayList<Animator> items = new ArrayList<Animator>();

        int delayStep = 1;
        for (int i = 0; i < mSuggestionViewArray.size(); i++) {
            ObjectAnimator scaleAlphaBouncer = ObjectAnimator.ofPropertyValuesHolder(mSuggestionViewArray.get(i),
                    pvhScaleX, pvhScaleY, pvhFadeIn);
            scaleAlphaBouncer.setStartDelay(50 * delayStep++);
            items.add(scaleAlphaBouncer);
        }

        AnimatorSet animSetShow = new AnimatorSet();
        animSetShow.playTogether(items);
        animSetShow.start();
    }

    /**
     * Attaches a layout animation that fades rows in one after another in child order; the 0.3
     * delay is the fraction of the loaded animation's duration between successive children.
     */
    private void setLayoutAnimaton() {

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_suggestion_in);

        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        lac.setDelay(0.3f);
        mSuggestionContainer.setLayoutAnimation(lac);
    }

    /**
     * Removes every row from last to first, giving each a fade-out with the same scale bounce and
     * a delay that grows by 50 ms per row, so with three rows the last row starts at 0 ms and the
     * first at 100 ms.
     */
    private void removeLocalViewByAnim() {
        PropertyValuesHolder pvhFadeOut = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        AnimatorSet animSetShow;
        ArrayList<Animator> items = new ArrayList<Animator>();
        if (mSuggestionContainer == null) {
            return;
        }
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);

        int delayStep = 0;
        for (int i = mSuggestionContainer.getChildCount() - 1; i >= 0; i--) {
            ObjectAnimator scaleAlphaBouncer = ObjectAnimator.ofPropertyValuesHolder(mSuggestionContainer.getChildAt(i),
                    pvhScaleX, pvhScaleY, pvhFadeOut);
            scaleAlphaBouncer.setStartDelay(50 * delayStep++);
            items.add(scaleAlphaBouncer);
            // The first row starts last and every animator keeps the same default duration, so its
            // end marks the end of the whole set; only then is the expand label hidden and the
            // container told to expand.
            if (i == 0) {
                scaleAlphaBouncer.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator anim) {
                        L.i("the local land disappear Animation is end...");
                        mExpandTextView.setVisibility(View.INVISIBLE);
                        mCardContainer.expandLocal(true);
                    }
                });
            }
            // Walking from the highest index down keeps each remaining index valid after
            // removeViewAt.
            mSuggestionContainer.removeViewAt(i);
        }

        animSetShow = new AnimatorSet();
        animSetShow.playTogether(items);
        animSetShow.start();
    }

    /**
     * Does nothing when inflation has not yet found the container.
     */
    public void removeAllSuggestions() {
        if (mSuggestionContainer != null) {
            mSuggestionContainer.removeAllViews();
        }
    }

    /**
     * Binds a new suggestion list to the card, reusing child views where possible so that repeated
     * queries do not rebuild every row. The card name picks the layout: horizontal for "horizon",
     * vertical otherwise.
     */
    public void addSuggestions(List<Suggestion> suggestions) {

        mSuggestionViewArray.clear();
        // Set before children change so that newly laid-out rows pick up the fade-in layout
        // animation.
        setLayoutAnimaton();
        if ("horizon".equals(mCardName)) {
            // startIndex counts the existing children that will be rebound in place; hasRemoveBtn
            // records whether more than four suggestions exist, which shows the expand label.
            int startIndex = 0;
            boolean hasRemoveBtn = false;
            mSuggestionContainer.setOrientation(LinearLayout.HORIZONTAL);
            // Full row: with more than four suggestions all four children are reused; otherwise
            // surplus children from index 3 down are removed, e.g. four children and two
            // suggestions remove indices 3 and 2 and reuse 0 and 1.
            if (mSuggestionContainer.getChildCount() == MAX_LOCAL_ITEMS) {
                if (suggestions.size() > MAX_LOCAL_ITEMS) {
                    startIndex = MAX_LOCAL_ITEMS;
                    hasRemoveBtn = true;
                } else {
                    for (int j = MAX_LOCAL_ITEMS - 1; j >= suggestions.size(); j--) {
                        mSuggestionContainer.removeViewAt(j);
                    }
                    startIndex = suggestions.size();
                    hasRemoveBtn = false;
                }
            } else if (mSuggestionContainer.getChildCount() < MAX_LOCAL_ITEMS) {
                if (suggestions.size() > MAX_LOCAL_ITEMS) {
                    startIndex = mSuggestionContainer.getChildCount();
                    hasRemoveBtn = true;
                } else {
                    if (mSuggestionContainer.getChildCount() > suggestions.size()) {
                        for (int j = mSuggestionContainer.getChildCount() - 1; j >= suggestions.size(); j--) {
                            mSuggestionContainer.removeViewAt(j);
                        }

                        startIndex = suggestions.size();
                    } else {
                        startIndex = mSuggestionContainer.getChildCount();
                    }

                    hasRemoveBtn = false;
                }
            }

            // A reused child that already shows the same cursor and position keeps its view; it is
            // only rebound and retagged with its index.
            for (int i = 0; i < startIndex; i++) {
                View convertView = mSuggestionContainer.getChildAt(i);
                Suggestion suggestion = suggestions.get(i);
                Suggestion viewSuggestion = ((SuggestionView) convertView).getSuggestion();
                if (isSameSuggestion(suggestion, viewSuggestion)) {
                    ((SuggestionView) convertView).bindSuggestionListener(mCardContainer, suggestion);
                    ((SuggestionView) convertView).bindAsSuggestion(suggestion, mQueryText);
                    String suggestUri = suggestion.getSuggestionSource().getSuggestUri();
                    BaseSuggestionView.launchSuggestionInfo info = new BaseSuggestionView.launchSuggestionInfo(
                            suggestUri, i, mCardName);
                    convertView.setTag(info);
                } else {
                    // Otherwise the factory may recycle convertView (mode 0 here, 1 in the
                    // vertical list) or return a different view.
                    View v = mViewFactory.getView(((SuggestionPosition) suggestion).getCursor(), mQueryText,
                            convertView, mSuggestionContainer, 0);
                    if (v instanceof SuggestionView) {
                        ((SuggestionView) v).bindSuggestionListener(mCardContainer, suggestion);
                        ((SuggestionView) v).bindAsSuggestion(suggestion, mQueryText);
                        String suggestUri = suggestion.getSuggestionSource().getSuggestUri();
                        BaseSuggestionView.launchSuggestionInfo info = new BaseSuggestionView.launchSuggestionInfo(
                                suggestUri, i, mCardName);
                        v.setTag(info);
                    }

                    // A different view replaces the old one at the same index and gets a quarter
                    // of the screen width less the converted 16, e.g. 1080 px less 48 px gives 258
                    // px per item, plus 8 px side margins.
                    if (!v.equals(convertView)) {
                        mSuggestionContainer.removeView(convertView);
                        LinearLayout.LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
                        layoutParams.width = (DensityUtils.getAndroidScreenWidthPx(mContext) - DensityUtils.dip2px(
                                mContext, 16)) / 4;
                        layoutParams.setMargins(8, 0, 8, 0);
                        v.setLayoutParams(layoutParams);
                        mSuggestionContainer.addView(v, i);
                    }
                }
            }

            // Creates the remaining items up to four with no view to recycle, inserted at their
            // index so that row order matches list order.
            for (int i = startIndex; i < Math.min(MAX_LOCAL_ITEMS, suggestions.size()); i++) {
                Suggestion suggestion = suggestions.get(i);
                View vs = mViewFactory
                        .getView(((SuggestionPosition) suggestion).getCursor(), mQueryText, null, mSuggestionContainer,
                                0);
                if (vs instanceof SuggestionView) {
                    ((SuggestionView) vs).bindSuggestionListener(mCardContainer, suggestion);
                    ((SuggestionView) vs).bindAsSuggestion(suggestion, mQueryText);
                    String suggestUri = suggestion.getSuggestionSource().getSuggestUri();
                    BaseSuggestionView.launchSuggestionInfo info = new BaseSuggestionView.launchSuggestionInfo(
                            suggestUri, i, mCardName);
                    vs.setTag(info);
                }
                LinearLayout.LayoutParams layoutParams = (LayoutParams) vs.getLayoutParams();
                layoutParams.width = (DensityUtils.getAndroidScreenWidthPx(mContext) - DensityUtils.dip2px(mContext, 16)) / 4;
                layoutParams.setMargins(8, 0, 8, 0);
                vs.setLayoutParams(layoutParams);
                mSuggestionContainer.addView(vs, i);
            }
            // Only more than four suggestions show the expand label, whose click asks the
            // container to expand the local card.
            if (hasRemoveBtn) {
                mExpandTextView.setText(R.string.suggestion_expand_str);
                mExpandTextView.setVisibility(View.VISIBLE);

                mExpandTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCardContainer.expandLocal(true);
                    }
                });
            } else {
                mExpandTextView.setVisibility(View.GONE);
            }
        } else {
            // Vertical list: keep the list and its size for paging by loadMoreSuggestionResult.
            mSuggestions = suggestions;
            mTotalSuggestionSize = suggestions.size();
            mSuggestionContainer.setOrientation(LinearLayout.VERTICAL);
            int childrenNum = mSuggestionContainer.getChildCount();
            // Trims children past the new list's end, highest first; e.g. twelve children and
            // seven suggestions remove indices 11 down to 7.
            for (int i = childrenNum - 1; i >= suggestions.size(); i--) {
                mSuggestionContainer.removeViewAt(i);
            }

            // childrenNum is the count before trimming, but its minimum with the list size equals
            // the count after it, so every index below count names a live child.
            int count = Math.min(mTotalSuggestionSize, childrenNum);
            for (int i = 0; i < count; i++) {
                View convertView = mSuggestionContainer.getChildAt(i);
                Suggestion suggestion = suggestions.get(i);
                Suggestion viewSuggestion = ((SuggestionView) convertView).getSuggestion();
                if (isSameSuggestion(suggestion, viewSuggestion)) {
                    ((SuggestionView) convertView).bindSuggestionListener(mCardContainer, suggestion);
                    ((SuggestionView) convertView).bindAsSuggestion(suggestion, mQueryText);
                    String suggestUri = suggestion.getSuggestionSource().getSuggestUri();
                    BaseSuggestionView.launchSuggestionInfo info = new BaseSuggestionView.launchSuggestionInfo(
                            suggestUri, i, mCardName);
                    convertView.setTag(info);
                    // Reused rows get their separator shown again, since an earlier call may have
                    // hidden it on the last row.
                    setSeperateLineVisibility(convertView, true);
                } else {
                    View v = mViewFactory.getView(((SuggestionPosition) suggestion).getCursor(), mQueryText,
                            convertView, mSuggestionContainer, 1);
                    if (v instanceof SuggestionView) {
                        ((SuggestionView) v).bindSuggestionListener(mCardContainer, suggestion);
                        ((SuggestionView) v).bindAsSuggestion(suggestion, mQueryText);
                        String suggestUri = suggestion.getSuggestionSource().getSuggestUri();
                        BaseSuggestionView.launchSuggestionInfo info = new BaseSuggestionView.launchSuggestionInfo(
                                suggestUri, i, mCardName);
                        v.setTag(info);
                        setSeperateLineVisibility(v, true);
                    }
                    // Reference comparison: only a different view replaces the child at its index.
                    if (v != convertView) {
                        mSuggestionContainer.removeView(convertView);
                        mSuggestionContainer.addView(v, i);
                    }
                }
            }

            // New rows fill the gap up to the first page of ten; when reused rows already reach or
            // pass ten, this loop adds nothing.
            int maxShowingCntOnce = Math.min(mTotalSuggestionSize, mShowingCountOnce);
            for (int i = count; i < maxShowingCntOnce; i++) {
                Suggestion suggestion = suggestions.get(i);
                View vs = mViewFactory
                        .getView(((SuggestionPosition) suggestion).getCursor(), mQueryText, null, mSuggestionContainer,
                                1);
                if (vs instanceof SuggestionView) {
                    ((SuggestionView) vs).bindSuggestionListener(mCardContainer, suggestion);
                    ((SuggestionView) vs).bindAsSuggestion(suggestion, mQueryText);
                    String suggestUri = suggestion.getSuggestionSource().getSuggestUri();
                    BaseSuggestionView.launchSuggestionInfo info = new BaseSuggestionView.launchSuggestionInfo(
                            suggestUri, i, mCardName);
                    vs.setTag(info);
                }
                mSuggestionContainer.addView(vs, i);
            }
            // reused children may already exceed the first page
            mShowSuggestionCount = Math.max(count, maxShowingCntOnce);
            if (mExpandTextView != null) {
                // With rows still unshown, the label expands by one page and logs an analytics
                // event; otherwise it becomes the collapse label, whose click hides it and asks
                // the container to collapse, and this branch leaves the label's visibility as it
                // was.
                if (mShowSuggestionCount < mTotalSuggestionSize) {
                    mExpandTextView.setText(R.string.suggestion_expand_str);
                    mExpandTextView.setVisibility(View.VISIBLE);
                    mExpandTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mode 0 loads up to ten more rows.
                            loadMoreSuggestionResult(0);
                            // when user clicked loading more suggestions, analytics here
                            Map<String, String> args = new HashMap<String, String>();
                            args.put("query", mQueryText);
                            args.put("search_id", QueryLogUtil.getLocalSearchID());
                            args.put("expand_type", "expand_more");
                            UserTrackHelper.commitEvent("btn_local_more", args);
                        }
                    });
                } else {
                    mExpandTextView.setText(R.string.suggestion_unexpand_str);
                    mExpandTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mExpandTextView.setVisibility(View.INVISIBLE);
                            mCardContainer.expandLocal(false);
                        }
                    });
                }
            }
            // The separator on the last row is hidden only when the whole list is on screen and
            // the card is "web"; e.g. 7 of 7 rows on a web card hides it, 10 of 15 keeps it.
            int childCount = mSuggestionContainer.getChildCount();
            if (childCount > 0) {
                View lastChild = mSuggestionContainer.getChildAt(childCount - 1);
                if ((childCount == mTotalSuggestionSize) && "web".equals(mCardName)) {
                    setSeperateLineVisibility(lastChild, false);
                } else {
                    setSeperateLineVisibility(lastChild, true);
                }
            }
        }
    }

    /**
     * A null row, or a row whose layout has no msearch_sperate_line view, is left unchanged.
     */
    private void setSeperateLineVisibility(View v, boolean show) {
        if (v != null) {
            View seperateLine = v.findViewById(R.id.msearch_sperate_line);
            if (seperateLine != null) {
                if (show) {
                    seperateLine.setVisibility(View.VISIBLE);
                } else {
                    seperateLine.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Two suggestions match when they are the same object, including both null, or when both are
     * SuggestionPosition entries pointing at the same cursor object and row position. A failed
     * cast is logged and counts as no match.
     */
    private boolean isSameSuggestion(Suggestion s1, Suggestion s2) {
        if ((s1 == s2)) {
            return true;
        }
        if ((s1 == null) || (s2 == null)) {
            return false;
        }
        try {
            SuggestionPosition suggestion1 = (SuggestionPosition) s1;
            SuggestionPosition suggestion2 = (SuggestionPosition) s2;
            // Cursor equality is by reference, so the same row from a query re-run on a new cursor
            // counts as different and gets its view rebuilt.
            if ((suggestion1.getCursor() == suggestion2.getCursor())
                    && (suggestion1.getPosition() == suggestion2.getPosition())) {
                return true;
            }
        } catch (Exception e) {
            L.e("Exception", e);
        }

        return false;
    }

    /**
     * Appends the next batch of vertical rows from mSuggestions, continuing from
     * mShowSuggestionCount; mode 0 gives a batch of ten and any other mode five. It relies on a
     * vertical addSuggestions call having set the list and both counts from the same list.
     */
    private void loadMoreSuggestionResult(int mode) {
        int loadCnt = 0;
        if (mode == 0) {
            float dpHeight = 448;
            int pixelHeight = Util.dip2px(mContext, dpHeight);
            loadCnt = 10;
        } else {
            float dpHeight = 56;
            int pixelHeight = Util.dip2px(mContext, dpHeight);
            loadCnt = 5;
        }
        int i;
        // Stops at the batch size or at the end of the list, e.g. with 23 suggestions and 10
        // shown, one click reaches 20 and the next adds 3 to reach 23.
        for (i = 0; i < loadCnt && mShowSuggestionCount < mTotalSuggestionSize; i++) {
            Suggestion suggestion = mSuggestions.get(mShowSuggestionCount);
            View vs = mViewFactory
                    .getView(((SuggestionPosition) suggestion).getCursor(), mQueryText, null, mSuggestionContainer,
                            1);
            if (vs instanceof SuggestionView) {
                ((SuggestionView) vs).bindSuggestionListener(mCardContainer, suggestion);
                ((SuggestionView) vs).bindAsSuggestion(suggestion, mQueryText);
                String suggestUri = suggestion.getSuggestionSource().getSuggestUri();
                BaseSuggestionView.launchSuggestionInfo info = new BaseSuggestionView.launchSuggestionInfo(
                        suggestUri, mShowSuggestionCount, mCardName);
                vs.setTag(info);
            }
            // Inserted at the current shown count, which equals the child count after
            // addSuggestions, so rows append in list order.
            mSuggestionContainer.addView(vs, mShowSuggestionCount);
            mShowSuggestionCount++;
        }

        // The label switches to collapse only when this call added rows and reached the end, so a
        // call with nothing left changes nothing.
        if ((i > 0) && (mShowSuggestionCount >= mTotalSuggestionSize)) {
            mExpandTextView.setText(R.string.suggestion_unexpand_str);
            mExpandTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExpandTextView.setVisibility(View.INVISIBLE);
                    mCardContainer.expandLocal(false);
                }
            });
        }
    }
}
