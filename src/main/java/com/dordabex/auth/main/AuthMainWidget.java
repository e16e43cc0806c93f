/*
 * Main screen with a bottom tab bar that switches three fragments in one container, plus a left
 * drawer with the user's profile and a menu list. onCreateContent builds the tabs and views.
 * onAfterCreate starts location and shows the battery and GPS prompts, and onResume reloads user
 * info and menus through AuthMainPresenter, whose AuthMainView callbacks fill the drawer. Profile
 * edits made in the drawer go back to the presenter, which sends them to the server. Background
 * location runs with a notification built here, and EventBus integer events trigger redirects or
 * login rechecks.
 */
package com.dordabex.auth.main;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.amaplocation.AmapManager;
import com.app.controller.ControllerFactory;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.InputDialog;
import com.app.listener.ViewClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.Util;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.auth.R;
import com.module.location.LocationFragment;
import com.dordabex.auth.careperson.CarePersonFragment;
import com.dordabex.auth.sos.SosFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页
 */

public class AuthMainWidget extends BaseWidget implements AuthMainView {


    /**
     * Created only in getPresenter, so every method here that draws images relies on getPresenter
     * having run first.
     */
    private ImagePresenter imageLoader;

    private DrawerLayout drawerLayout;
    private CommonTabLayout tabLayout;
    /**
     * The order fixes the tab indices: 0 care_person, 1 location, 2 safety, 3 mine.
     */
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    /**
     * Each fragment is created on its first showTab and then kept, only hidden and shown
     * afterwards.
     */
    private CarePersonFragment carePersonFragment;
    private LocationFragment locationFragment;
    private SosFragment safetyFragment;
    private RecyclerView menuRecycler;
    private MenuAdapter menuAdapter;
    private AnsenImageView avatarView;
    private AnsenTextView openVipView;
    /**
     * Built once on first need and reused on later starts.
     */
    private ConfirmDialog gpsDialog;


    public AuthMainWidget(Context context) {
        super(context);
    }


