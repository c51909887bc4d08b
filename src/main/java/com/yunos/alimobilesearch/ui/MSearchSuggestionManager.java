/*
 * A LinearLayout that shows search suggestions as up to two cards: a local card for results that
 * open an app component, and a web card for web query suggestions. A query goes to the corpus
 * ranker and then the suggestions provider; the resulting Suggestions object is handed to a
 * delayed UpdateSuggestionTask on mHandler. That task swaps the reference-counted current
 * Suggestions and calls changeSuggestions, which sorts rows into local and web lists.
 * notifyDataSetChanged then posts token-tagged runnables that fill and attach the cards. Clicks
 * log tracking events and either launch an explicit intent (local) or pass the text to the input
 * listener as a new web search (web).
 */
package com.yunos.alimobilesearch.ui;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.MSearchActivityMain;
import com.yunos.alimobilesearch.MSearchTextInputCommonInterface;
import com.yunos.alimobilesearch.searchframe.Corpus;
import com.yunos.alimobilesearch.searchframe.CorpusRanker;
import com.yunos.alimobilesearch.searchframe.CorpusResult;
import com.yunos.alimobilesearch.searchframe.QsbApplication;
import com.yunos.alimobilesearch.searchframe.Suggestion;
import com.yunos.alimobilesearch.searchframe.SuggestionPosition;
import com.yunos.alimobilesearch.searchframe.Suggestions;
import com.yunos.alimobilesearch.searchframe.SuggestionsProvider;
import com.yunos.alimobilesearch.ui.card.SuggestionViewListener;
import com.yunos.alimobilesearch.util.Consumer;
import com.yunos.alimobilesearch.util.Consumers;
import com.yunos.alimobilesearch.util.L;
import com.yunos.alimobilesearch.util.QueryLogUtil;
import com.yunos.alimobilesearch.util.UserTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MSearchSuggestionManager extends LinearLayout implements SuggestionViewListener {
	private Suggestions mSuggestions;
	/**
	 * Set when the query text changes and cleared once a local search id has been built, so at
	 * most one local id is built per distinct query.
	 */
	private boolean mQueryChangedFlag = false;
	/**
	 * Created on the constructing thread. Every delayed update and card-filling runnable is posted
	 * here, so they all run in post order on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * When the current Suggestions reports new data, the same object is rescheduled through the
	 * delayed update path. It is registered only on the object currently held in mSuggestions.
	 */
	private DataSetObserver mSuggestionObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateSuggestions(mSuggestions);
		}

	};
	private DefaultSuggestionViewFactory mViewFactory = null;

	private Activity mActivity;
	/**
	 * Groups local rows by the short flattened name of their target component. Both this map and
	 * the name list are replaced wholesale on every changeSuggestions call.
	 */
	private Map<String, List<Suggestion>> mSuggestionsByComponentName = new HashMap<String, List<Suggestion>>();
	private List<String> mSuggestionComponentNames = new ArrayList<String>();
	private List<Suggestion> mLocalSuggestions = new ArrayList<Suggestion>();
	private List<Suggestion> mWebSuggestions = new ArrayList<Suggestion>();
	/**
	 * True while the local results are shown in the expanded single-list mode. Reset to false
	 * whenever the query string changes.
	 */
	private boolean mLocalExpanded = false;
	private String mQueryString = "";

	private MSearchSuggestionView mWebSuggestionView;
	private MSearchSuggestionView mLocalSuggestionView;

	private UpdateSuggestionTask mUpdateSuggestionTask = new UpdateSuggestionTask();
	/**
	 * Tag attached to every card-filling runnable, so removeCallbacksAndMessages(mToken) cancels
	 * only those and leaves mUpdateSuggestionTask alone.
	 */
	private Object mToken = new Object();
	
	public static final String WEB_CARD_NAME = "web";
	public static final String LOCAL_PORT_CARD_NAME = "vertical";
	public static final String LOCAL_LAND_CARD_NAME = "horizon";

	
	public interface QueryClickedListener {
		void onQueryItemClicked(String query);
		
		void onQueryRefineClicked(String query);
	}
	
	/**
	 * Informed by expandLocal with the new expand state after the cards have been redrawn.
	 */
	public interface SuggestionViewCallBack{
		public void expandIconClick(boolean expand);
	}
	private SuggestionViewCallBack mSuggestionCallBack;

	
	/**
	 * Each constructor casts the context to Activity, so inflating this view with a non-Activity
	 * context throws ClassCastException.
	 */
	public MSearchSuggestionManager(Context context) {
        super(context);
        mActivity = (Activity)context;
    }

    public MSearchSuggestionManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity)context;
    }

    public MSearchSuggestionManager(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
        mActivity = (Activity)context;
    }
    
    /**
     * query本次输入框中的查询值，根据输入框中的值更新建议结果
     * @param query
     */
    public void updateSuggestions(final String query) {
    	// An empty query clears the shown cards at once, but execution still falls through and
    	// asks the corpora for suggestions for the empty query.
    	if(TextUtils.isEmpty(query)){
    		mQueryString = "";
    		notifyDataSetInvalidated();
    		
    	}
    	getCorporaToQuery(new Consumer<List<Corpus>>() {
            @Override
            public boolean consume(List<Corpus> corporaToQuery) {
                updateSuggestions(query, corporaToQuery);
                return true;
            }
        });
    }
    
    private void getCorporaToQuery(Consumer<List<Corpus>> consumer) {
        // The ranker's corpus list reaches the consumer through a wrapper built around mHandler,
        // so the follow-up query is tied to this view's handler.
        getCorpusRanker().getCorporaInAll(Consumers.createAsyncConsumer(mHandler, consumer));
    }
    
    protected void updateSuggestions(String query,
            List<Corpus> corporaToQuery) {
        // Closes the provider's previous work before requesting new suggestions, then hands the
        // result to setSuggestions, which ignores it if it is the very object already held.
        if (this.mActivity != null) {
            getSuggestionsProvider().close();
            Suggestions suggestions = getSuggestionsProvider()
                    .getSuggestions(query, corporaToQuery);
            setSuggestions(suggestions);
        }
    }
    
    private SuggestionsProvider getSuggestionsProvider() {
        return getQsbApplication().getSuggestionsProvider();
    }

    private QsbApplication getQsbApplication() {
        return QsbApplication.get(this.mActivity);
    }

    private CorpusRanker getCorpusRanker() {
        return getQsbApplication().getCorpusRanker();
    }
    
    public void setSuggestions(Suggestions suggestions) {
        if (this.mSuggestions != suggestions) {
        	updateSuggestions(suggestions);
        }
    }
    
    @Override
    protected void onFinishInflate() {
    	// The view factory must exist before any card is built, because getCardLayout passes it to
    	// every card.
    	mViewFactory = new DefaultSuggestionViewFactory(getContext());
        super.onFinishInflate();
        // The four default animators are read and set back unchanged, so only the duration
        // changes: adding or removing a card animates over 150 ms.
        LayoutTransition transitioner = new LayoutTransition();
        setLayoutTransition(transitioner);
        transitioner.setDuration(150L);
        Animator defaultAppearingAnim = transitioner
            .getAnimator(LayoutTransition.APPEARING);
        Animator defaultDisappearingAnim = transitioner
            .getAnimator(LayoutTransition.DISAPPEARING);
        Animator defaultChangingAppearingAnim = transitioner
            .getAnimator(LayoutTransition.CHANGE_APPEARING);
        Animator defaultChangingDisappearingAnim = transitioner
            .getAnimator(LayoutTransition.CHANGE_DISAPPEARING);
        transitioner.setAnimator(LayoutTransition.APPEARING,
            defaultAppearingAnim);
        transitioner.setAnimator(LayoutTransition.DISAPPEARING,
            defaultDisappearingAnim);
        transitioner.setAnimator(LayoutTransition.CHANGE_APPEARING,
            defaultChangingAppearingAnim);
        transitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING,
            defaultChangingDisappearingAnim);
    }
    
    private List<Suggestion> getSuggestionsByComponentName(String compStr) {
        List<Suggestion> suggestions = null;
        // A null component name yields null rather than a list. Otherwise the list is created on
        // first use, and its name is appended to mSuggestionComponentNames, which keeps first-seen
        // order.
        if (compStr == null) {
            suggestions = null;
            return suggestions;
        }
        if (this.mSuggestionsByComponentName.containsKey(compStr)) {
            suggestions = this.mSuggestionsByComponentName.get(compStr);
        } else {
            suggestions = new ArrayList<Suggestion>();
            this.mSuggestionsByComponentName.put(compStr, suggestions);
            this.mSuggestionComponentNames.add(compStr);
        }
        return suggestions;
    }
    
    public void updateSuggestions(Suggestions suggestions) {
        String queryStr = "";
        if (suggestions != null) {
            queryStr = suggestions.getQuery();
            if (queryStr == null) {
                queryStr = "";
            }
        }
        // Debounces updates: any pending task is cancelled, and the task releases the Suggestions
        // it held before taking and acquiring the new one.
        this.mHandler.removeCallbacks(this.mUpdateSuggestionTask);
        this.mUpdateSuggestionTask.clearSuggestions();
        this.mUpdateSuggestionTask.setQueryStr(queryStr);
        this.mUpdateSuggestionTask.setSuggestions(suggestions);
        int count = getSuggestionCount(suggestions);
        // Non-empty results apply immediately; empty or null results wait 300 ms. If a result with
        // rows arrives within that window, the empty one is dropped and the cards never flash
        // blank.
        this.mHandler.postDelayed(this.mUpdateSuggestionTask, count > 0 ? 0
            : 300);
    }
    
    private int getSuggestionCount(Suggestions suggestions) {
        if (suggestions == null) {
            return 0;
        }
        int count = 0;
        // Total rows across all corpus results. For example, corpora with 3, 0 and 2 rows give 5.
        Iterator t = suggestions.getCorpusResults().iterator();

        while (t.hasNext()) {
            CorpusResult result = (CorpusResult)t.next();
            count += result.getCount();
        }

        return count;
    }
    
    public void changeSuggestions(Suggestions suggestions, String queryStr) {
        if (queryStr == null) {
            queryStr = "";
        }
        // Fresh collections rather than clear(), so any list obtained earlier from
        // getSuggestionsByComponentName is left untouched.
        this.mSuggestionsByComponentName = new HashMap();
        this.mSuggestionComponentNames = new ArrayList();
        this.mLocalSuggestions.clear();
        this.mWebSuggestions.clear();
        boolean oldLocalExpanded = this.mLocalExpanded;
        // A new query collapses the local section and marks the query as changed, so the next
        // local click or expand builds a new local search id.
        if (!this.mQueryString.equals(queryStr)) {
            this.mLocalExpanded = false;
            this.mQueryString = queryStr;
            this.mQueryChangedFlag = true;
        }
        
        // Checks the field, not the argument. This is safe only because UpdateSuggestionTask.run
        // assigns the same object to mSuggestions just before calling here.
        if (mSuggestions != null) {
            List orderList = QsbApplication.get(getContext()).getConfig()
                .getCorporaOrderList();
            List resultList = new ArrayList();
            Map corpusNameToResults = new HashMap();
            Iterator t = suggestions.getCorpusResults().iterator();
            while (t.hasNext()) {
                CorpusResult corpusResult = (CorpusResult)t.next();
                
                // Only corpora with at least one row are indexed by name, so empty corpora never
                // appear in the ordered list.
                if (corpusResult.getCount() > 0) {
                    String corpusName = corpusResult.getSuggestionSource().getName();
                    corpusNameToResults.put(corpusName, corpusResult);
                }
            }

            // Corpora named in the configured order come first, in that order. For example, order
            // [A, B] with results C(2), A(1), B(0) gives A first; B is skipped because it is
            // empty.
            t = orderList.iterator();
            while (t.hasNext()) {
                String corpusName = (String)t.next();
	                if (corpusNameToResults.containsKey(corpusName)) {
	                resultList.add((CorpusResult)corpusNameToResults
	                    .get(corpusName));
	            }
            }
            
            // Remaining non-empty corpora not named in the order list are appended in their
            // original order, so the example above ends as A, C.
            t = suggestions.getCorpusResults().iterator();
            
            while (t.hasNext()) {
                CorpusResult corpusResult = (CorpusResult)t.next();
                
	            if (corpusResult.getCount() > 0 && !resultList.contains(corpusResult)) {
	                resultList.add(corpusResult);
	            }
            }

            t = resultList.iterator();
            while (t.hasNext()) {
                CorpusResult corpusResult = (CorpusResult)t.next();
                if (corpusResult.getCount() > 0) {
                    for (int i = 0; i < corpusResult.getCount(); ++i) {
                        // Positions the result cursor on row i before building the
                        // SuggestionPosition, so reads such as the intent component come from that
                        // row.
                        corpusResult.moveTo(i);
                        SuggestionPosition sp = new SuggestionPosition(corpusResult, i);
                        
                        // A local row is stored twice, in its component group and in the flat
                        // local list; a web row goes only to the web list.
                        if (!corpusResult.isWebSearchSuggestion()) {
                            String componentName = sp.getSuggestionIntentComponent().flattenToShortString();
                            List componentSuggestions = getSuggestionsByComponentName(componentName);
                            componentSuggestions.add(sp);
                            mLocalSuggestions.add(sp);
                        } else {
                            mWebSuggestions.add(sp);
                        }
                    }
                }
            }

        }
      
        // A null Suggestions clears every card; otherwise the cards are redrawn with the expand
        // state from before and after this update.
        if (this.mSuggestions != null) {
            notifyDataSetChanged(oldLocalExpanded, this.mLocalExpanded);
        } else {
            notifyDataSetInvalidated();
        }
    }
    
    private void notifyDataSetChanged(boolean oldLocalExpanded,
            boolean newLocalExpanded) {
        // Cancels card-filling runnables still pending from the previous redraw, so rows from an
        // older result cannot be added after this one.
        this.mHandler.removeCallbacksAndMessages(this.mToken);
       
        if (newLocalExpanded) {
        	// Entering expanded mode empties the shared local card first, so the expanded list
        	// does not repeat rows already shown.
        	if(oldLocalExpanded == false){
        		if(mLocalSuggestionView != null)
        			mLocalSuggestionView.removeAllSuggestions();
        	}
        	
        	//以下方法是把所有本地放入一个列表显示
            if (!this.mLocalSuggestions.isEmpty()) {
                final List suggestions = this.mLocalSuggestions;
                this.mHandler.postAtTime(new Runnable() {
                    public void run() {
                        // Expanded mode uses the local card with the vertical name and adds every
                        // local row. The web card is not filled on this path.
                        MSearchSuggestionView card = getCardLayout(LOCAL_PORT_CARD_NAME);
                        card.addSuggestions(suggestions);
                    }
                }, this.mToken, SystemClock.uptimeMillis());
            }
            
        } else {
        	final MSearchSuggestionView webCard = getCardLayout(WEB_CARD_NAME);
        	
        	// Leaving expanded mode empties both cards before they are refilled in the collapsed
        	// layout.
        	if(oldLocalExpanded == true){
        		if(mLocalSuggestionView != null)
        			mLocalSuggestionView.removeAllSuggestions();
        		if(webCard != null)
        			webCard.removeAllSuggestions();
        	}
        	
        	if (!mLocalSuggestions.isEmpty()) {
                final List suggestions = mLocalSuggestions;
                mHandler.postAtTime(new Runnable() {
                    public void run() {
                    	MSearchSuggestionView card = getCardLayout(LOCAL_LAND_CARD_NAME);
                        card.addSuggestions(suggestions);
                        // The local card is inserted at index 0 only when detached, so an attached
                        // card keeps its slot and just receives the new rows.
                        if (card.getParent() == null) {
                            addView(card, 0);
                        }
                    }
                }, this.mToken, SystemClock.uptimeMillis());
            }
            else
            {
            	// With no local rows the local card is detached. removeView tolerates a null or
            	// absent child, so this holds before the card is first built.
            	removeView(mLocalSuggestionView);
            }

            if (!mWebSuggestions.isEmpty()) {
                final List suggestions = mWebSuggestions;
                // These runnables all carry the current uptime and mToken. They run in post order
                // after this method returns, so the local card is placed before the web card is.
                mHandler.postAtTime(new Runnable() {
                    public void run() {
                    	webCard.addSuggestions(suggestions);
                        if (webCard.getParent() == null) {
                        	// The web card goes at index 0 when the layout is empty, otherwise at
                        	// index 1, below the local card.
                        	View v = getChildAt(0);
                        	if(v == null){
                        		addView(webCard, 0);
                        	}
                        	else{
                        		addView(webCard, 1);
                        	}
                        }
                    }
                }, this.mToken, SystemClock.uptimeMillis());
            }
            else{
            	
            	removeView(webCard);
            }
        }
    }
    
    private MSearchSuggestionView getCardLayout(String cardName) {
    	MSearchSuggestionView card;
    	// Cards are inflated lazily and reused. Every non-web name, vertical or horizon, maps to
    	// the one local view, so both layouts share its state.
    	if (WEB_CARD_NAME.equals(cardName)) {
    		
    		if (mWebSuggestionView == null) {
    			mWebSuggestionView = (MSearchSuggestionView) View.inflate(
    					getContext(), R.layout.msuggestion_view_web, null);
    		}
    		card = mWebSuggestionView;
    	} else {
    		if (mLocalSuggestionView == null) {
    			mLocalSuggestionView = (MSearchSuggestionView) View.inflate(
    					getContext(), R.layout.card_layout_local, null);
    		}
    		card = mLocalSuggestionView;
    	}
    	// The card's name, factory, current query text and container are re-applied on every call,
    	// so a reused card always shows the latest query.
    	if (card != null) {
    		card.setCardName(cardName);
    		card.setViewFactory(mViewFactory);
    		card.setQueryText(mQueryString);
			card.setCardContainer(this);
    	}
        
    	return card;
	}
    
    private void notifyDataSetInvalidated() {
        // Cancels pending card fills before clearing, so no posted runnable can re-add a card
        // after removeAllViews.
        this.mHandler.removeCallbacksAndMessages(this.mToken);
        if (this.mLocalSuggestionView != null) {
        	this.mLocalSuggestionView.removeAllSuggestions();
        }
        removeAllViews();
    }
    
    public void expandLocal(boolean expand) {
        
        // Calling with the current state does nothing: no event is logged, nothing is redrawn and
        // the callback is not told.
        if (this.mLocalExpanded != expand) {	
        	Map<String, String> args = new HashMap<String, String>();
			args.put("query", mQueryString);
			args.put("expand_type", expand ? "expand" : "back");
			// The first expand after a query change builds a new local search id from the query
			// text; later expands reuse the existing id.
			if (expand && mQueryChangedFlag) {
				QueryLogUtil.buildLocalSearchId(mQueryString);
				mQueryChangedFlag = false;
			}
			args.put("search_id", QueryLogUtil.getLocalSearchID());
			UserTrackHelper.commitEvent("btn_local_more", args);
        	
        	// The old state is captured before assignment so notifyDataSetChanged can tell whether
        	// the local card must be emptied on the switch.
        	boolean oldExpand = mLocalExpanded;
        	mLocalExpanded = expand;
            notifyDataSetChanged(oldExpand, this.mLocalExpanded);
            if(mSuggestionCallBack !=null)
                mSuggestionCallBack.expandIconClick(expand);
            
        }
        
    }
    
	@Override
	public void onSuggestionClicked(Suggestion suggestion, 
			com.yunos.alimobilesearch.ui.BaseSuggestionView.launchSuggestionInfo info) {
		launchSuggestion(suggestion,info);
	}
	
	@Override
	public void onSuggestionQueryRefineClicked(Suggestion suggestion) {
		if (mOnQueryClickedListener != null) {
			String display = null;
			// A null suggestion is still reported to the listener, with null as the refine text.
			if (suggestion != null) {
				display = suggestion.getSuggestionText1();
			}
			mOnQueryClickedListener.onItemRefinedClicked(display);
		}
	}

	@Override
	public void onSuggestionAction(Suggestion suggestion, int action) {

	}
	
	public void setSuggestionViewCallBack(SuggestionViewCallBack callBack){
		this.mSuggestionCallBack = callBack;
	}

	public void setOnQueryClickedListener(QueryClickedListener listener) {
		
	}
	
	
	public void setOnItemClickedListener(MSearchTextInputCommonInterface listener){
		mOnQueryClickedListener = listener;
	}
	

	
	private  MSearchTextInputCommonInterface mOnQueryClickedListener;
	
	protected void launchSuggestion(Suggestion suggestion, com.yunos.alimobilesearch.ui.BaseSuggestionView.launchSuggestionInfo info) {
		String query = suggestion.getSuggestionText1();
		if (query == null) {
			query = "";
		}
		// Removes the "\n\r" pairs first, then any remaining line feeds, so multi-line titles
		// become one line for logging and searching.
		query = query.replaceAll("\n\r", "").replaceAll("\n", "");
		
		String catName = "";
		String area = "";
		int pos = 0;
		
		if(info!=null){
			catName = info.cardName;
			area = info.cardType;
			// Positions in the click info are zero-based; the logged position is one-based, so row
			// 0 is logged as "1".
			pos = info.position + 1;
		}

		//是否为本地搜索
		boolean isLocal = !suggestion.isWebSearchSuggestion();
		
		Map<String, String> args = new HashMap<String, String>();
		args.put("query", mQueryString);
		args.put("click_item", query);
		if (isLocal) {
			// A local click builds a new local search id from the clicked text only once per query
			// change; later clicks on the same query reuse it.
			if(mQueryChangedFlag) {
				QueryLogUtil.buildLocalSearchId(query.trim());
				mQueryChangedFlag = false;
			}
			
			args.put("tab_name", "local_search");
			args.put("area", area);
			args.put("search_id", QueryLogUtil.getLocalSearchID());
			args.put("cat_name", MSearchSuggestionView.getCatName(catName));
			args.put("pos", String.valueOf(pos));
			UserTrackHelper.commitEvent("local_suggestion_click", args);
			
            // No app search data is passed, so the intent never carries the "app_data" extra from
            // this path.
            Intent i = getSuggestionIntent(suggestion, null);
            launchIntent(i);
		} else {
			// A web click always builds a new search id. The same id is logged and passed to the
			// listener that starts the web search.
			QueryLogUtil.buildSearchId(query.trim());
			args.put("tab_name", "suggestion");
			args.put("search_id", QueryLogUtil.getSearchID());
			args.put("pos", String.valueOf(pos));
			UserTrackHelper.ctrlClicked(MSearchActivityMain.class, "btn_click_suggestion", args);
			
			//调用输入框联网搜索
			if(mOnQueryClickedListener !=null){
				mOnQueryClickedListener.onSearchStarted(query,"suggestion",QueryLogUtil.getSearchID());
			}
		}
		
		
		
	}
    
	protected void launchIntent(Intent intent) {
		// A null intent is ignored. A missing target activity is logged instead of thrown, so a
		// stale local result cannot crash the view.
		if (intent != null) {
			try {
				ActivityOptions activityOptions = ActivityOptions
						.makeCustomAnimation(mActivity,
								android.R.anim.fade_in,
								android.R.anim.fade_out);
				Bundle options = activityOptions.toBundle();
				mActivity.startActivity(intent, options);

			} catch (ActivityNotFoundException ex) {
				L.e("Failed in launchIntent : " + ex.getMessage());
			}
		}

	}
    
    public Intent getSuggestionIntent(Suggestion suggestion, Bundle appSearchData) {
        String action = suggestion.getSuggestionIntentAction();
        String data = suggestion.getSuggestionIntentDataString();
        String query = suggestion.getSuggestionQuery();
        String queryText = this.mQueryString;
        String ssData = suggestion.getSuggestionIntentExtraData();
        // Builds an explicit intent: the suggestion's action, optional data URI and extras, with
        // the target set to the suggestion's component.
        Intent intent = new Intent(action);
        // NEW_TASK together with CLEAR_TOP starts the target in its own task and clears activities
        // above an existing instance of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }

        // "user_query" always carries the text typed in the search box; "query" carries the
        // suggestion's own query, and only when it has one.
        intent.putExtra("user_query", queryText);
        if (query != null) {
            intent.putExtra("query", query);
        }

        if (ssData != null) {
            intent.putExtra("intent_extra_data_key", ssData);
        }

        if (appSearchData != null) {
            intent.putExtra("app_data", appSearchData);
        }

        intent.setComponent(suggestion.getSuggestionIntentComponent());
        return intent;
    }
    
    /**
     * 获取本地结果是否处于展开模式的标志
     */
    public boolean getExpandMode()
    {
    	return mLocalExpanded;
    }
    
    /**
     * Holds one reference to the pending Suggestions between scheduling and run. acquire in
     * setSuggestions pairs with release in clearSuggestions.
     */
    private class UpdateSuggestionTask implements Runnable {
        private Suggestions suggestions = null;
        private String queryStr = "";

        private void setQueryStr(String query) {
            this.queryStr = query;
        }

        public UpdateSuggestionTask() {
        }

        public void setSuggestions(Suggestions suggestions) {
            this.suggestions = suggestions;
            if (this.suggestions != null) {
                // The task's own hold keeps the object alive while it waits up to 300 ms in the
                // handler queue.
                this.suggestions.acquire();
            }
        }

        public void clearSuggestions() {
            if (this.suggestions != null) {
                this.suggestions.release();
                this.suggestions = null;
            }

            this.queryStr = "";
        }

        public void run() {
            Suggestions old = MSearchSuggestionManager.this.mSuggestions;
            // The observer is moved from the old object to the new one, so only the shown
            // Suggestions can trigger a refresh.
            if (old != null) {
                old.unregisterDataSetObserver(MSearchSuggestionManager.this.mSuggestionObserver);
            }

            MSearchSuggestionManager.this.mSuggestions = this.suggestions;
            if (this.suggestions != null) {
                // A second acquire gives the manager its own hold on the new current object; it is
                // released only when a later run replaces it.
                this.suggestions.acquire();
                this.suggestions.registerDataSetObserver(MSearchSuggestionManager.this.mSuggestionObserver);
            }

            MSearchSuggestionManager.this.changeSuggestions(this.suggestions, this.queryStr);
            // The old object is released only after changeSuggestions has run, so it stays held
            // while the cards switch over.
            if (old != null) {
                old.release();
            }

            // Drops the task's own hold, leaving the manager's as the only reference this view
            // keeps on the current Suggestions.
            this.clearSuggestions();
        }
    }
  }
