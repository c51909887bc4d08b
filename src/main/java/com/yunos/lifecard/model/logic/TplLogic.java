/*
 * Loads one template by first syncing it from the remote template list and then reading it from
 * TemplateDao. When the sync fails it returns null without reading local storage.
 */
package com.yunos.lifecard.model.logic;

import android.content.Context;

import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.cardmanager.TemplateData;
import com.yunos.lifecard.model.dao.TemplateDao;
import com.yunos.lifecard.service.task.SyncTemplateTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板业务逻辑类。
 *
 */
public final class TplLogic {
    private static String TAG = TplLogic.class.getSimpleName();
    private static TplLogic mInstance = new TplLogic();

    private TplLogic() {
    }

    public static TplLogic instance() {
        return mInstance;
    }

    public TemplateData getTpl(Context context, String tplid) {
        TemplateData tpl = null;
        List<String> tpllist = new ArrayList<String>();
        tpllist.add(tplid);
        if (SyncTemplateTask.syncTplList(context, tpllist)) {//模板列表
            tpl = TemplateDao.getTpl(context, tplid);
        } else {
            Log.d(TAG, "syncTplList fail, tplid:" + tplid);
        }
        return tpl;
    }

}
