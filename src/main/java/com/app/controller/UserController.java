/*
 * Implements the user operations as HTTP calls through HttpApi: reads use GET with no body, and
 * most changes POST a JSON object whose user_id names the target plus one extra field where the
 * call needs it. Only getUserInfo acts on the reply itself, storing a successful user in
 * BaseRuntimeData before the caller's callback runs; the others pass the parsed reply, or null on
 * failure, straight to the callback on the main thread.
 */
package com.app.controller;

import com.app.model.BaseRuntimeData;
import com.app.model.net.HttpApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserAbility;

import java.util.HashMap;
import java.util.Map;

public class UserController implements IUserController {

    @Override
    public void getUserInfo(final RequestDataCallback<User> callback) {
        HttpApi.request("GET", "/user/info", null, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Only a successful reply replaces the stored user, so a failed refresh keeps the
                // current session and its token for later requests.
                if (user != null && user.isSuccess()) {
                    BaseRuntimeData.getInstance().setUser(user);
                }
                // The caller still receives a failed or null reply, and only after the store step,
                // so it already sees the updated runtime data.
                if (callback != null) {
                    callback.dataCallback(user);
                }
            }
        });
    }

    @Override
    public void updateUserInfo(Map<String, String> params, RequestDataCallback<User> callback) {
        // The caller's map is copied and then sent whole as the JSON body.
        HttpApi.request("POST", "/user/update", new HashMap<>(params), User.class, callback);
    }

    @Override
    public void getUserList(UserListP previous, RequestDataCallback<UserListP> callback) {
        HttpApi.request("GET", "/user/list", null, UserListP.class, callback);
    }

    @Override
    public void updateRemark(String userId, String remark, RequestDataCallback<BaseProtocol> callback) {
        Map<String, String> params = userParams(userId);
        params.put("remark", remark);
        HttpApi.request("POST", "/user/remark", params, BaseProtocol.class, callback);
    }

    @Override
    public void removeUser(String userId, RequestDataCallback<BaseProtocol> callback) {
        HttpApi.request("POST", "/user/remove", userParams(userId), BaseProtocol.class, callback);
    }

    @Override
    public void deleteUser(String userId, RequestDataCallback<BaseProtocol> callback) {
        HttpApi.request("POST", "/user/delete", userParams(userId), BaseProtocol.class, callback);
    }

    @Override
    public void blockUser(String reason, String userId, RequestDataCallback<BaseProtocol> callback) {
        Map<String, String> params = userParams(userId);
        params.put("reason", reason);
        HttpApi.request("POST", "/user/block", params, BaseProtocol.class, callback);
    }

    @Override
    public void unfollowUser(String userId, String from, RequestDataCallback<BaseProtocol> callback) {
        Map<String, String> params = userParams(userId);
        params.put("from", from);
        HttpApi.request("POST", "/user/unfollow", params, BaseProtocol.class, callback);
    }

    @Override
    public void getUserAbility(RequestDataCallback<UserAbility> callback) {
        HttpApi.request("GET", "/user/ability", null, UserAbility.class, callback);
    }

    /**
     * Returns a new mutable map on each call, so callers can add their extra key without affecting
     * other requests.
     */
    private Map<String, String> userParams(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        return params;
    }
}
