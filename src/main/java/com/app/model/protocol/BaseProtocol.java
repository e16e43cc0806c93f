package com.app.model.protocol;

/**
 * Every reply of the API server carries error (0 on success) and error_reason.
 */
public class BaseProtocol {

    protected int error;
    protected String error_reason;

    public int getError() {
        return error;
    }

    public String getError_reason() {
        return error_reason;
    }

    /**
     * Only an error of exactly 0 counts as success; any other value is a failure.
     */
    public boolean isSuccess() {
        return error == 0;
    }
}
