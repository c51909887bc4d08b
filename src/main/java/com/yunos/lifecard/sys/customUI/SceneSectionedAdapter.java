/*
 * Keeps cards grouped into sections, as a list of card lists, and serves them to a sectioned list
 * view. The first card of each section doubles as its header: it supplies the header view, the
 * section colour and the scene id that findGroupSection matches. Callers create a section with
 * newSection and then fill it through addCardFirst or addCardLast. Both register the card's class
 * as a view type and insert through addCardAtPos, which skips cards whose data id already appears
 * in the section. The delete methods release each removed card, drop any section left empty and
 * then call dataChange so the list redraws.
 */
package com.yunos.lifecard.sys.customUI;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.tips.TipHeadCard;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneSectionedAdapter extends SectionedBaseAdapter {
	/**
	 * Index of the card within a section that getSectionHeaderView renders as the header.
	 */
	private static final int HEAD_NUM = 0;
	/**
	 * Fixed count returned by getItemViewTypeCount; addType hands out types 0, 1, 2 and so on, so
	 * types stay below this only while fewer than 50 card classes are registered.
	 */
	private static final int MAX_CARD_TYPE = 50;

	private static String TAG = SceneSectionedAdapter.class.getSimpleName();
	/**
	 * Outer index is the section, inner index the position in that section; a section can be
	 * removed by internalDeleteCard once its last card goes.
	 */
	protected List<ArrayList<ListViewCard>> mData;
	private Context mContext;
	/**
	 * Maps a card class to its view type number; cleared by clear(), after which numbering starts
	 * again from 0.
	 */
	private HashMap<Class<?>, Integer> mViewTypes;

	public SceneSectionedAdapter(Context ctx) {
		super();
		this.mContext = ctx;
		mData = new ArrayList<ArrayList<ListViewCard>>();
		mViewTypes = new HashMap<Class<?>, Integer>();
	}

	// Each card class gets its own view type, numbered in order of first appearance.
	protected void addType(Class<?> clazz) {
		// The size is read before the put, so the first class gets 0 and the second gets 1; a
		// class already present keeps its number.
		int count = mViewTypes.size();
		if (mViewTypes.get(clazz) == null) {
			mViewTypes.put(clazz, Integer.valueOf(count));
		}
	}

	public boolean findScene(int section) {
		return false;
	}

	public void addCardLast(int sectionPos, ListViewCard card) {
		Log.d(TAG, "addCardLast, sectionPos : " + sectionPos + " card: " + card);
		if (card == null) {
			return;
		}
		// The type is registered before the range check, so a card aimed at a missing section
		// still gets a view type.
		addType(card.getClass());

		if (sectionPos < 0 || sectionPos >= mData.size()) {
			return;
		}

		List<ListViewCard> group = mData.get(sectionPos);
		if (group != null) {
			// Inserting at the current size appends: for a section of 3 cards the card goes to
			// index 3.
			addCardAtPos(sectionPos, group.size(), card);
		}
	}

	public void addCardFirst(int section, ListViewCard card) {
		Log.d(TAG, "addCardFirst, sectionPos : " + section + " card: " + card);
		if (card == null) {
			return;
		}

		addType(card.getClass());
		// Position 0 makes this card the section's header card, since the header is read from
		// index 0.
		addCardAtPos(section, 0, card);
	}

	protected int findGroupSection(String scene) {
		int sectionPos = -1;
		if (mData == null || scene == null) {
			return sectionPos;
		}

		for (int i = 0; i < mData.size(); i++) {
			List<ListViewCard> cards = mData.get(i);
			// Empty sections have no first card to match, so they are skipped.
			if (cards == null || cards.size() <= 0) {
				continue;
			}

			ListViewCard card = cards.get(0);
			// Only the first card of a section, its header, is compared against the scene id.
			if (card != null && card.getMsgModel() != null && scene.equals(card.getMsgModel().getgInstId())) {

				sectionPos = i;
				break;
			}
		}

		return sectionPos;
	}

	public void newSection(int sectionPos) {
		Log.d(TAG, "newSection " + sectionPos);
		ArrayList<ListViewCard> cards = new ArrayList<ListViewCard>();
		try {
			// An index past the end throws IndexOutOfBoundsException, which is caught and logged,
			// so no section is added.
			mData.add(sectionPos, cards);
		} catch (Exception e) {
			Log.e(TAG, "ex", e);
		}
	}

	protected void addCardAtPos(int sectionPos, int pos, ListViewCard card) {
		Log.d(TAG, "addCardAtPos sectionPos " + sectionPos + " pos " + pos + " card " + card);
		if (card == null || sectionPos < 0 || sectionPos >= mData.size()) {
			return;
		}

		ArrayList<ListViewCard> group = mData.get(sectionPos);
		if (group == null) {
			return;
		}

		// A card counts as a duplicate when another card in the section has an equal data id; see
		// isCardInCards.
		if (isCardInCards(group, card)) {
			Log.d(TAG, "addCardAtPos isCardInCards true return");
			return;
		}

		if (pos < 0 || pos > group.size()) {
			Log.d(TAG, "addCardAtPos pos outof rangereturn");
		}

		group.add(pos, card);

		dataChange();

	}

	/**
	 * Returns the index just before the first ordinary card with a smaller rOrder, which keeps a
	 * section sorted by descending rOrder. For example, rOrders [head, 9, 5, 2] and a new card of
	 * 4 give index 3, after the 5. Header cards and cards without rOrder are skipped. A card
	 * without rOrder goes to the end, and so does any card smaller than or equal to all the
	 * others.
	 */
	protected int findPosInGroup(ArrayList<ListViewCard> group, ListViewCard card) {
		Log.d(TAG, "findPosInGroup cards " + group + " card " + card);

		if (group == null) {
			Log.e(TAG, "findPosInGroup cards null");
			return -1;
		}

		if (card.getMsgModel() == null || card.getMsgModel().getrOrder() == null) {
			return group.size();
		}

		for (int i = 0; i < group.size(); i++) {
			ListViewCard tmp = group.get(i);

			if ((tmp instanceof TipHeadCard) || tmp == null || tmp.getMsgModel() == null
					|| tmp.getMsgModel().getrOrder() == null) {
				continue;
			}

			if (tmp.getMsgModel().getrOrder() < card.getMsgModel().getrOrder()) {
				return i;
			}
		}

		return group.size();
	}

	public void deleteCard(ListViewCard card) {
		Log.d(TAG, "deleteCard :" + card);

		if (mData == null || card == null) {
			return;
		}

		for (int i = 0; i < mData.size(); i++) {
			ArrayList<ListViewCard> cards = mData.get(i);
			if (cards == null) {
				continue;
			}

			for (int j = 0; j < cards.size(); ++j) {
				// Matched by identity, not by data id, and at most one card per section is
				// removed.
				if (cards.get(j) == card) {
					internalDeleteCard(cards, j);
					Log.d(TAG, "deleteCard success");
					break;
				}
			}
		}

		dataChange();
	}

	/**
	 * Releases the card before removing it. When the section becomes empty, it also removes the
	 * section from mData, found by identity, so the index of every later section drops by one.
	 */
	private void internalDeleteCard(ArrayList<ListViewCard> cards, int index) {
		if (cards == null || index < 0 || index >= cards.size()) {
			return;
		}
		ListViewCard card = cards.get(index);
		if (card != null) {
			card.release();
		}
		Log.d(TAG, "index: " + index + " size: " + cards.size());
		cards.remove(index);
		Log.d(TAG, "size: " + cards.size());
		if (cards.size() == 0) {
			cards.clear();
			if (mData != null) {
				for (int k = 0; k < mData.size(); k++) {
					if (mData.get(k) == cards) {
						mData.remove(k);
						break;
					}
				}
			}
		}

	}

	public void deleteCard(Class<?> clazz) {
		Log.d(TAG, "deleteCard :" + clazz);

		if (mData == null || clazz == null) {
			return;
		}

		for (int i = 0; i < mData.size(); i++) {
			ArrayList<ListViewCard> cards = mData.get(i);
			if (cards == null) {
				continue;
			}
			for (int j = 0; j < cards.size(); ++j) {
				if (cards.get(j) != null && cards.get(j).getClass() == clazz) {
					internalDeleteCard(cards, j);
					// The card after the removed one has shifted into index j, so j is stepped
					// back to check it next.
					--j;
					if (cards.isEmpty()) {
						// An emptied section was taken out of mData; stepping i back makes the
						// outer loop look at the section that moved into its place.
						--i;
					}
					Log.d(TAG, "deleteCard success");
				}
			}
		}

		dataChange();
	}

	public void deleteCardByDataID(String id) {
		Log.d(TAG, "deleteCardByDataID :" + id);

		if (mData == null || id == null) {
			return;
		}

		for (int i = 0; i < mData.size(); i++) {
			ArrayList<ListViewCard> cards = mData.get(i);
			if (cards == null) {
				continue;
			}
			for (int j = 0; j < cards.size(); ++j) {
				if (cards.get(j) != null && id.equals(cards.get(j).getmDataid())) {
					internalDeleteCard(cards, j);
					if (cards.isEmpty()) {
						// The break below ends the scan of this section; stepping i back still
						// matters because the next section may have shifted into index i.
						--i;
					}
					Log.d(TAG, "deleteCard success");
					break;
				}
			}
		}

		dataChange();
	}

	// Only "now" cards are searched; the first card that is not "now" ends the search.
	public ListViewCard findNowCardByBiz(String biz) {
		Log.d(TAG, "findNowCardByBiz :" + biz);

		if (mData == null || biz == null) {
			return null;
		}

		for (int i = 0; i < mData.size(); i++) {
			ArrayList<ListViewCard> cards = mData.get(i);
			if (cards == null) {
				continue;
			}
			for (int j = 0; j < cards.size(); ++j) {
				// Header cards and cards without a model are passed over, so they never end the
				// search.
				if (cards.get(j) == null || (cards.get(j) instanceof TipHeadCard)) {
					continue;
				}
				LifeMsgModel model = cards.get(j).getMsgModel();
				if (model == null) {
					continue;
				}
				if (!model.isNow()) {
					return null;
				}

				if (biz.equals(cards.get(j).getMsgModel().getBizId())) {
					Log.d(TAG, "findNowCardByBiz success");
					return cards.get(j);
				}
			}
		}

		return null;
	}

	protected boolean isCardInCards(ArrayList<ListViewCard> cards, ListViewCard card) {
		Log.d(TAG, "isCardInCards  cards:" + cards + " card " + card);
		boolean isCardInCards = false;

		// A card without a data id is never treated as a duplicate, so addCardAtPos always inserts
		// it.
		if (cards == null || cards.size() <= 0 || card == null || card.getMsgModel() == null
				|| card.getMsgModel().getDataId() == null) {
			return isCardInCards;
		}

		String dataid = card.getMsgModel().getDataId();
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i) == null || cards.get(i).getMsgModel() == null) {
				continue;
			}

			if (dataid.equals(cards.get(i).getMsgModel().getDataId())) {
				isCardInCards = true;
				Log.d(TAG, "isCardInCards success");
				break;
			}
		}

		return isCardInCards;
	}

	public boolean isCardExist(Class<?> clazz) {
		Log.d(TAG, "isCardExist :" + clazz);

		if (mData == null || clazz == null) {
			return false;
		}

		for (int i = 0; i < mData.size(); i++) {
			ArrayList<ListViewCard> cards = mData.get(i);
			if (cards == null) {
				continue;
			}
			for (int j = 0; j < cards.size(); ++j) {
				// Exact class comparison: a subclass of clazz does not count as a match.
				if (cards.get(j) != null && cards.get(j).getClass() == clazz) {
					Log.d(TAG, "isCardExist success");
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Removes every card with this biz id from every section, using the same index rewinding as
	 * deleteCard(Class).
	 */
	public void deleteCardByBiz(String biz) {
		Log.d(TAG, "deleteCardByBiz :" + biz);
		if (mData == null || biz == null) {
			return;
		}

		for (int i = 0; i < mData.size(); i++) {
			ArrayList<ListViewCard> cards = mData.get(i);
			if (cards == null) {
				continue;
			}
			for (int j = 0; j < cards.size(); ++j) {
				if (cards.get(j) != null && cards.get(j).getMsgModel() != null
						&& biz.equals(cards.get(j).getMsgModel().getBizId())) {
					internalDeleteCard(cards, j);
					--j;
					if (cards.isEmpty()) {
						--i;
					}
					Log.d(TAG, "deleteCard success1");
				}
			}
		}

		dataChange();
	}

	/**
	 * Removes every card whose app id equals appId, in every section.
	 */
	public void deleteApp(String appId) {
		Log.d(TAG, "deleteApp :" + appId);
		if (mData == null || appId == null) {
			return;
		}

		for (int i = 0; i < mData.size(); i++) {
			ArrayList<ListViewCard> cards = mData.get(i);
			if (cards == null) {
				continue;
			}
			for (int j = 0; j < cards.size(); ++j) {
				if (cards.get(j) != null && appId.equals(cards.get(j).getAppid())) {
					internalDeleteCard(cards, j);
					--j;
					if (cards.isEmpty()) {
						--i;
					}
					Log.d(TAG, "deleteCard success");
				}
			}
		}

		dataChange();
	}

	/**
	 * Every mutating method here ends with this call, so the list view re-reads counts, types and
	 * views.
	 */
	public void dataChange() {
		Log.d(TAG, "dataChange");
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int section, int position) {
		if (mData == null || section >= mData.size()) {
			return null;
		} else {
			ArrayList<ListViewCard> group = mData.get(section);
			// Past the end of a section this returns null instead of throwing.
			if (position >= group.size()) {
				return null;
			}
			return group.get(position);
		}
	}

	@Override
	public long getItemId(int section, int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public int getSectionCount() {
		return mData.size();
	}

	@Override
	public int getCountForSection(int section) {
		int count = 0;
		List<ListViewCard> group = mData.get(section);
		if (group == null) {
			count = 0;
		} else {
			count = group.size();
		}

		return count;
	}

	@Override
	public int getItemViewTypeCount() {
		return SceneSectionedAdapter.MAX_CARD_TYPE;
	}

	@Override
	public int getItemViewType(int section, int position) {
		int ret = 0;
		if (section < 0 || position < 0 || mData == null || section >= mData.size()) {
			Log.e(TAG, "getItemViewType para error");
			return ret;
		}

		List<ListViewCard> group = mData.get(section);
		if (group == null || position >= group.size()) {
			return ret;
		}

		ListViewCard card = group.get(position);
		if (card == null) {
			return ret;
		}

		// A card class that was never registered through addType falls back to type 0.
		Integer intRet = mViewTypes.get(card.getClass());
		ret = intRet == null ? 0 : intRet;

		return ret;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getItemView , section:" + section + "," + "position:" + position + " convertView:" + convertView);

		if (mData == null || section >= mData.size() || section < 0 || position < 0) {
			Log.e(TAG, "getItemView para error");
			// An empty placeholder view is returned rather than null so the list always gets a
			// view for a bad position.
			return new View(mContext);
		}

		List<ListViewCard> group = mData.get(section);
		if (group == null || position >= group.size()) {
			return new View(mContext);
		}

		ListViewCard card = group.get(position);
		return getInternalView(convertView, card);

	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		Log.d(TAG, "getSectionHeaderView , section:" + section + " convertView:" + convertView);

		if (mData == null || section >= mData.size()) {
			Log.e(TAG, "getSectionHeaderView mData == null or section >= mData.size()) " + section);
			return null;
		}

		List<ListViewCard> group = mData.get(section);
		if (group == null || group.size() <= 0) {
			return null;
		}
		// The header view is rendered from the section's first card, which also still counts as an
		// item through getCountForSection.
		ListViewCard headCard = group.get(HEAD_NUM);
		return getInternalView(convertView, headCard);
	}

	/**
	 * Builds a TipHeadCard sharing the given card's model and copying its scene description,
	 * colour and expiration fields; returns null for a null card.
	 */
	ListViewCard createHeadCard(ListViewCard card) {
		Log.d(TAG, "createHeadCard");

		if (card == null) {
			return null;
		}

		LifeMsgModel model = card.getMsgModel();
		TipHeadCard headCard = new TipHeadCard(mContext, null, model);

		if (card.getMsgModel() != null) {
			headCard.setSceneDesc(card.getMsgModel().getSceneDesc());
			headCard.setColor(card.getMsgModel().getColor());
			headCard.setSceneDescExpiration(card.getMsgModel().getSceneDescExpiration());
			headCard.setExpirationTime(card.getMsgModel().getExpirationTime());
		}
		return headCard;
	}

	private String getSectionColor(int pos) {
		Log.d(TAG, "getSectionColor section : " + pos);

		String sColor = null;

		if (mData == null || pos >= mData.size() || pos < 0) {
			Log.e(TAG, "getSectionColor para error");
			return sColor;
		}

		ArrayList<ListViewCard> cards = mData.get(pos);
		if (cards == null || cards.isEmpty()) {
			return null;
		}

		ListViewCard card = cards.get(0);
		if (card == null || card.getMsgModel() == null) {
			return null;
		}

		// The section colour is the colour string on the model of the section's first card; it may
		// be null, which setColor turns into the default header colour.
		sColor = card.getMsgModel().getColor();

		return sColor;
	}

	private View getInternalView(View convertView, ListViewCard card) {
		Log.d(TAG, "getInternalView , card:" + card);
		if (card == null) {
			Log.e(TAG, "getInternalView card == null");
			return new View(mContext);
		}

		if (card.getMsgModel() == null) {
			Log.e(TAG, "getInternalView card.getMsgModel() == null card" + card);
			return new View(mContext);
		}

		Log.d(TAG, "getInternalView dataId" + card.getMsgModel().getDataId());
		// A recycled convertView is reused as is; a new view is requested from the card only when
		// none is given. In both cases applyTo then binds the card's data to it.
		View view = convertView;
		try {
			if (convertView == null) {
				view = card.getView(mContext);
				if (view == null) {
					Log.d(TAG, "convertView == null dataId" + card.getMsgModel().getDataId());
					return new View(mContext);
				}
			}
			card.applyTo(view);

			view.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			Log.e(TAG, "Exception", ex);
		}

		return view;
	}

	public List<ArrayList<ListViewCard>> getData() {
		return mData;
	}

	public ListViewCard getLastCard() {
		ListViewCard card = null;
		if (mData == null || mData.size() <= 0) {
			return card;
		}

		try {
			ArrayList<ListViewCard> cards = mData.get(mData.size() - 1);
			if (cards == null || cards.size() <= 0) {
				return null;
			}

			// The last card of the last section, or null when that section is empty.
			return cards.get(cards.size() - 1);
		} catch (Exception ex) {
			Log.e(TAG, "getLastCard", ex);
		}
		return card;
	}
	
	public void clear()
	{
		if (mData != null)
		{
			for (int i = 0; i < mData.size(); i++) 
			{
				ArrayList<ListViewCard> cards = mData.get(i);
				if (cards == null) 
				{
					continue;
				}
				for (int j = 0; j < cards.size(); ++j) 
				{
					if (cards.get(j) != null)
					{
						// Each card is released before the section lists are dropped, mirroring
						// what internalDeleteCard does on a single delete.
						cards.get(j).release();
						Log.d(TAG, "clear release card " + cards.get(j));
					}					
				}
			}
			mData.clear();
		}
		if (mViewTypes != null)
		{
			// View type numbers restart from 0 for the next card classes added. No dataChange is
			// issued here.
			mViewTypes.clear();
		}
	}

	public void setColor(LinearLayout group, LifeMsgModel model) {
		if (group == null || model == null) {
			return;
		}
		try {
			if (model.getColor() == null) {
				group.setBackgroundResource(R.color.app_header_bg);
			} else {
				// Color.parseColor throws IllegalArgumentException for an unparseable string; the
				// catch logs it and leaves the background unchanged.
				group.setBackgroundColor(Color.parseColor(model.getColor()));
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
	}

	/**
	 * Colours the layout from the header card of section pos, falling back to the app header
	 * colour when the section, its first card or its colour is missing.
	 */
	public void setColor(LinearLayout layout, int pos) {
		if (layout == null) {
			return;
		}

		try {
			String color = getSectionColor(pos);
			if (color == null) {
				layout.setBackgroundResource(R.color.app_header_bg);
			} else {
				layout.setBackgroundColor(Color.parseColor(color));
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
	}
	
	public int getCardPos(int section, ListViewCard card)
	{
		Log.d(TAG, "getCardPos section " + section + " card " + card);
		
		int pos = -1;
		
		if(card == null || section < 0) {
			return pos;
		}
		
		if (mData == null || mData.size() <= section)
		{
			Log.d(TAG, " getCardPos fail");
			return pos;
		}
		
		ArrayList<ListViewCard> cards = mData.get(section);
		if (cards != null) {
			for (int i = 0; i < cards.size(); ++i) {
				// Matched by identity, giving the index inside the section, or -1 when absent.
				if (cards.get(i) == card) {
					pos = i;
					Log.d(TAG, "getCardPos success pos " + pos);
					return pos;
				}
			}
		}

		Log.d(TAG, " getCardPos fail");
		return pos;
	}
	
	public void checkValid()
	{
		Log.d(TAG, "checkValid :");

		if (mData == null) {
			return;
		}

		for (int i = 0; i < mData.size(); i++) {
			ArrayList<ListViewCard> cards = mData.get(i);
			if (cards == null) {
				continue;
			}

			for (int j = 0; j < cards.size(); ++j) {
					
				if (cards.get(j) != null)
				{
					// Each card checks its own validity; the adapter then calls dataChange, though
					// it removes nothing itself.
					cards.get(j).checkValid();
				}
				
			}
		}
		dataChange();
	}

}
