/*
 * Holds one card record as plain public fields (ids, text, status and type codes,
 * millisecond-style Long timestamps, location, extension data and a signature), with a toString
 * that joins them into one "name:value" string for logging.
 */
package com.yunos.lifecard.model.bean;

public class Card {
	public String appkey;
	public String timestamp;
	public String token;
	public String card_id;
	public String title;
	public String content;
	public String biz_id;
	public Integer status;
	public Integer type;
	public String service_id;
	public Long occur_time;
	public Long gmt_expire;
	public Long gmt_create;
	public Long gmt_modify;
	public String location;
	public String biz_ext;
	public String logo_url;
	public String private_content;
	public String sign;

	@Override
	public String toString() {
		// Builds the string in field order; sign is the one field left out, and null fields print
		// as "null".
		return "appkey:" + appkey + ",timestamp:" + timestamp + ",token:" + token
				+ ",card_id:" + card_id + ",title:" + title
				+ ",content:" + content + ",biz_id:" + biz_id + ",status:"
				+ status + ",type:" + type + ",service_id:" + service_id + ",occur_time:"
				+ occur_time + ",gmt_expire:" + gmt_expire + ",gmt_create:"
				+ gmt_create + ",gmt_modify:" + gmt_modify + ",location:" + location
				+ ",biz_ext:" + biz_ext + ",logo_url:" + logo_url + ",private_content:" + private_content;
	}
}
