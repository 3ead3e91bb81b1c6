package com.netease.npsdk.common;

import android.app.Activity;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.utils.IUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** What the pay pages may ask the app for: the current order and the game. */
public class NPJSAPIManager {
    private static final NPJSAPIManager INSTANCE = new NPJSAPIManager();

    public static NPJSAPIManager getInstance() {
        return INSTANCE;
    }

    /** The named values as a JSON object; a name it does not know is left out. */
    public String getConfig(Activity activity, String names) {
        JSONObject config = new JSONObject();
        try {
            // Names are comma-separated and trimmed, so "orderId, totalFee" gives both keys. A
            // name given twice is written once.
            for (String name : names.split(",")) {
                switch (name.trim()) {
                    case "orderId": config.put("orderId", NomOrderInfo.getOrderId()); break;
                    case "productName": config.put("productName", NomOrderInfo.getProductName()); break;
                    case "totalFee": config.put("totalFee", NomOrderInfo.getTotalFee()); break;
                    case "currency": config.put("currency", NomOrderInfo.getCurrentcyType()); break;
                    case "appId": config.put("appId", IUtils.getMiddleAppid()); break;
                    default: break;
                }
            }
        } catch (JSONException e) {
            // One failing put discards every value, not just that one.
            return "{}";
        }
        return config.toString();
    }
}
