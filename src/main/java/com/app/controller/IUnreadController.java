/*
 * Fetches the unread count asynchronously into a callback.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UnreadCount;

public interface IUnreadController {

    void getUnreadCount(RequestDataCallback<UnreadCount> callback);
}
