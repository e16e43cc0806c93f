/*
 * Displays the current user's cared-for people as a grid of cards, followed by one trailing
 * add-person button row. Each card takes its gradient from its position and its action labels from
 * the person's follow state, whether the viewer is VIP, and whether the card is the viewer's own.
 * A single click listener chooses an action from the clicked view's id and the label it shows,
 * then calls the presenter or its app controller. The follow menu leads on to a location reminder,
 * a nickname input dialog or an unfollow confirmation, and each passes the row position back to
 * the presenter.
 */
package com.dordabex.auth.careperson;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ansen.shape.AnsenConstraintLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.InputDialog;
import com.app.dialog.MenuDialog;
import com.app.listener.ViewClickListener;
import com.app.menu.MenuItem;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.module.auth.R;

import java.util.ArrayList;
import java.util.List;

public class CarePersonAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * View types for the trailing button row and for person rows; getItemViewType produces them
     * and getLayoutIdByType maps each to a layout.
     */
    private final int TYPE_BUTTON = 1000;
    private final int TYPE_PERSON = 1001;
    private Context context;
    private UserListPresenter presenter;
    private ImagePresenter imageLoader;
    /**
     * Follow states compared with User.getFollowing() to choose which action labels and views a
     * card shows.
     */
    private final int followNone = 0;
    private final int followOn = 1;
    private final int followPending = 3;
    private final int followFriend = 5;
    /**
     * Labels written into the action views and compared again by the click listener to pick the
     * action, so binding and clicking must keep using the same constants.
     */
    private final String blankLeft = "";
    private final String blankRight = "";
    private final String blankTip = "";
    private final String blankOperation = "";
    private final String blankLocation = "";
    private final String blankName = "";
    private final String blankHint = "";
    /**
     * Follow-menu entries, filled once by initMenuItems from the constructor.
     */
    private List<MenuItem> items;
    /**
     * Created on first use and then reused; the nickname and confirm dialogs are rebuilt on every
     * show.
     */
    private MenuDialog menuDialog;
    private InputDialog nicknameDialog;
    private ConfirmDialog confirmDialog;

    public CarePersonAdapter(Context context, UserListPresenter presenter) {
        super();
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
        items = new ArrayList<>();
        // Must run after items and context are assigned, because it adds to the list and reads a
        // string resource.
        initMenuItems();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getLayoutIdByType(int viewType) {
        if (viewType == TYPE_BUTTON) {
            return R.layout.item_bottom_button;
        } else {
            return R.layout.item_care_person_auth;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the button, because getItemCount counts one row after the
        // users.
        if (position == getItemCount() - 1) {
            return TYPE_BUTTON;
        } else {
            return TYPE_PERSON;
        }
    }

    @Override
    protected int getLayoutId() {
        // Layouts are chosen per view type in getLayoutIdByType, so no single layout id applies
        // here.
        return -1;
    }

    @Override
    protected void onBindData(BaseViewHolder holder, final int position) {
        // Without a presenter nothing is bound, not even the button's listener.
        if (presenter == null) {
            return;
        }
        // The button row only needs its add listener; the position is passed along with it.
        if (position == getItemCount() - 1) {
            holder.setClickListener(R.id.tv_add, clickListener, position);
            return;
        }
        // A position maps straight to the presenter's user index, because the button row comes
        // after every user.
        final User user = presenter.getUserAt(position);
        if (user == null) {
            return;
        } else {
            AnsenConstraintLayout acl = (AnsenConstraintLayout) holder.getView(R.id.acl_root);
            if (holder.getItemViewType() == TYPE_PERSON) {
                // Cycles through five gradient pairs by position; for example position 7 gives 7 %
                // 5 = 2, the third pair.
                int positionGrade = position % 5;
                if (positionGrade == 0) {
                    acl.setStartColor(0xFF93CBFF);
                    acl.setEndColor(0xFF517EFD);
                } else if (positionGrade == 1) {
                    acl.setStartColor(0xFFFFCC3D);
                    acl.setEndColor(0xFFFFB67C);
                } else if (positionGrade == 2) {
                    acl.setStartColor(0xFFD89EFF);
                    acl.setEndColor(0xFFB700FF);
                } else if (positionGrade == 3) {
                    acl.setStartColor(0xFF01E1FF);
                    acl.setEndColor(0xFF33A3FF);
                } else if (positionGrade == 4) {
                    acl.setStartColor(0xFFFFA500);
                    acl.setEndColor(0xFFFF6B00);
                }
                acl.b();
            }

            // Holders are reused, so every optional view is first reset to its default and the
            // branches below show only what the current state needs.
            holder.setVisibility(R.id.ll_container_operation, View.VISIBLE);
            holder.setVisibility(R.id.atv_container_left, View.GONE);
            holder.setVisibility(R.id.atv_container_right, View.GONE);
            holder.setVisibility(R.id.tv_tip, View.GONE);
            holder.setVisible(R.id.pb_wait, false);
            //姓名
            holder.setText(R.id.tv_name, user.getShowName());
            //最后一次活跃
            holder.setText(R.id.tv_time, user.getLast_active_text());
            String location = TextUtils.isEmpty(user.getLocation()) ? blankLocation : user.getLocation();
            // The viewer's own card, and every card while the presenter is not ready, hides the
            // name, shows the progress bar only when the presenter is enabled, and offers the
            // blankLeft label, which the click listener treats as follow.
            if (isSelf(user.getId()) || !presenter.isReady()) {
                holder.setText(R.id.tv_name, blankName);
                holder.setVisible(R.id.pb_wait, presenter.isEnabled());
                holder.setVisibleText(R.id.atv_container_left, blankLeft);
                holder.setShown(R.id.iv_location_n, false);
            } else {
                //如果成功关注
                if (user.getFollowing() == followOn) {
                    // For followOn users, non-VIP viewers see the location icon and a blankHint
                    // right label that opens the follow menu; VIP viewers get operation labels on
                    // both sides.
                    holder.setShown(R.id.iv_location_n, !presenter.getCurrentUser().isVip());
                    holder.setVisibleText(R.id.atv_container_left, blankOperation);
                    holder.setVisibleText(R.id.atv_container_right, presenter.getCurrentUser().isVip() ? blankOperation : blankHint);
                } else if (user.getFollowing() == followNone) {
                    // For users in the followNone state, the action row is replaced by the tip.
                    holder.setVisibility(R.id.ll_container_operation, View.GONE);
                    holder.setVisibility(R.id.tv_tip, View.VISIBLE);
                } else if (user.getFollowing() == followPending) {
                    // For pending users, both sides show labels that lead to the detail screen
                    // when tapped.
                    holder.setVisibleText(R.id.atv_container_left, blankOperation);
                    holder.setVisibleText(R.id.atv_container_right, blankRight);
                } else if (user.getFollowing() == followFriend) {
                    // For friends, only the right label is shown.
                    holder.setVisibleText(R.id.atv_container_right, blankRight);
                }
            }

            // For fuzzy users the text goes through applyBlurredLocation, which leaves it clear
            // for VIP viewers and for the viewer's own card.
            if (user.isFuzzy()) {
                applyBlurredLocation(holder.getTextView(R.id.tv_location), location, user);
            } else {
                holder.setText(R.id.tv_location, location);
            }
            //加载头像
            imageLoader.displayImageWithPlaceholder(user.getAvatar_url(), holder.getImageView(R.id.riv_avatar), R.mipmap.icon_default_avatar);
            // The position is handed over with each listener so that onViewClick can read it back
            // from the view tag.
            holder.setClickListener(R.id.atv_container_left, clickListener, position);
            holder.setClickListener(R.id.atv_container_right, clickListener, position);
            holder.setItemClickListener(clickListener, position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the trailing button; with no presenter only that row is counted.
        return presenter != null ? presenter.getUserCount() + 1 : 1;
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // The position is read from the tag stored under the clicked view's own id.
            int type = v.getId();
            int position = (int) v.getTag(type);
            User user = presenter.getUserAt(position);
            if (type == R.id.atv_container_left || type == R.id.atv_container_right) {
                TextView tv = (TextView) v;
                // The label text, not the view, decides the action: blankLeft copies the list's
                // recharge data onto the user and follows them if checkUserAction passes.
                if (TextUtils.equals(tv.getText(), blankLeft)) {
                    if (user == null) {
                        return;
                    }
                    user.setRecharge(presenter.getUserList().getRecharge());
                    if (presenter.checkUserAction(user, true)) {
                        presenter.getAppController().followUser(user);
                    }
                } else if (!TextUtils.equals(tv.getText(), blankOperation) && !TextUtils.equals(tv.getText(), blankRight)) {
                    // A blankHint label opens the follow menu for this row.
                    if (TextUtils.equals(tv.getText(), blankHint)) {
                        showFollowMenu(position);
                    } else if (TextUtils.equals(tv.getText(), "")) {
                        presenter.blockUser(position);
                    } else if (TextUtils.equals(tv.getText(), "")) {
                        presenter.unfollowUser(position);
                    } else if (TextUtils.equals(tv.getText(), "")) {
                        presenter.deleteUser(position);
                    }

                } else {
                    // blankOperation and blankRight labels lead to the detail screen through
                    // handleUserAction.
                    handleUserAction(user);
                }
            } else if (type == R.id.tv_add) {
                // The add button ignores the user looked up above.
                presenter.getAppController().openAddPerson();
            }else {
                // Tapping a whole card: VIP viewers and the viewer's own card go to
                // handleUserAction; other viewers get the follow menu only for followOn users, and
                // any other state ignores the tap.
                if (presenter.getCurrentUser().isVip() || isSelf(user.getId())) {
                    handleUserAction(user);
                } else {
                    if (user.getFollowing() == followOn) {
                        showFollowMenu(position);
                    }
                }
            }
        }
    };

    /**
     * Blurs only when a non-VIP viewer looks at someone else's card. Text of seven or more
     * characters keeps its first six clear: a 10-character location blurs indices 6 to 9. Shorter
     * text is blurred entirely. BlurMaskFilter is not drawn by hardware-accelerated rendering, so
     * the view is switched to a software layer first.
     */
    public void applyBlurredLocation(TextView tv, String text, User user) {
        SpannableString blur = new SpannableString(text);
        tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (!presenter.getCurrentUser().isVip() && !isSelf(user.getId())) {
            if (!TextUtils.isEmpty(text)) {
                if (text.length() >= 7) {
                    blur.setSpan(new MaskFilterSpan(new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL)),
                            6, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else{
                    blur.setSpan(new MaskFilterSpan(new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.NORMAL)), 0,
                            text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        tv.setText(blur);
    }

    /**
     * Compares against the id of the presenter's current user.
     */
    private boolean isSelf(int userId) {
        return presenter.getCurrentUser().getId() == userId;
    }

    /**
     * Opens the detail screen only for the viewer's own card or for followOn users, after copying
     * recharge data onto the user and passing checkUserAction; in every other case it does
     * nothing.
     */
    public void handleUserAction(User user) {
        if (user.getId() == presenter.getCurrentUser().getId() || user.getFollowing() == followOn) {
            user.setRecharge(presenter.getUserList().getRecharge());
            if (presenter.checkUserAction(user, true)) {
                presenter.getAppController().openUserDetail(user);
            }
        }
    }

    /**
     * The labels also act as keys, because showFollowMenu matches the clicked item's text against
     * these same strings, so both places must change together.
     */
    public void initMenuItems() {
        items.add(new MenuItem("到达/离开地点提醒", 0xFF1B2234));
        items.add(new MenuItem(context.getString(R.string.change_nickname), 0xFF000000));
        items.add(new MenuItem("取消互相关心", 0xFF000000));
    }

    /**
     * The listener is replaced on every call so that it captures this row's position while the
     * dialog instance itself is reused.
     */
    public void showFollowMenu(final int position) {
        if (menuDialog == null) {
            menuDialog = new MenuDialog(mContext, items);
        }
        menuDialog.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int positions, MenuItem item) {
                // The reminder opens only for a user still present and only after checkUserAction
                // passes on the copied recharge data.
                if (TextUtils.equals(item.getText(), "到达/离开地点提醒")) {
                    User user = presenter.getUserAt(position);
                    if (user == null) {
                        return;
                    }
                    user.setRecharge(presenter.getUserList().getRecharge());
                    if (presenter.checkUserAction(user, true)) {
                        presenter.getAppController().openLocationReminder(String.valueOf(user.getId()));
                    }
                } else if (TextUtils.equals(item.getText(), context.getString(R.string.change_nickname))) {
                    showNicknameDialog(position);
                } else if (TextUtils.equals(item.getText(), "取消互相关心")) {
                    showUnfollowDialog(position);
                }
                else {
                    Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                }
            }
        });
        menuDialog.show();
    }

    /**
     * The dialog is prefilled with the user's show name; the confirmed text goes to updateRemark
     * together with the user id and position.
     */
    public void showNicknameDialog(final int position) {
        final User user = presenter.getUserAt(position);
        if (user == null) {
            return;
        }
        nicknameDialog = new InputDialog(mContext, context.getString(R.string.change_nickname), user.getShowName(), new InputDialog.Callback() {
            @Override
            public void onConfirm(String content) {
                presenter.updateRemark(String.valueOf(user.getId()), content, position);
            }
        });
        nicknameDialog.show();
    }

    /**
     * Confirming passes the user id and position to removeUser; cancelling does nothing.
     */
    public void showUnfollowDialog(final int position) {
        final User user = presenter.getUserAt(position);
        if (user == null) {
            return;
        }
        confirmDialog = new ConfirmDialog(mContext, "取消互相关心", "取消后将无法共享位置信息\n历史相关数据也会彻底移除", "", "delete_friend", new ConfirmDialog.Callback() {
            @Override
            public void onConfirm(String from, String type) {
                presenter.removeUser(String.valueOf(user.getId()), position);
            }

            @Override
            public void onCancel(String type) {}
        });
        confirmDialog.show();
    }

}
