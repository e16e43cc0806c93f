/*
 * Operations on the signed-in user and the people linked to them: reading and updating the
 * profile, paging the list, editing a remark, removing, deleting, blocking or unfollowing a user,
 * and reading the user's ability record. Each call is asynchronous and reports through its
 * callback.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserAbility;

import java.util.Map;

public interface IUserController {

    /**
     * Refreshes the stored signed-in user; callback may be null.
     */
    void getUserInfo(RequestDataCallback<User> callback);

    void updateUserInfo(Map<String, String> params, RequestDataCallback<User> callback);

    /**
     * The signed-in user's care persons; previous is the last page, if any.
     */
    void getUserList(UserListP previous, RequestDataCallback<UserListP> callback);

    void updateRemark(String userId, String remark, RequestDataCallback<BaseProtocol> callback);

    void removeUser(String userId, RequestDataCallback<BaseProtocol> callback);

    void deleteUser(String userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * Note the order: reason comes before userId, unlike the other calls.
     */
    void blockUser(String reason, String userId, RequestDataCallback<BaseProtocol> callback);

    void unfollowUser(String userId, String from, RequestDataCallback<BaseProtocol> callback);

    void getUserAbility(RequestDataCallback<UserAbility> callback);
}
