/*
 * A server reply with a single count, total_num, beside BaseProtocol's error fields.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class UnreadCount extends BaseProtocol {

    private int total_num;

    public int getTotal_num() {
        return total_num;
    }
}
