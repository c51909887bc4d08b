/*
 * Card whose body is drawn entirely by a plugin. It wraps a PluginCard and passes itself as the
 * card object, so the plugin side can delete it or route taps to it. It forwards data resets, view
 * binding, resume and pause to the PluginCard.
 */
package com.yunos.lifecard.plugin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.SystemCardSyncBase;

public class SystemCardPlugin extends SystemCardSyncBase implements View.OnClickListener {
	public static final String TAG = SystemCardPlugin.class.getSimpleName();
	private PluginCard pluginCard;

	public SystemCardPlugin(Context context, String cardId, String serviceId, LifeMsgModel data) {
		super(context, cardId, serviceId, data);

		pluginCard = new PluginCard(context, data, this);
	}

	@Override
	public void resetData(LifeMsgModel object) {
		// The plugin gets the new data before the base class handles it.
		pluginCard.resetData(object);
		super.resetData(object);
	}

	@Override
	public void applyTo(View convertView) throws Exception {
		// convertView must be a ViewGroup. The plugin's view replaces all of its children
		// asynchronously.
		pluginCard.applyTo((ViewGroup) convertView);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.system_plugin_big;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		pluginCard.onResume();
	}

	@Override
	public void onPause() {
		pluginCard.onPause();
	}
}
