/*
 * NotifyManager calls this with the key that changed and the list of new data registered listeners
 * receive.
 */
package com.app.notify;

import java.util.List;

public interface NotifyListener {

    void onDataChanged(String key, List set);
}
