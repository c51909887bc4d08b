/*
 * Manages local stock subscriptions and reports each change remotely by sending the locally stored
 * app "cat_stock_0000" with operation code 3. The local change is made first, and the remote call
 * happens only if it succeeded. Each method returns the remote result, so false can mean either
 * step failed.
 */
package com.yunos.lifecard.model.logic;

import android.content.Context;

import com.yunos.lifecard.http.HsfServiceApp;
import com.yunos.lifecard.model.bean.StockSub;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;

import java.util.List;

/**
 * 股市资金业务逻辑类。
 */

public final class StockLogic {
    public static final int STOCK_MAX = 10;
    private static StockLogic mInstance = new StockLogic();


    private StockLogic() {
    }

    public static StockLogic instance() {
        return mInstance;
    }


    public boolean unsubStock(Context context, StockSub sub) {
        boolean result = false;
        if (IDAppDao.deleteStock(context, sub)) {
            ServiceAppModel app = IDAppDao.getServiceApp(context, "cat_stock_0000");
            result = HsfServiceApp.instance().operServiceApp(context, 3, app);
        }
        return result;
    }

    public boolean subStock(Context context, StockSub... sub) {
        boolean result = false;
        if (IDAppDao.addStock(context, sub)) {
            ServiceAppModel appNew = IDAppDao.getServiceApp(context, "cat_stock_0000");
            result = HsfServiceApp.instance().operServiceApp(context, 3, appNew);
        }
        return result;
    }

    /**
     * True once the stored subscriptions reach STOCK_MAX (10) or more. A null list counts as under
     * the limit.
     */
    public boolean exceedLimit(Context context) {
        List<StockSub> list = IDAppDao.getStockSubList(context);
        if (list != null && list.size() >= STOCK_MAX) {
            return true;
        }
        return false;
    }
}
