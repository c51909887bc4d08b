/*
 * Callback contract that hands a ServiceAppModel to one of three forwarding actions: app list,
 * settings or app.
 */
package com.yunos.lifecard.activity.app.listener;

import com.yunos.lifeservice.hsf.model.ServiceAppModel;

public interface ActForwardListner {
	public void forwardAppList(ServiceAppModel appModel);

	public void forwardAppSetting(ServiceAppModel appModel);

	public void forwardApp(ServiceAppModel appModel);
}
