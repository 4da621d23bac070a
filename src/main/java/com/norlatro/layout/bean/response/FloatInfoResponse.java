/*
 * Groups the float window's settings in a nested FloatBaseSettingInfo and keeps the float ball's
 * other entries in a list. Each getter returns the live object, so changes made through it change
 * this response.
 */
package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.AccountSettingItem;
import com.norlatro.layout.bean.CoinRechargeItem;
import com.norlatro.layout.bean.FloatItemInfo;

import java.util.ArrayList;

/**
 * What the float window shows after login: its colours, the personal centre's function buttons,
 * the coin recharge items and the float ball's other entries.
 */
public class FloatInfoResponse {
    /**
     * Both fields are initialised here, so a new instance gives an empty settings object and an
     * empty list instead of null.
     */
    private FloatBaseSettingInfo floatBaseSettingInfo = new FloatBaseSettingInfo();
    private ArrayList<FloatItemInfo> floatBallAnother = new ArrayList<>();

    public static class FloatBaseSettingInfo {
        private String topic_color;
        private String topic_font_color;
        /**
         * The two lists start empty; the colour strings stay null until set.
         */
        private ArrayList<AccountSettingItem> account_setting = new ArrayList<>();
        private ArrayList<CoinRechargeItem> coin_recharge = new ArrayList<>();

        public String getTopic_color() {
            return topic_color;
        }

        public String getTopic_font_color() {
            return topic_font_color;
        }

        public ArrayList<AccountSettingItem> getAccount_setting() {
            return account_setting;
        }

        public ArrayList<CoinRechargeItem> getCoin_recharge() {
            return coin_recharge;
        }
    }

    public FloatBaseSettingInfo getFloatBaseSettingInfo() {
        return floatBaseSettingInfo;
    }

    public ArrayList<FloatItemInfo> getFloatBallAnother() {
        return floatBallAnother;
    }
}
