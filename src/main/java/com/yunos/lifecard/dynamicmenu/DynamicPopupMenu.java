/*
 * Shows a modal, white-backed popup listing the names of a menu's child entries, one row per
 * DynamicMenuTag, in list order. Because getData keeps that order, a clicked row position indexes
 * straight back into childList; the matching tag goes to DynamicMenuUtils.parseMenuOperation, then
 * the popup dismisses itself. Each tag's name is bound to the R.id.text view of the
 * menu_child_item layout through a SimpleAdapter.
 */
package com.yunos.lifecard.dynamicmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.SimpleAdapter;

import com.yunos.lifecard.R;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Popup list showing the child items of a dynamic menu
 */
public class DynamicPopupMenu extends ListPopupWindow {

    public static final String TAG = DynamicPopupMenu.class.getSimpleName();
    private static final String MENU_NAME = "name";

    public DynamicPopupMenu(final Context context, final List<DynamicMenuTag> childList) {
        super(context, null, 0, 0);

        //bulid adapter
        setAdapter(buildAdapter(context, childList));

        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is a valid index into childList because each adapter row was built
                // from the same list in the same order.
                DynamicMenuUtils.parseMenuOperation(context, childList.get(position));
                Log.d(TAG, "menu length:" + view.getWidth());

                // Dismisses after dispatching, so the popup closes even when the action fails, as
                // parseMenuOperation swallows its own errors.
                dismiss();
            }
        });

        setModal(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * bulid adapter
     */
    private MenuPopAdapter buildAdapter(Context context, List<DynamicMenuTag> list) {
        return new MenuPopAdapter(context, getData(list), R.layout.menu_child_item, new String[] {
                MENU_NAME
        }, new int[] {
                R.id.text
        });
    }


    /**
     * Adds no behavior beyond SimpleAdapter.
     */
    private class MenuPopAdapter extends SimpleAdapter {

        public MenuPopAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to) {
            super(context, data, resource, from, to);
        }
    }

    /**
     * fill child data
     */
    private List<? extends Map<String, ?>> getData(List<DynamicMenuTag> list) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();

        for(DynamicMenuTag tag : list) {
            Map<String, String> map = new HashMap<String, String>();
            Log.d(TAG, "getname:" + tag.getName());
            map.put(MENU_NAME, tag.getName());
            result.add(map);
        }

        return result;
    }
}
