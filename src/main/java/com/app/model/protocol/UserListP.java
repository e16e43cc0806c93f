/*
 * A server reply carrying a list of users and a recharge offer; setUsers lets a caller replace the
 * parsed list afterwards.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;

import java.util.List;

public class UserListP extends BaseProtocol {

    private List<User> users;
    private Recharge recharge;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public Recharge getRecharge() {
        return recharge;
    }
}
