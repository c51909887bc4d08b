/*
 * Declares one callback that receives the data id of a consumed card.
 */
package com.yunos.lifecard.now;

public interface nowConsumeListener {
	void consumeCard(String dataId);
}
