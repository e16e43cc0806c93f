package com.app.model.protocol.bean;

/**
 * The recharge offer that the server sends with a list (the VIP purchase offer).
 */
public class Recharge {
}
