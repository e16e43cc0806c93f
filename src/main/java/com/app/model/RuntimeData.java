package com.app.model;

/**
 * The same single instance as BaseRuntimeData.
 */
public class RuntimeData extends BaseRuntimeData {

    /**
     * Returns the instance BaseRuntimeData created, typed as RuntimeData.
     */
    public static RuntimeData getInstance() {
        return instance;
    }
}
