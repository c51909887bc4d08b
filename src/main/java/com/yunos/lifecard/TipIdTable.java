/*
 * Static lookup from numeric tip ids to tip name strings, filled once by an instance initializer
 * in an anonymous HashMap subclass.
 */
package com.yunos.lifecard;

import java.util.HashMap;

public class TipIdTable {

	public static HashMap<Integer, String> tipMap = new HashMap<Integer, String>() {
		{
			put(5, "Tip_huxiu");
			put(1, "Tip_news");
			put(4, "Tip_movie");
			put(2, "Tip_weather");
			put(6, "Tip_operate");
			put(7, "Tip_food");
			put(8, "Tip_tuangou");
			put(9, "Tip_juhuasuan");
			put(11, "Tip_flipboard");
			put(12, "Tip_xiami");
			//template a
			put(2001, "Tip_template_a");
		}
	};

}
