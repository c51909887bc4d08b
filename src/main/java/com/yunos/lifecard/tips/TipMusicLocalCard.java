/*
 * Music card for locally stored files. The constructor starts a FilelistManager, replaces the
 * tip's template with one built in code, registers its own player-broadcast receiver and sets its
 * own biz id. applyTo draws the base card, builds one TipPrimaryMusicField holding the manager's
 * music list at fieldBuffer slot 0, then calls resumeMusicState to show the player's current
 * state. release and deleteSelfAsyn unregister this class's receiver as well as the base one.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.cloudpass.sdk.enums.PassType;
import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.music.MusicHelper;
import com.yunos.lifecard.music.utils.FilelistManager;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryMusicField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TipMusicLocalCard extends TipMusicBaseCard {
    public final static String TAG = TipMusicLocalCard.class.getSimpleName();
    /**
     * Started in the constructor. Its music list is read each time the local field is created.
     */
    private FilelistManager     mMusicManager;
    /**
     * These private fields are separate from the base fields of the same names. Base methods keep
     * using their own receiver and biz id, so release and deleteSelfAsyn unregister this receiver
     * here.
     */
    private MusicPlayerActionReceiver mReceiver;
    private String mBizId;
    public TipMusicLocalCard(Context context, String appid,
            LifeMsgModel tip) {
        super(context, appid, tip);
        mMusicManager = new FilelistManager(context);
        mMusicManager.startRun();
        // fillLocalCML always returns a template with one primary field, so applyTo finds a
        // non-null template and parsePrimaryFields has something to draw.
        tip.setPassTpl(fillLocalCML());
        // 使用时初始化MusicHelper
        MusicHelper.getInstance();
        
      //注册receiver
        mReceiver = new MusicPlayerActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yunos.lifecard.PLAYERCOMPLETION");
        context.registerReceiver(mReceiver, filter);
        
        // Same fallback as the base resetData: the data id is used when the model's biz id is
        // empty.
        mBizId=tip.getBizId();
        if (StringUtils.isEmpty(mBizId)) {
            mBizId=mDataid;
        }
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        Log.d(TAG, "applyTo dataid:" + getmDataid());
        super.applyTo(convertView);

        mPassTpl = tip.getPassTpl();
        Log.d(TAG, "applyTo mPassTpl:" + GsonUtil.toJson(mPassTpl));
        if (mPassTpl == null) {
            throw new Exception("mPassTpl is null.");
        }
        EVoucherInfoModel evoucherInfo = mPassTpl
                .getEvoucherInfo();

        parseData(convertView, evoucherInfo);
        // Called after the fields are built, since it walks fieldBuffer.
        resumeMusicState();
    }
    
    
    
    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_music_big;
    }

    private void parseData(View convertView, EVoucherInfoModel evoucherInfo)
            throws Exception {
        parseEInfo(convertView, evoucherInfo);
        /* Start of Service row */
        parseOperationFields(convertView.findViewById(R.id.op_area),
                evoucherInfo.getOperation(),null);
        /* End of Service row */
        View moreView = convertView.findViewById(R.id.more);
        if(moreView!=null){
            moreView.setVisibility(View.GONE);
        }
    }

    private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo)
            throws Exception {
        // Emptied before rebuilding, so the buffer holds only the field created in this pass.
        fieldBuffer.clear();
        parseTitle(convertView, evoucherInfo, mPassTpl.getStyle());
        EInfoModel einfo = evoucherInfo.getEinfo();
        parsePrimaryFields(convertView, einfo.getPrimaryFields());
    }

    private void parsePrimaryFields(View convertView,
            List<EInfoUnitModel> primaryFields) {
        // The primary field models' content is not read; a non-empty list only allows the single
        // local field to be drawn.
        if (primaryFields != null && !primaryFields.isEmpty()) {
            ViewGroup pFieldsView = (ViewGroup) convertView
                    .findViewById(R.id.primary_fields);
            pFieldsView.removeAllViews();
            parseLocalMusicFields(pFieldsView);
        }
    }

    /**
     * The new field goes into fieldBuffer slot 0, the index used by the base tap and broadcast
     * lookups. Its view is attached only when it has no parent, so it is not added twice. If
     * applyTo fails, the method returns null but the field stays in the buffer.
     */
    private TipPrimaryMusicField parseLocalMusicFields(ViewGroup convertView) {
        TipPrimaryMusicField field = null;
        int bufferSize = fieldBuffer.size();
        if (bufferSize > 0) {
            // 使用已经存在的Field
            field = fieldBuffer.get(0);
        } else {
            // 新任务，生成Field放入缓存池
            // 填充假数据
            EInfoUnitModel unitModel = new EInfoUnitModel();
            unitModel.setIcon("content://com.yunos.lifecard/drawable/ic_service_tiantiandongting.png");
            unitModel.setLabel("本地音乐");
            HashMap<String, Object> more =new HashMap<String, Object>();
            more.put("musicList", mMusicManager.getMusicList());
            more.put("local", "y");
            unitModel.setMore(more);
            field = new TipPrimaryMusicField(mContext, this,
                    unitModel, getPosition("p_", 0), 0);
            fieldBuffer.add(field);
        }
        View fieldView = field.getView();
        if (fieldView.getParent() == null) {
            convertView.addView(fieldView);
        }
        try {
            field.applyTo(fieldView);
        } catch (Exception e) {
            Log.e(TAG, "parseLocalField", e);
            field = null;
        }
        return field;
    }

    

    @Override
    public void doItemMoreClick() {

    }

    @Override
    public void release() {
        super.release();
        unregisterLocalReceiver();
    }

    @Override
    public void deleteSelfAsyn() {
        unregisterLocalReceiver();
        super.deleteSelfAsyn();
    }

    private void unregisterLocalReceiver() {
        // Cleared after unregistering, so release and deleteSelfAsyn together unregister it once.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Builds a general-type template with only a logo text and one labelled primary field, which
     * is enough for parseEInfo and parsePrimaryFields.
     */
    private CloudCardModel fillLocalCML() {
        EVoucherInfoModel evoucherInfo = new EVoucherInfoModel();
        evoucherInfo.setType(PassType.general);

        EInfoModel einfo = new EInfoModel();
        einfo.setLogoText("音乐");

        List<EInfoUnitModel> primaryFields = new ArrayList<EInfoUnitModel>();
        EInfoUnitModel primary = new EInfoUnitModel();
        primary.setLabel("本地音乐");
        primaryFields.add(primary);

        einfo.setPrimaryFields(primaryFields);
        evoucherInfo.setEinfo(einfo);

        CloudCardModel tpl = new CloudCardModel();
        tpl.setEvoucherInfo(evoucherInfo);
        return tpl;
    }

}
