/*
 * Card that shows how much device memory is in use. applyTo sets the header, starts
 * refreshPercent, and wires the more button and two zones to the base class listeners. The two
 * zones share a "service" tag, so tapping them runs doAction. refreshPercent reads
 * ActivityManager.MemoryInfo on a background executor and writes the percent and total megabytes
 * into the view on the UI thread. The static helpers compute the same figures synchronously.
 */
package com.yunos.lifecard.tips;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.widget.MoreView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SystemMemoryCard extends SystemCardSyncBase {
    /**
     * Same key strings as in SystemCardBase, whose own code uses its own copies.
     */
    public static final String CLEAR_TIME = "system_memory_card_clear_time";
    public static final String DELETE_TIME = "system_memory_card_delete_time";

    public static final String TAG = SystemMemoryCard.class.getSimpleName();
	private Executor mExecutor;

    public SystemMemoryCard(Context context, String cardid, String serviceid, LifeMsgModel obj) {
        super(context, cardid, serviceid, obj);
        mContent = obj;
        Log.d(TAG, "create " + this);
    }

    private LifeMsgModel mContent;
    

    @Override
    public void applyTo(final View convertView) throws Exception {
        Log.d(TAG, "apply to");

        TextView headerView = (TextView)convertView.findViewById(R.id.logoText);
        headerView.setText(gets(mContext, R.string.by_system_memory));

		refreshPercent(convertView);

        // The more button gets no tag, so onClick falls back to its id check and opens the ignore
        // menu.
        convertView.findViewById(R.id.more).setOnClickListener(this);
        
        ((MoreView)convertView.findViewById(R.id.more)).setWhite(true);
        
        OnTouchTag tag = new OnTouchTag();
        tag.type = "service";
        // text zone
        convertView.findViewById(R.id.text_zone).setOnClickListener(this);
        convertView.findViewById(R.id.text_zone).setTag(tag);
        // status action zone
        convertView.findViewById(R.id.status_action_zone).setOnTouchListener(this);
        convertView.findViewById(R.id.status_action_zone).setTag(tag);
    }
    
    @Override
    protected int getCardLayoutId() {
    	return R.layout.now_safe_card;
    }

	@Override
	protected String gets(Context context, int id) {
		return context.getResources().getString(id);
	}
	
	public static long getMemoryPercent(Context ctx) {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(memoryInfo);
        long available = memoryInfo.availMem;
        long total = memoryInfo.totalMem;
        Log.d(TAG, "total" + total + " available:" + available);
        long used = total - available;
        // Multiplying by 100d makes the division floating point. For example, total 4,000,000,000
        // and available 1,000,000,000 give used 3,000,000,000 and 75. Total 0 gives NaN, which
        // Math.round turns into 0.
        return Math.round((used * 100d) / total);
	}
	
	public void refreshPercent(final View convertView) {
    	Log.d(TAG, "refresh percent");
    	// Reads memory through the home context, not the view's context, and touches the views
    	// only in onPostExecute.
    	new AsyncTask<Void, Void, ActivityManager.MemoryInfo>() {

			@Override
			protected ActivityManager.MemoryInfo doInBackground(Void... params) {
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				ActivityManager am = (ActivityManager) 
						CardManager.getInstance().getHomeContext().
						getSystemService(Context.ACTIVITY_SERVICE);
				am.getMemoryInfo(memoryInfo);
				return memoryInfo;
			}
    		
			@Override
			protected void onPostExecute(ActivityManager.MemoryInfo result) {
				if (result != null) {
					try {
				        long available = result.availMem;
				        long total = result.totalMem;
				        // Bytes divided by 1024 twice gives megabytes, for example 4294967296
				        // gives 4096.
				        String newTotal = "" + (total / 1024 / 1024);
				        long used = total - available;
				        long percent = Math.round((used * 100d) / total);
				        String newPercent = "" + percent;
				        TextView percentView = (TextView) convertView.findViewById(R.id.percent);
				        percentView.setText(newPercent);
				        TextView memoryView = (TextView) convertView.findViewById(R.id.memory);
				        memoryView.setText(newTotal);
						Log.d(TAG, "refresh end");
					} catch (Exception e) {
						Log.e(TAG, "refreshPercent", e);
					}
				}
			}    		
    	}.executeOnExecutor(getExecutor(), new Void[0]);
    }
    
    private Executor getExecutor() {
    	// The pool is created on first use and then shared by every refresh of this card.
    	if (mExecutor == null) {
    		mExecutor = Executors.newCachedThreadPool();
    	}
    	return mExecutor; 
    }

    public static String getTotalMemory() {
    	ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) CardManager.getInstance().getHomeContext().getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(memoryInfo);
        long total = memoryInfo.totalMem;
		return "" + (total / 1024 / 1024);
    }

	/**
	 * Overloads rather than overrides the base resetData(LifeMsgModel). Calls with a model,
	 * including onResume's resetData(null), still reach the base version, and this one does
	 * nothing.
	 */
	public void resetData(JSONObject object) {
	}
}
