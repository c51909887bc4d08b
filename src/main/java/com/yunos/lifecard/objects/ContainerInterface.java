/*
 * Generic contract for a container of card stacks of type T: counting, listing, insertion at head,
 * tail or index with an isNew flag, lookup and removal by service id, and app lifecycle hooks.
 */
package com.yunos.lifecard.objects;

import java.util.ArrayList;

public interface ContainerInterface<T> {

    // 当前卡片总数
    public int getCardsNum();

    public ArrayList<T> getCardStackList();

    public void addCardStackAtLast(T c, boolean isNew);

    public void addCardStackAtFirst(T c, boolean isNew);

    public void addCardStack(T c, int index, boolean isNew);

    public T findCardStackByID(String serviceid);

    public void deleteCardStack(T c);

    public void deleteCardStackByID(String serviceid, boolean history);

    public void deleteCardStackByID(String serviceid);

    public void onEnterApp();

    public void onExistApp();

    public void onTrimMemory();

}
