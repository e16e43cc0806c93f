/*
 * A server reply that carries the coupon list beside BaseProtocol's error and error_reason.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Coupon;

import java.util.List;

public class CouponListP extends BaseProtocol {

    private List<Coupon> coupons;

    public List<Coupon> getCoupons() {
        return coupons;
    }
}
