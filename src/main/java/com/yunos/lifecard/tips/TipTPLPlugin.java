/*
 * Wraps a PluginCard that draws the tip's content into the cardMessages group of the
 * tip_plugin_big layout. Data, card type and release are each forwarded to the plugin alongside
 * the base class.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.plugin.PluginCard;

public class TipTPLPlugin extends TipBase {

    public static final String TAG = TipTPLPlugin.class.getSimpleName();

    private PluginCard pluginCard;

    public TipTPLPlugin(Context context, String cardid, LifeMsgModel tip) {
        super(context, cardid, tip);
        pluginCard = new PluginCard(context, tip, this);
        // Loads the tip into the plugin as soon as it exists.
        pluginCard.resetData(tip);
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);
        // Unlike the voucher cards, failures here are not caught and propagate to the caller.
        pluginCard.applyTo((ViewGroup) convertView.findViewById(R.id.cardMessages));
    }

    @Override
    public void setCardType(int cardType) {
        super.setCardType(cardType);
        pluginCard.setCardType(cardType);
    }

    @Override
    public void resetData(LifeMsgModel object) {
        // Guards calls made before the constructor has assigned pluginCard; the plugin is updated
        // before the base class.
        if (pluginCard != null) {
            pluginCard.resetData(object);
        }
        super.resetData(object);
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_plugin_big;
    }

    @Override
    public void doItemMoreClick() {
    }

    @Override
    public void release() {
        super.release();
        // The base class is released before the plugin.
        if (pluginCard != null) {
            pluginCard.release();
        }
    }
}
