/*
 * Holds one template record of eleven fields: IDs, name, type, server and client version numbers,
 * content, and server and local timestamps. It is filled from a JSON object keyed by TemplateField
 * names or from a database cursor row read at TemplateField column indices. toString flattens
 * every field into one line.
 */
package com.yunos.lifecard.cardmanager;

import android.database.Cursor;

import com.yunos.lifecard.storage.TemplateField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存模板解析下来的数据
 */
public class TemplateData {
	/**
	 * 模板id
	 */
    public String tpl_id;

    /**
     * 服务id
     */
    public String service_id;

    /**
     * 模板名称
     */
    public String name;

    /**
     * 模板类型
     */
    public String tpl_type;

    /**
     * 模板当前版本号
     */
    public int version;

    /**
     * 模板客户端版本号
     */
    public int client_version;

    /**
     * 模板当前版本内容
     */
    public String content;

    /**
     * 模板创建时间
     */
    public long gmt_create;

    /**
     * 模板修改时间
     */
    public long gmt_modify;
    
    /**
     * 本地模板创建时间
     */
    public long local_createtime;

    /**
     * 本地模板修改时间
     */
    public long local_modifydate;

	public TemplateData() {
	}
	
	/**
	 * Every key is required. getString, getInt and getLong throw JSONException when a key is
	 * missing or its value cannot be coerced, so one bad field rejects the whole template and the
	 * half-filled object is never returned. Numeric strings such as "3" still coerce for version.
	 */
	public TemplateData(JSONObject templateJson) throws JSONException {
        this.tpl_id = templateJson.getString(TemplateField.tpl_id.name());
        this.service_id = templateJson.getString(TemplateField.service_id.name());
        this.name = templateJson.getString(TemplateField.name.name());
        this.tpl_type = templateJson.getString(TemplateField.tpl_type.name());
        this.version = templateJson.getInt(TemplateField.version.name());
        this.client_version = templateJson.getInt(TemplateField.client_version.name());
        this.content = templateJson.getString(TemplateField.content.name());
        this.gmt_create = templateJson.getLong(TemplateField.gmt_create.name());
        this.gmt_modify = templateJson.getLong(TemplateField.gmt_modify.name());
        this.local_createtime = templateJson.getLong(TemplateField.local_createtime.name());
        this.local_modifydate = templateJson.getLong(TemplateField.local_modifydate.name());
	}
	
	/**
	 * Reads only the row the cursor already points at and never moves it, so the caller must
	 * position it first, for example with moveToFirst. A null cursor yields null rather than an
	 * empty TemplateData, so callers must null-check the result.
	 */
	public static TemplateData from(Cursor cursor) {
		TemplateData tplData = null;
		if (cursor != null) {
			// Fields not assigned below would keep Java defaults, null for strings and 0 for
			// numbers. All eleven are assigned here, so the result mirrors the row.
			tplData = new TemplateData();
			// Column positions come from TemplateField.index(), so they must match the order of
			// the query's projection or values land in the wrong fields.
			tplData.tpl_id = cursor.getString(TemplateField.tpl_id.index());
			tplData.service_id = cursor.getString(TemplateField.service_id.index());
			tplData.name = cursor.getString(TemplateField.name.index());
			tplData.tpl_type = cursor.getString(TemplateField.tpl_type.index());
			tplData.version = cursor.getInt(TemplateField.version.index());
			tplData.client_version = cursor.getInt(TemplateField.client_version.index());
			tplData.content = cursor.getString(TemplateField.content.index());
			tplData.gmt_create = cursor.getLong(TemplateField.gmt_create.index());
			tplData.gmt_modify = cursor.getLong(TemplateField.gmt_modify.index());
			tplData.local_createtime = cursor.getLong(TemplateField.local_createtime.index());
			tplData.local_modifydate = cursor.getLong(TemplateField.local_modifydate.index());
		}
		return tplData;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Produces comma-separated key:value pairs in field order, for example
		// "tpl_id:a,service_id:b,name:c,...". content is included in full, so the string can be
		// very long.
		sb.append("tpl_id:" + tpl_id)
		.append(",service_id:" + service_id)
		.append(",name:" + name)
		.append(",tpl_type:" + tpl_type)
		.append(",version:" + version)
		.append(",client_version:" + client_version)
		.append(",content:" + content)
		.append(",gmt_create:" + gmt_create)
		.append(",gmt_modify:" + gmt_modify)
		.append(",local_createtime:" + local_createtime)
		.append(",local_modifydate:" + local_modifydate);
		return sb.toString();
	}

    /**
     * The accessors only read or write the public fields, so direct field access and these methods
     * are interchangeable.
     */
    public String getTpl_id() {
		return tpl_id;
	}

	public void setTpl_id(String tpl_id) {
		this.tpl_id = tpl_id;
	}

	public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTpl_type() {
		return tpl_type;
	}

	public void setTpl_type(String tpl_type) {
		this.tpl_type = tpl_type;
	}

    public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

    public int getClient_version() {
        return client_version;
    }

    public void setClient_version(int client_version) {
        this.client_version = client_version;
    }

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getGmt_create() {
		return gmt_create;
	}

	public void setGmt_create(long gmt_create) {
		this.gmt_create = gmt_create;
	}

	public long getGmt_modify() {
		return gmt_modify;
	}

	public void setGmt_modify(long gmt_modify) {
		this.gmt_modify = gmt_modify;
	}

	public long getLocal_createtime() {
		return local_createtime;
	}

	public void setLocal_createtime(long local_createtime) {
		this.local_createtime = local_createtime;
	}

	public long getLocal_modifydate() {
		return local_modifydate;
	}

	public void setLocal_modifydate(long local_modifydate) {
		this.local_modifydate = local_modifydate;
	}

}
