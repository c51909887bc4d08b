/*
 * Shows a hint card whose message area is drawn by a PluginCard. The plugin view goes into the
 * cardMessages container after the base binding, and model updates go to the plugin before the
 * base class. The settings button opens the context menu, and single taps with a "jump_to_mycard"
 * or "refresh" tag open the card or refresh it.
 */
package com.yunos.lifecard.now.hintcards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.plugin.PluginCard;
import com.yunos.lifecard.utils.Log;

public class HintPluginCard extends HintBase implements View.OnClickListener { 
    private static final String TAG = HintPluginCard.class.getSimpleName();
    private PluginCard pluginCard = null;

    public HintPluginCard(Context context, String cardid,
            String serviceid, LifeMsgModel data) {
        super(context, cardid, data);
        // The PluginCard receives this card, so it can call back into the hint card.
        pluginCard = new PluginCard(context, data, this);
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);
        // The plugin draws into the cardMessages group of the layout the base class has just
        // bound.
        pluginCard.applyTo((ViewGroup) convertView.findViewById(R.id.cardMessages));
    }
    
    @Override
    public void resetData(LifeMsgModel object) {
    	// The plugin gets the new model before the base class resets its own data.
    	pluginCard.resetData(object);
    	super.resetData(object);
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_plugin_big;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.hint_setting_btn:
            doClickSetting(view);
            break;
            
        default:
            Log.d(TAG, "Unimplemented view id: " + view.getId());
            break;
        }
    }

    private void doClickSetting(View view) {
        Log.d(TAG, "doClickSetting...");
        popupHintContextMenu(view);
    }
    
    /**
     * Tags of any other type, and a null tag, are ignored. It returns false in every case.
     */
    @Override
	public boolean handleSingleTapUp(OnTouchTag tag) {
		if (tag != null) {
			if ("jump_to_mycard".equals(tag.type)) {
				doClickOpTitle(null);
			} else if ("refresh".equals(tag.type)) {
				doRefresh();
			}
		}
		return false;
	}
}
