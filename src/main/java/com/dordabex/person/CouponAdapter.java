/*
 * Binds the user's coupons from the presenter and, for each coupon not yet expired, runs a
 * countdown that rewrites the expiry text once a second. Timers live in a map keyed by view
 * holder. A holder's old timer is cancelled before each bind and on recycling, and cancelAllTimers
 * stops and forgets all of them. Tapping a coupon with a URL opens it through the presenter.
 */
package com.dordabex.person;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Coupon;
import com.module.person.R;
import com.yicheng.kiwi.util.TimeUtil;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>
 * 作用：我的优惠券
 */
public class CouponAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private PersonCenterPresenter presenter;

    /**
     * Holds at most one running timer per holder; Hashtable rejects null keys and values.
     */
    private Hashtable<BaseViewHolder, CountDownTimer> countDownTimers;

    public CouponAdapter(PersonCenterPresenter presenter) {
        this.presenter = presenter;
        countDownTimers = new Hashtable<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_person_coupon_msg;
    }

    @Override
    public void onBindData(final BaseViewHolder holder, final int position) {
        Coupon coupon = presenter.getCoupon(position);
        if (coupon == null) {
            return;
        }
        // The corner mark is shown only for status 0.
        holder.setVisible(R.id.iv_corner_mark, coupon.getStatus() == 0);
        holder.setText(R.id.tv_description, coupon.getDescription());
        holder.setText(R.id.tv_title, coupon.getTitle());
        holder.setText(R.id.tv_expired_at_text, coupon.getExpired_at_text());


        holder.setText(R.id.tv_amount, buildSizedText(coupon.getAmount()));

        holder.setItemClickListener(clickListener, position);
        // The expiry is treated as seconds: the current milliseconds divided by 1000 give seconds,
        // and the difference times 1000 gives milliseconds, so a coupon expiring 100 s from now
        // counts down 100000 ms.
        long countDown = (coupon.getExpired_at() - System.currentTimeMillis() / 1000) * 1000;

        // Cancels first, so that a reused holder never has two timers writing to the same text
        // view.
        cancelTimer(holder);
        if (countDown > 0) {
            countDownTimers.put(holder, new CountDownTimer(countDown, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (holder.getView(R.id.tv_expired_at_text) != null) {
                        // The update is posted through the view and runs only while the holder
                        // still has the text view.
                        holder.getView(R.id.tv_expired_at_text).post(new Runnable() {
                            @Override
                            public void run() {
                                // The remaining milliseconds are converted to whole seconds for
                                // formatting.
                                holder.setText(R.id.tv_expired_at_text, TimeUtil.formatCountDown(millisUntilFinished / 1000, ""));
                            }
                        });
                    }
                }

                @Override
                public void onFinish() {

                }
            });
            countDownTimers.get(holder).start();
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        recycleItem(holder);

    }

    /**
     * Calls the base recycle handling, then cancels this holder's timer.
     */
    public void recycleItem(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        cancelTimer(holder);
    }

    private void cancelTimer(BaseViewHolder holder) {
        CountDownTimer timer = countDownTimers.remove(holder);
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Cancels every stored timer and empties the map; it returns early if the map is null.
     */
    public void cancelAllTimers() {
        if (countDownTimers == null) {
            return;
        }
        Enumeration<CountDownTimer> elements = countDownTimers.elements();
        while (elements.hasMoreElements()) {
            CountDownTimer timer = elements.nextElement();
            timer.cancel();
        }
        countDownTimers.clear();

    }

    @Override
    public int getItemCount() {
        return presenter.getCoupons() == null ? 0 : presenter.getCoupons().size();
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // The position is read from the tag stored under the clicked view's id.
            int position = (int) view.getTag(view.getId());
            Coupon coupon = presenter.getCoupon(position);
            // Coupons without a URL ignore taps.
            if (coupon == null || TextUtils.isEmpty(coupon.getUrl())) {
                return;
            }
            presenter.openUrl(coupon.getUrl());
        }

    };


    /**
     * Empty or null text returns an empty spannable; otherwise the text is sized with
     * AbsoluteSizeSpan(26, true), that is, 26 dip, over the span where text sits inside source.
     */
    public Spanned buildSizedText(String text) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        String source = "" + text;
        SpannableString sf = new SpannableString(source);
        sf.setSpan(new AbsoluteSizeSpan(26, true), source.indexOf(text), source.indexOf(text) + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return sf;
    }
}
