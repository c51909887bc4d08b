/*
 * Copies every row of a source cursor into a private CursorWindow and adds two computed columns: a
 * short summary parsed from the row's JSON content and a drawable content URI for its logo. Two
 * more constructors build small cursors from one value or from a map. Reads are served from that
 * window, which checkPosition attaches on first access and close releases.
 */
package com.yunos.lifecard.provider.wrapper;

import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;

import com.yunos.lifecard.R;
import com.yunos.lifecard.TicketCard;
import com.yunos.lifecard.TrainCard;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CursorWrapper extends AbstractWindowedCursor {
	private static final String TAG = CursorWrapper.class.getSimpleName();
	/**
	 * Owned by this cursor for its whole life: every constructor fills it, setWindow always
	 * installs it, and close releases it after the superclass has closed.
	 */
	private CursorWindow window = new CursorWindow("lifecardwindow");
	/**
	 * Stays null when the source cursor is null, leaving a cursor with no columns and no rows.
	 */
	private String[] names = null; // column name array
	private static final String KEYGUARD_SUMMARY = "summary";
	private static final String LOGO_URI = "logouri";
	public static final String RES_DRAWABLE_URI_PREFIX = "content://com.yunos.lifecard/res/drawable/";
	public static final String CARD_IMG_PREFIX = "content://com.yunos.lifecard/cardimg/";
	public CursorWrapper(Cursor cursor) {
		if(cursor == null)
			return;
		
		String[] curNames = cursor.getColumnNames();
		int length = curNames.length;
		//add summary,logourl column
		names = new String[length + 2];
		for(int i = 0; i < length; i++) {
			names[i] = curNames[i];
		}
		int summary_index = length;
		names[summary_index] = KEYGUARD_SUMMARY;
		int logouri_index  = length + 1;
		names[logouri_index] = LOGO_URI;
		window.setNumColumns(length + 2);
		
		int rowNum = cursor.getCount();
		if(rowNum == 0) {
			Log.d(TAG, "cursor count is 0");
			return;
		}
		// Column types are sampled from the first row only and reused for every later row.
		int[] types = new int[length];
		cursor.moveToFirst();
		int i;
		for(i = 0; i < length; i++)
			types[i] = cursor.getType(i);
		// Steps back before the first row so the moveToNext loop below starts on row 0 instead of
		// skipping it.
		cursor.moveToPrevious();
		
		// These indices come from LifeCardField, not from getColumnIndex, so the source cursor's
		// columns must be in LifeCardField order.
		int card_id_index = LifeCardField.card_id.index();
		int type_index = LifeCardField.type.index();
		int service_id_index = LifeCardField.service_id.index();
		int content_index = LifeCardField.content.index();
		int logo_index = LifeCardField.logourl.index();
		int title_index = LifeCardField.title.index();
		
		String cardId = null;
		String logo = null;
		String content_str = null;
		String serviceId = null;
		String type = null;
		int row = 0;
		while(cursor.moveToNext()) {

			// If the window cannot take another row, copying stops; rows already copied stay
			// readable.
			if(!window.allocRow()){
				Log.e(TAG, "window alloc row failed");
				return;
			}
			String summary = null;
			for(i = 0; i < length; i++) {
				try {
					// Null cells are not written, so they read back as null.
					if(cursor.isNull(i))
						continue;
					switch(types[i]) {
					case Cursor.FIELD_TYPE_INTEGER:
						window.putLong(cursor.getLong(i), row, i);
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						window.putDouble(cursor.getDouble(i), row, i);
						break;
					case Cursor.FIELD_TYPE_BLOB:
						window.putBlob(cursor.getBlob(i), row, i);
						break;
					default:
						String item = cursor.getString(i);
						if(item != null)
							window.putString(item, row, i);
						break;
					}
				} catch(Exception e) {
					Log.e(TAG,"exception",e);
				}
			}
			
			type = cursor.getString(type_index);
			serviceId = cursor.getString(service_id_index);
			content_str = cursor.getString(content_index);
			
			// JSONObject.getString throws when a key is missing, and that exception is caught
			// silently, so the row simply gets no summary; its logo URI is still computed below.
			try {
				if(content_str != null) {
					JSONObject js = new JSONObject(content_str);
					// The same two service ids that getLogoUri maps to the flight-ticket drawable;
					// for them the title column is overwritten with TicketCard's title when it is
					// not blank.
					if(serviceId != null &&(serviceId.equals("CZZED84DDKJMETQIOCHR") || serviceId.equals("CWQB09GSPPMF4PC0QR94"))) {
						summary = js.getString("flightNO");
						String title_info = TicketCard.getTitleInfo(js);
						if(title_info != null && !title_info.trim().isEmpty())
							window.putString(title_info, row, title_index);
					} else if(type != null) {
						if(type.equals("11")) {
							summary = js.getString("cinemaName");
						} else if (type.equals("19")) {
							summary = js.getString("num");
							String title_info = TrainCard.getTitleInfo(js);
							if(!StringUtils.isEmpty(title_info))
								window.putString(title_info, row, title_index);
						} else if(type.equals("14")) {
							// Example: a money value of "12.5" parses to 12.5, formats as "12.50"
							// and becomes the summary "¥ 12.50"; text that does not parse leaves
							// the summary null.
							String costTmp = js.getString("money");
				        	if(costTmp != null) {
				        		float cost = Float.parseFloat(String.valueOf(costTmp));
						        DecimalFormat fnum = new DecimalFormat("##0.00");
						        String dd = fnum.format(cost);
						        summary = "\u00a5 " + dd;
				        	}
						}
					}
				}
			} catch (JSONException e) {
			} catch (NumberFormatException e) {
			}
			if(summary != null)
				window.putString(summary, row, summary_index);
			
			cardId = cursor.getString(card_id_index);
			logo = cursor.getString(logo_index);
			String logoUri = getLogoUri(cardId, logo, serviceId, type);
			if(logoUri != null)
				window.putString(logoUri, row, logouri_index);
			
			row++;
		}
	}
	
	/**
	 * Builds a cursor with one row and one column holding value; a null value leaves the cell
	 * empty.
	 */
	public CursorWrapper(String column, String value) {
		names = new String[1];
		window.setNumColumns(1);
		window.allocRow();
		if(value != null)
			window.putString(value, 0, 0);
		names[0] = column;
	}

	/**
	 * Builds a two-column key/value cursor with one row per map entry, in the key set's iteration
	 * order.
	 */
	public CursorWrapper(Map<String, ?> map) {
		Set<String> keys = map.keySet();
		names = new String[2];
		window.setNumColumns(2);
		names[0] = "key";//column name
		names[1] = "value";//column value
		String key = null;
		String value = null;
		int row = 0;
		for(Iterator<String> it = keys.iterator(); it.hasNext();) {
			if(window.allocRow()){
				key = it.next();
				// String.valueOf turns a null map value into the text "null", so that is what the
				// value cell holds.
				value = String.valueOf(map.get(key));
				Log.d(TAG, "CursorWrapper key:" + key + ", value:" + value);
				if(key != null) 
					window.putString(key, row, 0);
				if(value != null)
					window.putString(value, row, 1);
			}
			row++;
		}
	}
	
	/**
	 * A matching serviceId takes priority over type, and anything unmatched falls back to the
	 * service-center drawable, so the result is never null. The URI is the prefix followed by the
	 * integer resource id.
	 */
	private String getLogoUri(String cardId, String logo, String serviceId, String type) {
		Log.d(TAG, "logo:" + logo + ", serviceId:" + serviceId);
		if(serviceId != null) {
			if(serviceId.equals("CXA8B16D6GRJFQ3H2IEK")) {
				return RES_DRAWABLE_URI_PREFIX + R.drawable.dianying;
			} else if(serviceId.equals("gewala_s_00001")) {
				return RES_DRAWABLE_URI_PREFIX + R.drawable.ic_allservices_film_gewala;
			} else if(serviceId.equals("CZZED84DDKJMETQIOCHR") || serviceId.equals("CWQB09GSPPMF4PC0QR94")) {
				return RES_DRAWABLE_URI_PREFIX + R.drawable.ic_mycard_flightticket;
			}
		}
		
		if(type != null) {
			if(type.equals("19")) {
				return RES_DRAWABLE_URI_PREFIX + R.drawable.ic_mycard_traintickets;
			} else if(type.equals("14")) {
				return RES_DRAWABLE_URI_PREFIX + R.drawable.ic_mycard_taodiandian;
			}
		}
		return RES_DRAWABLE_URI_PREFIX + R.drawable.servicecenter;
	}
	
	@Override
	public String[] getColumnNames() {
		return names;
	}
	
	@Override
	public int getCount() {
		return window.getNumRows();
	}
	
	@Override
	public void setWindow(CursorWindow w) {
		super.setWindow(window);
	}
	
	@Override
	protected void checkPosition() {
		if(mWindow == null && window != null)
			this.setWindow(window);
		super.checkPosition();
	}
	
	@Override
	public void close() {
		super.close();
		window.close();
	}
}
