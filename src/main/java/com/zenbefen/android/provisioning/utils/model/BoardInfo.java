package com.zenbefen.android.provisioning.utils.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a device in setup mode reports about itself (its board_info.json): board type, vendor,
 * firmware version, template id and MAC address.
 */
public class BoardInfo {

    public final String boardType;
    public final String vendor;
    public final String firmwareVersion;
    public final String templateId;
    public final String mac;

    public BoardInfo(String boardType, String vendor, String firmwareVersion,
                     String templateId, String mac) {
        this.boardType = boardType;
        this.vendor = vendor;
        this.firmwareVersion = firmwareVersion;
        this.templateId = templateId;
        this.mac = mac;
    }

    /**
     * Returns null for text that is not a JSON object. Missing keys give empty strings.
     */
    public static BoardInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            return new BoardInfo(o.optString("board"), o.optString("vendor"),
                    o.optString("fw"), o.optString("tmpl_id"), o.optString("mac"));
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean hasBoardType() {
        return !TextUtils.isEmpty(boardType);
    }
}
