/*
 * Every page view implements this contract so MSearchPageManager can drive it: lifecycle calls,
 * page-in and page-out with the states involved, wiring through the setters, and back presses
 * whose result is passed back to the caller.
 */
package com.yunos.alimobilesearch.page;

import android.view.ContextMenu;
import android.view.View;

import com.yunos.alimobilesearch.MSearchTextInputCommonInterface;

public interface BasePage {
    void onResume();
    void onPause();
    void onDestroy();
    void onPageIn(MSearchPageManager.PageState fmLastState, Object data);
    void onPageOut(MSearchPageManager.PageState fmCurrentState);

    void setPageManagerObj(MSearchPageManager fmObj);
    void setSearchActionListener(MSearchTextInputCommonInterface listener);

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
    void onPowerKeyAction();
    void setData(Object data);
    boolean onBackPressed();
}
