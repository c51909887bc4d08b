/*
 * Builds a MatrixCursor with one column per IDCatField, in enum order, and one row per service app
 * returned by IDAppDao. Only the cat_id cell is filled, with the app's id; every other cell stays
 * null.
 */
package com.yunos.lifecard.provider.wrapper;

import android.content.Context;
import android.database.MatrixCursor;

import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.objects.LifeServiceAppModel;
import com.yunos.lifecard.storage.IDCatField;

import java.util.ArrayList;
import java.util.List;

public class IdCatCursorWrapper extends MatrixCursor{

	public IdCatCursorWrapper(String[] columnNames) {
		super(columnNames);
	}
	
	public static class Builder {
		
		public IdCatCursorWrapper create(Context context) {
			List<String> projections = new ArrayList<String>();
			for (IDCatField f : IDCatField.values()) {
				projections.add(f.name());
			}
			String[] columns = projections.toArray(new String[projections.size()]);
			IdCatCursorWrapper cursor = new IdCatCursorWrapper(columns);
			List<LifeServiceAppModel> apps = IDAppDao.getServiceApps(context);
			for (LifeServiceAppModel app : apps) {
				Object[] objects = new Object[columns.length];
				// The slot comes from IDCatField.index(), which must match the enum order used to
				// build the columns.
				objects[IDCatField.cat_id.index()] = app.getAppId();
				cursor.addRow(objects);
			}
			return cursor;
		}
		
	}

}
