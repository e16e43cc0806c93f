/*
 * Opens the PictureSelector gallery for one cropped picture and reads back what was chosen. The
 * picker draws its thumbnails through an ImageEngine that sends every path to ImagePresenter's
 * local-file loader. selectAvatar needs the context stored in BaseRuntimeData to be an Activity.
 * That activity receives the result in onActivityResult under REQUEST_AVATAR and hands the Intent
 * to getSelectResult.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.app.model.BaseRuntimeData;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.app.presenter.ImagePresenter;

import java.util.List;

public class PictureSelectUtil {

    /**
     * The request code that onActivityResult matches; it must differ from the activity's other
     * request codes.
     */
    public static final int REQUEST_AVATAR = 15;

    /** How the picker shows the pictures it offers. */
    private static final ImageEngine imageEngine = new ImageEngine() {
        // Built with the no-argument constructor, so thumbnails show no placeholder while they
        // load.
        private final ImagePresenter imageLoader = new ImagePresenter();

        @Override
        public void loadImage(Context context, String path, ImageView imageView) {
            imageLoader.displayLocalImage(path, imageView);
        }

        @Override
        public void loadImage(Context context, String path, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // The long-image view and the completion callback go unused: long pictures load into
            // the plain ImageView, and this engine never calls the callback.
            loadImage(context, path, imageView);
        }

        @Override
        public void loadFolderImage(Context context, String path, ImageView imageView) {
            loadImage(context, path, imageView);
        }

        @Override
        public void loadGridImage(Context context, String path, ImageView imageView) {
            loadImage(context, path, imageView);
        }
    };

    /**
     * Opens the picker from the current activity for one cropped picture; the result comes back to
     * onActivityResult with REQUEST_AVATAR.
     */
    public static void selectAvatar() {
        // The cast throws ClassCastException if the stored context is not an Activity.
        PictureSelector.create((Activity) BaseRuntimeData.getInstance().getContext())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(imageEngine)
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(1)
                .isEnableCrop(true)
                .forResult(REQUEST_AVATAR);
    }

    public static List<LocalMedia> getSelectResult(Intent data) {
        // Passes the result Intent straight to PictureSelector to get the chosen media.
        return PictureSelector.obtainMultipleResult(data);
    }
}
