/*
 * Calls for shared server data: a blocking file upload that reads the whole file into memory and
 * posts it as the raw body, and asynchronous requests for the app menus and the coupons.
 */
package com.app.controller;

import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenuListP;
import com.app.model.protocol.CouponListP;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

public class CommonController {

    /**
     * Blocking: uploads the file and returns the URL that serves it, or null when it failed.
     */
    public String uploadFile(String filePath, String type) {
        try {
            String reply = HttpApi.send("POST", "/upload?type=" + type, Files.readAllBytes(Paths.get(filePath)));
            // A failed request, a reply without a url key, an unreadable file or invalid JSON all
            // end as null.
            return reply == null ? null : new JSONObject(reply).optString("url", null);
        } catch (Exception e) {
            return null;
        }
    }

    public void getAppMenus(RequestDataCallback<AppMenuListP> callback) {
        HttpApi.request("GET", "/menus", null, AppMenuListP.class, callback);
    }

    public void getCoupons(RequestDataCallback<CouponListP> callback) {
        HttpApi.request("GET", "/coupons", null, CouponListP.class, callback);
    }
}
