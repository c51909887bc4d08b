/*
 * Callback through which a ListViewCard's list position is asked and its deletion reported.
 */
package com.yunos.lifecard.objects;

public interface CardActionListner {
    public int onGetPos(ListViewCard card);

    public void onDelete(ListViewCard card);
}
