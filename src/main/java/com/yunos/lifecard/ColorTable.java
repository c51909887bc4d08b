/*
 * A static, public, mutable map from card or service keys to "#RRGGBB" color strings, filled by an
 * instance initializer when the class loads. A lookup with an unknown key returns null, so callers
 * need their own default. Writing one key twice simply keeps the last value.
 */
package com.yunos.lifecard;

import java.util.HashMap;

public class ColorTable {
	
	public static HashMap<String,String> colorMap = new HashMap<String,String>(){
		{
			put("CWQB09GSPPMF4PC0QR94", "#0084D7");
			put("CZFCZT834XMYQPSSSBG8", "#A30400");
			put("CXA8B16D6GRJFQ3H2IEK", "#f00049");
			put("gewala_s_00001","#f00049");
			put("gewala_s_00001","#f00049");
			put("CWQB09HSM260NMO1LKXV", "#ffac00");
			put("CXREX7COWQ9P5BX3FNE1", "#fd7103");
			put("CWQB09HSVMDLHIRCUMNX", "#ff2d2d");
			put("CZB719HY8ASF6JO8CAMQ", "#0ec6d6");
			put("taodiandian_s_00001", "#e70000");
			put("jiazheng_s_00001", "#90ba38");
			put("taobao_dache_s_00001", "#2DB43B");
			put("smscard_s_0000", "#00be00");
			put("alipay_code", "#00a9f1");
			put("aliqin_s_0000", "#ffbd00");
			put("alicom_flow_s_000", "#586bf0");
			// Many tip and list keys map to white.
			put("tips", "#ffffff");
			put("SerList", "#ffffff");
			put("CZZED84DDKJMETQIOCHR", "#0084D7");

			put("Tip_huxiu", "#ffffff");
			put("Tip_news", "#b80707");
			put("Tip_movie", "#ff4014");
			put("Tip_sample", "#ffffff");
			put("Tip_weather", "#ffffff");
			put("Tip_operate", "#ffffff");
			put("Tip_food", "#ff5400");
			put("Tip_tuangou", "#fd8a07");
			put("Tip_auto", "#ffffff");
			put("Tip_juhuasuan", "#ffffff");
			put("Tip_flipboard", "#ffffff");
			put("Tip_xiami", "#ffffff");
			put("Tip_template_a", "#ffffff");
		}
	};
	
}