    public AuthMainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthMainWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Time of the last back press that showed the exit hint; 0 makes the first press always show
     * it.
     */
    private long lastBackPressTime = 0l;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_auth_main);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        tabLayout = findViewById(R.id.tl_bottom);
        tabs.add(new TabEntity("关心的人", "care_person"));
        tabs.add(new TabEntity("定位", "location"));
        tabs.add(new TabEntity("安全", "safety"));
        tabs.add(new TabEntity("我的", "mine"));
        tabLayout.setTabData(tabs);
        // Index 1 is the location tab, matching the fragment shown on the next line.
        tabLayout.setCurrentTab(1);
        showTab("定位");
        // Background location gets the notification from buildNotification.
        AmapManager.getInstance(BaseRuntimeData.getInstance().getContext()).enableBackgroundLocation(buildNotification(getActivity()));
        drawerLayout = findViewById(R.id.drawer_layout);
        menuRecycler = findViewById(R.id.rv_menus);
        menuRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // presenter must already exist here, as the adapter reads menus from it.
        menuAdapter = new MenuAdapter(presenter);
        menuRecycler.setAdapter(menuAdapter);
        avatarView = findViewById(R.id.iv_avatar);
        openVipView = findViewById(R.id.tv_open_vip);
        presenter.loadMenus();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The null callback means the response is not handled here.
        ControllerFactory.getUserController().getUserInfo(null);


        AmapManager.getInstance(getContext()).startLocation();


        Intent intent = new Intent();
        String packageName = getActivity().getPackageName();
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);

        // From API 23: if the app is already exempt from battery optimization, this opens the
        // general exemption list; otherwise it asks directly for this package via its package:
        // URI. Below 23 the intent keeps no action or data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            } else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
            }
        }

        // Started only when some activity can handle the intent.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        }
        if (!Util.isGpsEnable(getActivity())) {
            // The dialog's confirm only dismisses it, and onCancel does nothing.
            if (gpsDialog == null) {
                gpsDialog = new ConfirmDialog(getContext(), "提醒", "请打开GPS定位", "确认", "", new ConfirmDialog.Callback() {
                    @Override
                    public void onConfirm(String content, String id) {
                        gpsDialog.dismiss();
                    }

                    @Override
                    public void onCancel(String id) {

                    }
                });
            }
            gpsDialog.show();
        }
        // Runs last, so a logged-out user's drawer shows the login prompt.
        checkLoginState();

    }

    private void checkLoginState() {
        // Only the logged-out state is drawn here; logged-in details arrive through showUserInfo.
        if (!presenter.isLogin()) {
            showLoggedOut();
        }
    }


    /**
     * Resets every drawer field to its logged-out text, default avatar and unselected VIP button,
     * overwriting any earlier user's data.
     */
    public void showLoggedOut() {
        setText(R.id.tv_phone, "登录探索「黑科技」");

        setText(R.id.tv_nickname, "立即登录");

        imageLoader.displayResource(R.mipmap.icon_default_avatar, avatarView);
        setText(R.id.tv_vip_status, R.string.vip_no_open);
        setText(R.id.tv_vip_duration, "解锁使用更多黑科技功能");
        openVipView.setSelected(false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes location and reloads both user info and menus, so the drawer
        // reflects the latest server data after every resume.
        AmapManager.getInstance(RuntimeData.getInstance().getContext().getApplicationContext()).refreshLocation();

        presenter.loadUserInfo();
        presenter.loadMenus();
    }

    @Override
    protected void addViewAction() {
        tabLayout.setOnTabSelectListener(tabSelectListener);
        setViewOnClick(R.id.tv_phone, clickListener);
        setViewOnClick(R.id.tv_nickname, clickListener);
        setViewOnClick(R.id.iv_avatar, clickListener);
        setViewOnClick(R.id.tv_open_vip, clickListener);
        setViewOnClick(R.id.iv_setting, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Every action is gated by checkLogin; the phone and nickname labels both open the
            // nickname dialog.
            if (view.getId() == R.id.tv_phone || view.getId() == R.id.tv_nickname) {
                if (presenter.checkLogin()) {
                    new InputDialog(getActivity(), "设置昵称", "", nicknameCallback).show();
                }
            } else if (view.getId() == R.id.iv_avatar) {
                if (presenter.checkLogin()) {
                    PictureSelectUtil.selectAvatar();
                }

            } else if (view.getId() == R.id.tv_open_vip) {

                if (presenter.checkLogin()) {
                    presenter.getRouter().openUrl("url://m/products/vip", true);
                }

            } else if (view.getId() == R.id.iv_setting) {
                if (presenter.checkLogin()) {
                    presenter.getRouter().openSettings();
                }

            }

        }
    };

    private InputDialog.Callback nicknameCallback = new InputDialog.Callback() {
        @Override
        public void onInput(String text) {
            // The label and the user object from getUser change at once, before the server call in
            // updateNickname returns.
            setText(R.id.tv_nickname, text);
            presenter.getUser().setNickname(text);
            presenter.updateNickname(text);
        }
    };

    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            onTabSelected(position);
        }

        // A reselect runs the same path, so tapping the mine tab again reopens the drawer.
        @Override
        public void onTabReselect(int position) {
            onTabSelected(position);
        }
    };

    private void onTabSelected(int position) {
        CustomTabEntity tabEntity = tabs.get(position);
        // The mine tab has no fragment: it refreshes user info and opens the left drawer, leaving
        // the visible fragment as it is.
        if (TextUtils.equals(tabEntity.getTabTitle(), "我的")) {
            presenter.loadUserInfo();
            drawerLayout.openDrawer(Gravity.LEFT);
        } else {
            showTab(tabEntity.getTabTitle());
        }
    }


    /**
     * Hides every existing fragment, then adds the chosen one on its first visit or shows it after
     * that; e.g. the first 安全 adds a new SosFragment, later ones only show it. A title matching
     * none of the three leaves all fragments hidden.
     */
    private void showTab(String title) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        hideAllFragments(ft);

        if (TextUtils.equals(title, "关心的人")) {
            if (carePersonFragment == null) {
                carePersonFragment = new CarePersonFragment();
                ft.add(R.id.main_container, carePersonFragment);
            } else {
                ft.show(carePersonFragment);
            }

        } else if (TextUtils.equals(title, "定位")) {
            if (locationFragment == null) {
                locationFragment = new LocationFragment();
                ft.add(R.id.main_container, locationFragment);
            } else {
                ft.show(locationFragment);
            }

        } else if (TextUtils.equals(title, "安全")) {
            if (safetyFragment == null) {
                safetyFragment = new SosFragment();
                ft.add(R.id.main_container, safetyFragment);
            } else {
                ft.show(safetyFragment);
            }
        }
        ft.commit();
    }


    /**
     * Fragments not yet created are skipped.
     */
    private void hideAllFragments(FragmentTransaction ft) {

        if (carePersonFragment != null) {
            ft.hide(carePersonFragment);
        }
        if (locationFragment != null) {
            ft.hide(locationFragment);
        }

        if (safetyFragment != null) {
            ft.hide(safetyFragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Double-press exit: a press more than 3000 ms after the last hint shows the hint and
        // restarts the window. E.g. with a hint at 10000 ms, a press at 11500 ms (1500 <= 3000)
        // stops location, clears the data cache and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                showToast(R.string.press_again_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AmapManager.getInstance(getContext()).stopLocation();
                presenter.getDataCache().clear();
                finish();
            }
        }
        return false;
    }

    @Subscribe
    public void onEventMainThread(Integer type) {
        // Type 7 consumes a pending URL once: it redirects, then blanks the URL so a later event
        // does nothing. Type 8 rechecks login and draws the logged-out drawer if needed; other
        // values are ignored.
        if (type == 7) {
            if (!TextUtils.isEmpty(ControllerFactory.getAppController().getPendingUrl())) {
                presenter.handleRedirect(ControllerFactory.getAppController().getPendingUrl());
                ControllerFactory.getAppController().setPendingUrl("");
            }
        } else if (type == 8) {
            if (presenter != null) {
                checkLoginState();
            }
        }
    }

    private NotificationManager notificationManager = null;
    /**
     * Keeps the channel from being created more than once per widget.
     */
    boolean channelCreated = false;
    private final String channelName = "BackgroundLocation";

    @SuppressLint("NewApi")
    private Notification buildNotification(Context context) {
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == notificationManager) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = context.getPackageName();
            if (!channelCreated) {
                // 创建一个NotificationChannel
                NotificationChannel notificationChannel = new NotificationChannel(
                        channelId, channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(false);//如果使用中的设备支持通知灯，则说明此通知通道是否应显示灯
                notificationChannel.setSound(null, null);
                notificationChannel
                        .setLightColor(Color.BLUE);
                notificationChannel
                        .setShowBadge(true);//是否显示角标
                notificationManager
                        .createNotificationChannel(notificationChannel);
                channelCreated = true;
            }
            builder = new Notification.Builder(context.getApplicationContext(),
                    channelId);
        } else {
            builder = new Notification.Builder(context.getApplicationContext());
        }
        Intent nfIntent = new Intent(context, getActivity().getClass());
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        builder.setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                .setContentIntent(PendingIntent.getActivity(context, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE))
                .setContentTitle(RuntimeData.getInstance().getContext().getString(R.string.app_name) + "正在保护您的安全")
                .setOnlyAlertOnce(true) // 设置通知只在第一次弹出时有声音，之后不再弹出。
                .setContentText("关闭" + RuntimeData.getInstance().getContext().getString(R.string.app_name) + "会导致您的位置丢失，请勿关闭")
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        return builder.build();
    }

    @Override
    public void showUserInfo(User user) {
        // Null, as sent when logged out, leaves the drawer as it is.
        if (user == null) {
            return;
        }
        imageLoader.displayImage(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
        setText(R.id.tv_phone, user.getMobile());

        // An empty nickname shows a hint to set one instead.
        setText(R.id.tv_nickname, TextUtils.isEmpty(user.getNickname()) ? "点击昵称可设置自定义昵称" : user.getNickname());
        setText(R.id.tv_vip_status, user.isVip() ? R.string.vip_already_open : R.string.vip_no_open);
        setText(R.id.tv_vip_duration, user.getVip_expired_at_text());
        // The VIP button's selected state follows the VIP flag.
        openVipView.setSelected(user.isVip());
    }

    @Override
    public void getMenusSuccess() {
        // Skipped while the adapter is not yet created.
        if (menuAdapter != null) {
            menuAdapter.notifyDataChanged();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the avatar picker result is handled; other request codes are ignored.
        if (requestCode == PictureSelectUtil.REQUEST_AVATAR) {
            List<LocalMedia> images = PictureSelectUtil.getSelectResult(data);

            for (LocalMedia media : images) {
                String path = media.getPath();
                // A cropped path wins over the original when present.
                if (!TextUtils.isEmpty(media.getCutPath()))
                    path = media.getCutPath();
                //上传服务器
                imageLoader.displayLocalImage(path, avatarView);
                presenter.getUser().setAvatar_url(path);
                presenter.uploadAvatar(path);
                MLog.i("robin", "图片路径:" + path);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public Presenter getPresenter() {
        // Lazily creates both the presenter and the image loader on the first call; later calls
        // return the same objects.
        if (presenter == null) {
            presenter = new AuthMainPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }
    private AuthMainPresenter presenter;

    @Override
    public String getCurrentTab() {
        // Maps the selected index to its key, e.g. index 1 gives "location".
        return ((TabEntity) tabs.get(tabLayout.getCurrentTab())).getKey();
    }
}
