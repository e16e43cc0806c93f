package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * What the signed-in user may use of the safety functions.
 */
public class UserAbility extends BaseProtocol {
}
