/*
 * Declares the three render steps applied to a card view: head, primary and operation areas.
 */
package com.yunos.lifecard.now.hintcards;

import android.view.View;

public interface ICloudTPLRender {

    public void renderHeadFields(final View convertView);

    public void renderPrimaryFields(final View convertView);

    public void renderOperationFields(final View convertView);
}
