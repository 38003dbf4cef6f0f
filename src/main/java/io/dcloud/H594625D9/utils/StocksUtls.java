/*
 * Reads warehouse stock entries from JSON into ChufangItem, DrugData or XufangItem objects. It
 * also answers simple questions about stock lists and warehouse name lists: whether any stock is
 * available, and whether, or which, names two lists share.
 */
package io.dcloud.H594625D9.utils;

import io.dcloud.H594625D9.di.http.model.StoreHouseBean;
import io.dcloud.H594625D9.presenter.data.ChufangItem;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.XufangItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StocksUtls {

    /**
     * Fields missing from an entry become 0 and empty text through optInt and optString, and null
     * entries are skipped. A missing or empty array, or a data object of any other type, leaves
     * the object's stocks unchanged.
     */
    public static void setStocksJson(JSONObject object, Object data) {
        JSONArray jsonArray = object.optJSONArray(StoreHouseBean.key_stocks);
        if (jsonArray == null) {
            return;
        }
        if (jsonArray.length() > 0) {
            List<StoreHouseBean> stocks = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                StoreHouseBean storeHouseBean = new StoreHouseBean();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    storeHouseBean.setAvailableQty(jsonObject.optInt(StoreHouseBean.key_availableQty));
                    storeHouseBean.setWarehouseName(jsonObject.optString(StoreHouseBean.key_warehouseName));
                    stocks.add(storeHouseBean);
                }
            }
            if (data instanceof ChufangItem) {
                ((ChufangItem) data).setStocks(stocks);
            } else if (data instanceof DrugData) {
                ((DrugData) data).setStocks(stocks);
            } else if (data instanceof XufangItem) {
                ((XufangItem) data).setStocks(stocks);
            }
        }
    }


    /**
     * Returns true unless some entry has a quantity above 0: quantities [0, 3] give false, while
     * [0, 0] or an empty list give true.
     */
    public static boolean isEmptyStock(List<StoreHouseBean> stocks) {
        if (!ListUtils.isEmpty(stocks)) {
            for (StoreHouseBean houseBean : stocks) {
                if (houseBean.getAvailableQty() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断两组库存名中是否有相同项，任一组为空时视为相同
     */
    public static boolean isHasSameStore(List<String> one, List<String> two) {
        boolean isTrue = false;
        if (ListUtils.isEmpty(one) || ListUtils.isEmpty(two)) {
            return true;
        }
        for (int i = 0; i < one.size(); i++) {
            for (int j = 0; j < two.size(); j++) {
                if (one.get(i).equals(two.get(j))) {
                    isTrue = true;
                    // break leaves only the inner loop. The outer loop keeps scanning, but the
                    // result is already true.
                    break;
                }
            }
        }
        return isTrue;
    }


    /**
     * 获取相同库存名
     */
    public static List<String> getSameStore(List<String> one, List<String> two) {
        // There is no empty check here, so a null list throws. Each pair of equal names adds one
        // entry, in the order of one: one [A] and two [A, A] give [A, A].
        List<String> list = new ArrayList<>();
        for (int i = 0; i < one.size(); i++) {
            for (int j = 0; j < two.size(); j++) {
                if (one.get(i).equals(two.get(j))) {
                    list.add(one.get(i));
                }
            }
        }
        return list;
    }
}
