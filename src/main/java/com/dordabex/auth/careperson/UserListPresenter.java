/*
 * Keeps the list of users shown on this screen and runs the per-row actions on it: editing a
 * remark, removing, deleting, blocking and unfollowing. The current user sits at slot 0, ahead of
 * the users the server returns. Each action looks up a row by position, sends a request through
 * the user controller and, in the reply callback, updates the shared users list and tells
 * UserListView what to redraw. Blocking and reloadUsers refetch the whole list through one shared
 * callback that rebuilds the list from the reply. The presenter also fetches the unread count and
 * forwards the sizes of changed "chat" and "coupon" sets to the view until onDestroy unregisters
 * it.
 */
package com.dordabex.auth.careperson;

import android.text.TextUtils;

import com.app.controller.ControllerFactory;
import com.app.controller.IUnreadController;
import com.app.controller.IUserController;
import com.app.iview.IView;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.UnreadCount;
import com.app.model.protocol.bean.User;
import com.app.notify.NotifyListener;
import com.app.notify.NotifyManager;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class UserListPresenter extends BasePresenter implements NotifyListener {
    
    private UserListView view;
    /**
     * Request object passed to getUserList; after a successful reload it is replaced by the server
     * reply, so the next request sends that reply back.
     */
    private UserListP userList;
    /**
     * Rows shown by the view. Slot 0 is filled with the current user at construction, on every
     * reload and on the logged-out reset, and server users follow from slot 1.
     */
    private List<User> users;
    private UnreadCount unreadCount;
    private IUserController controller;
    private IUnreadController unreadController;
    private String location;
    /**
     * Only stored and read through its accessors here.
     */
    private boolean enabled;
    
    public UserListPresenter(UserListView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.userList = new UserListP();
        // Seeds slot 0 so the list shows the current user before any reload; location is still
        // null here, so the placeholder text is used.
        this.users.add(0, buildSelfUser());
        unreadCount = new UnreadCount();
        controller = ControllerFactory.getUserController();
        unreadController = ControllerFactory.getUnreadController();
        // These subscriptions are removed in onDestroy, and their changes arrive in onDataChanged.
        NotifyManager.getInstance().register(getClass(), "chat", true, this);
        NotifyManager.getInstance().register(getClass(), "coupon", false, this);
    }
    
    public void updateRemark(String id, final String remark, final int position) {
        view.showProgress();
        controller.updateRemark(id, remark, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                handleResult(data);
            }
    
            public void handleResult(BaseProtocol data) {
                view.requestDataFinish();
                if (checkCallbackData(data, true)) {
                    if (data.getError() == 0) {
                        // A position that the list no longer reaches is ignored.
                        User user = getUserAt(position);
                        if (user != null) {
                            user.setRemark(remark);
                            // Passes the row index so that row can be redrawn; a remark edit
                            // leaves the list size unchanged.
                            view.updateListState(users.isEmpty(), position);
                        }
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }
    
    public void removeUser(String id, final int position) {
        // The user is resolved before the request, so the later removal targets this object even
        // if rows shift in the meantime; an out-of-range position sends nothing.
        final User user = getUserAt(position);
        if (user == null) {
            return;
        }
        view.showProgress();
        controller.removeUser(id, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                handleResult(data);
            }
    
            public void handleResult(BaseProtocol data) {
                view.requestDataFinish();
                if (checkCallbackData(data, true)) {
                    // The server's reason text is shown on success as well as on failure.
                    view.showToast(data.getError_reason());
                    if (data.getError() == 0) {
                        users.remove(user);
                        // Passes -1 rather than the old position, since the rows after the removed
                        // one have moved up.
                        view.updateListState(users.isEmpty(), -1);
                    }
                }
            }
        });
    }
    
    public void deleteUser(int position) {
        final User user = getUserAt(position);
        if (user == null) {
            return;
        }
        view.showProgress();
        // Unlike removeUser, the id sent is taken from the user at that row rather than given by
        // the caller.
        controller.deleteUser(String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                handleResult(data);
            }
    
            public void handleResult(BaseProtocol data) {
                view.requestDataFinish();
                if (checkCallbackData(data, true)) {
                    view.showToast(data.getError_reason());
                    if (data.getError() == 0) {
                        users.remove(user);
                        view.updateListState(users.isEmpty(), -1);
                    }
                }
            }
        });
    }
    
    public void blockUser(final int position) {
        final User user = getUserAt(position);
        if (user == null) {
            return;
        }
        view.showProgress();
        // An empty first argument is sent alongside the user's id.
        controller.blockUser("", String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                handleResult(data);
            }
    
            public void handleResult(BaseProtocol data) {
                view.requestDataFinish();
                if (checkCallbackData(data, true)) {
                    view.showToast(data.getError_reason());
                    // Success is read from isSuccess here, and the whole list is refetched instead
                    // of editing a single row.
                    if (data.isSuccess()) {
                        reloadUsers();
                    }
                }
            }
        });
    }
    
    public void unfollowUser(final int position) {
        final User user = getUserAt(position);
        if (user == null) {
            return;
        }
        controller.unfollowUser(String.valueOf(user.getId()), "", new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                handleResult(data);
            }
    
            public void handleResult(BaseProtocol data) {
                view.requestDataFinish();
                // On success only the following flag is cleared and the row redrawn. A rejected
                // reply with a body shows its reason, and a null reply shows nothing.
                if (checkCallbackData(data, true) && data.isSuccess()) {
                    user.setFollowing(0);
                    view.updateListState(users.isEmpty(), position);
                } else if (data != null) {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }
    
    public void loadUnreadCount() {
        // Logged-out sessions send no request, and the stored count stays as it was.
        if (!isLogin()) {
            return;
        }
        unreadController.getUnreadCount(new RequestDataCallback<UnreadCount>() {
            @Override
            public void dataCallback(UnreadCount data) {
                handleResult(data);
            }
    
            public void handleResult(UnreadCount data) {
                if (checkCallbackData(data, true)) {
                    unreadCount = data;
                    view.showUnreadCount(unreadCount);
                }
            }
        });
    }
    
    /**
     * 构建列表首位的当前用户
     */
    public User buildSelfUser() {
        // Location falls back to the placeholder while location is empty, for example before
        // setLocation is first called. Status and nickname are always set to fixed display text.
        User user = BaseRuntimeData.getInstance().getUser();
        user.setLast_active_text("在线");
        user.setNickname("我自己");
        user.setLocation(TextUtils.isEmpty(location)?"位置获取中":location);
        return user;
    }
    
    /**
     * When logged out, the list shrinks to the current user alone and the view's unread badge is
     * zeroed. The return value tells reloadUsers whether to fetch.
     */
    public boolean prepareList() {
        if (!isLogin()) {
            users.clear();
            users.add(0, buildSelfUser());
            view.updateListState(users.isEmpty(), -1);
            view.showUnreadCount(new UnreadCount());
        }
        return isLogin();
    }
    
    public void reloadUsers() {
        // Clears any users the request object still holds. This runs before the login check, so
        // even a skipped reload leaves it empty.
        userList.setUsers(null);
        if (!prepareList()) {
            return;
        }
        view.showProgress();
        controller.getUserList(userList, userListCallback);
    }
    
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>() {
        @Override
        public void dataCallback(UserListP userListP) {
            handleResult(userListP);
        }
    
        public void handleResult(UserListP userListP) {
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // The reply becomes the request object for the next reload.
                    userList = userListP;
                    users.clear();
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    // Slot 0 is re-added after the server users, so users.isEmpty() below is false
                    // even when the server returns none.
                    users.add(0, buildSelfUser());
                    view.updateListState(users.isEmpty(), -1);
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };
    
    @Override
    public void onItemSelected(int position) {
    
    }
    
    public List<User> getUsers() {
        return users;
    }
    
    public int getUserCount(){
        return users==null?0:users.size();
    }
    
    public User getUserAt(int position) {
        // Bounds-checked lookup: with three rows, positions 0 to 2 return a user while 3 or -1
        // return null, which callers treat as nothing to do.
        return users != null && users.size() > position && position >= 0 ? users.get(position) : null;
    }
    
    public UnreadCount getUnreadCount() {
        return unreadCount;
    }
    
    @Override
    public IView getView() {
        return view;
    }
    
    @Override
    public void onDataChanged(String key, List set) {
        // Only the two keys registered in the constructor are forwarded, and the view receives the
        // size of the changed set as its count.
        if (("chat".equals(key) || "coupon".equals(key)) && set != null) {
            view.updateCount(set.size());
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every subscription registered under this class.
        NotifyManager.getInstance().unregister(getClass());
    }
    
    public void setLocation(String location) {
        this.location = location;
        // Replaces slot 0 with a rebuilt current user, so the list must hold at least one entry
        // here; the view is not asked to redraw.
        users.set(0,buildSelfUser());
    }
    
    public UserListP getUserList() {
        return userList;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
