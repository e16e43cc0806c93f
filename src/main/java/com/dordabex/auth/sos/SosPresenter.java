/*
 * Supplies a fixed list of five SOS actions, each an icon with a key name, and routes a tapped
 * action to the matching screen opened through the app controller. loadAbility fetches the user's
 * ability data only when logged in and keeps it in ability, or shows the server's reason on an
 * error reply. SosAdapter reads the items through getItemCount and getItem.
 */
package com.dordabex.auth.sos;

import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UserAbility;
import com.app.presenter.BasePresenter;
import com.module.auth.R;

import java.util.ArrayList;
import java.util.List;

public class SosPresenter extends BasePresenter {
    
    private SosView view;
    private IUserController controller;
    private UserAbility ability;
    private List<SosItem> items;
    
    public SosPresenter(SosView view) {
        this.view = view;
        this.controller = ControllerFactory.getUserController();
        items = new ArrayList<>();
        initItems();
    }
    
    /**
     * The order here is the grid order. The names are the keys onItemClick compares against, so
     * renaming a key means changing both places.
     */
    private void initItems() {
        items.add(new SosItem(R.mipmap.icon_item_sos, "call_police"));
        items.add(new SosItem(R.mipmap.icon_item_fake_audio, "fake_call"));
        items.add(new SosItem(R.mipmap.icon_item_camera_scanning, "camera_scan"));
        items.add(new SosItem(R.mipmap.icon_item_camera_detection, "camera_check"));
        items.add(new SosItem(R.mipmap.icon_item_compass, "compass"));
    }
    
    /**
     * 数据加载
     */
    public void loadAbility() {
        if (!isLogin()) {
            return;
        }
        controller.getUserAbility(new RequestDataCallback<UserAbility>() {
            @Override
            public void dataCallback(UserAbility userAbility) {
                super.dataCallback(userAbility);
                if (checkCallbackData(userAbility, true)) {
                    if (userAbility.getError() == 0) {
                        ability = userAbility;
                    } else {
                        view.showToast(userAbility.getError_reason());
                    }
                }
            }
        });
    }
    
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
    
    public SosItem getItem(int position) {
        // Out-of-range positions, whether negative or past the fifth item, return null.
        return position < items.size() && position >= 0 ? items.get(position) : null;
    }
    
    @Override
    public IView getView() {
        return view;
    }
    
    public void onItemClick(int position) {
        // Unlike getItem, there is no bounds check here: position must fall within the list or get
        // throws IndexOutOfBoundsException. A name that matches no branch does nothing.
        SosItem item = items.get(position);
        if ("call_police".equals(item.getName())) {
            getAppController().openCallPolice();
        } else if ("fake_call".equals(item.getName())) {
            getAppController().openFakeCall();
        } else if("camera_scan".equals(item.getName())){
            getAppController().openCameraScan();
        }else if("camera_check".equals(item.getName())){
            getAppController().openCameraCheck();
        }else if("compass".equals(item.getName())){
            getAppController().openCompass();
        }
    }
}
