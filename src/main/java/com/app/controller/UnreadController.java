/*
 * Asks the server's /unread endpoint with GET and no body, handing the parsed UnreadCount, or
 * null, to the callback on the main thread.
 */
package com.app.controller;

import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UnreadCount;

public class UnreadController implements IUnreadController {

    @Override
    public void getUnreadCount(RequestDataCallback<UnreadCount> callback) {
        HttpApi.request("GET", "/unread", null, UnreadCount.class, callback);
    }
}
