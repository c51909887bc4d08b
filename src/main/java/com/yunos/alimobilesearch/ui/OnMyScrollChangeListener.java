package com.yunos.alimobilesearch.ui;

/**
 * @Description: The OnMyScrollListener interface let the UI to get the scroll different status,
 */
public interface OnMyScrollChangeListener {

	/**
	 * The scroll state
	 */
	enum ScrollState {
		/**
		 * Indicates that the view is Finished
		 */
		Finished
	}

	/**
	 * The scroll orientation
	 */
	enum ScrollOrientation {
		/**
		 * Indicates that the view is scrolling vertical
		 */
		ScrollVertical,
				/**
				 * Indicates that the view is scrolling horizental
				 */
		ScrollHorizental
	}

	/**
	 * Call back for a view scrolled
	 * @param scrollX the horizontal scroll value
	 * @param scrollY the vertical scroll value
	 * @param oldScrollX the old horizontal value
	 * @param oldScrollY the old vertical value
	 */
	void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

	/**
	 * Call back for a view scroll status changed
	 * @param scrollState the scroll state, Finished
	 * @param scrollOrientation the scroll orientation, vertical or horizental
	 */
	void onScrollStateChanged(ScrollState scrollState, ScrollOrientation scrollOrientation);
}
