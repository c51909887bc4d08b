/*
 * Holds five picture resolution strings and one shared set containing all of them. The static
 * block fills the set once, when the class initializes, so callers can check a value with
 * resolutions.contains, for example resolutions.contains("60x60") is true.
 */
package com.yunos.lifeservice.hsf.model;

import java.util.HashSet;
import java.util.Set;

public class PicResolutionModel {
	public static final String RESOLUTION_THUMBNAIL = "136x164";
	public static final String RESOLUTION_LUNBO = "216x144";
	public static final String RESOLUTION_LOGO = "96x96";
	public static final String RESOLUTION_STRIP = "302x100";
	public static final String RESOLUTION_ICON = "60x60";
	public static Set<String> resolutions = new HashSet<String>();
	
	static{
		resolutions.add(RESOLUTION_ICON);
		resolutions.add(RESOLUTION_LOGO);
		resolutions.add(RESOLUTION_STRIP);
		resolutions.add(RESOLUTION_THUMBNAIL);
		resolutions.add(RESOLUTION_LUNBO);
		
	}
}
