package com.app.model;

import android.content.Context;

import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app keeps while it runs: the current activity, the signed-in user (an empty User when
 * signed out, never null), the last known address, a data cache and the API server's address.
 */
public class BaseRuntimeData {

    /**
     * A RuntimeData, so BaseRuntimeData.getInstance() and RuntimeData.getInstance() return the
     * same object.
     */
    static final RuntimeData instance = new RuntimeData();

    /**
     * The activity that last called setContext.
     */
    private Context context;
    private User user = new User();
    private String lastLocation;
    /**
     * A plain HashMap, returned live. Callers share it and must keep to one thread or coordinate.
     */
    private final Map<String, Object> dataCache = new HashMap<>();
    private String apiUrl = "http://localhost:8080";

    public static BaseRuntimeData getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public User getUser() {
        return user;
    }

    /**
     * Stores the signed-in user; null signs out.
     */
    public void setUser(User user) {
        this.user = user == null ? new User() : user;
    }

    public String getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(String lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Map<String, Object> getDataCache() {
        return dataCache;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }
}
