/*
 * Callbacks the user-list presenter drives: redraw the list or one row, and show unread totals.
 */
package com.dordabex.auth.careperson;

import com.app.iview.IView;
import com.app.model.protocol.bean.UnreadCount;

public interface UserListView extends IView {
    void updateListState(boolean isEmpty, int position);
    
    void showUnreadCount(UnreadCount unreadCount);
    
    void updateCount(int count);
    
}
