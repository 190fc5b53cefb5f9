/*
 * Wraps PictureSelector to pick one gallery image or preview images, and shows every image through
 * Picasso. showPictureSeletAc first needs storage read permission. The activity must forward the
 * permission result to onRequestPermissionsResult, which retries, and the pick result to
 * onActivityResult, which returns the chosen paths. The static load chooses between a local file
 * and a URI and also serves list rows.
 */
package com.app.dongdukeji.studentsreading.currency.utils.Picture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.utils.PermissionUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图（单张）与图片预览，基于 PictureSelector，图片用 Picasso 加载
 */
public class PictureSelect {
    /**
     * Request code used to match the storage permission result to this request.
     */
    private static final int REQUEST_STORAGE = 77;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Used for the retry after permission is granted and for preview.
     */
    private final Activity activity;

    public PictureSelect(Activity activity) {
        this.activity = activity;
    }

    /**
     * 本地路径或网络地址
     */
    public static RequestCreator load(Context context, String path) {
        return Picasso.with(context).load(path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path));
    }

    /**
     * Connects the picker to Picasso. Every loading method sends the URL through load into the
     * given ImageView.
     */
    private static final ImageEngine ENGINE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            load(context, url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // The long-image view and the completion callback are not used; the image goes into
            // the plain ImageView.
            load(context, url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            load(context, url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            load(context, url).into(imageView);
        }
    };

    public void showPictureSeletAc(Activity activity) {
        if (!PermissionUtils.checkPermissionsGroup(activity, PERMISSIONS)) {
            // Returns without opening the gallery. The gallery opens only after
            // onRequestPermissionsResult sees the permission granted.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_STORAGE);
            return;
        }
        // Opens a gallery of images only, allows one choice and shows no camera entry.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(ENGINE)
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(1)
                .isCamera(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 选中图片的路径；不是选图的结果时为空
     */
    public List<String> onActivityResult(int requestCode, Intent data) {
        List<String> paths = new ArrayList<>();
        // Any other request code, or missing data, gives an empty list.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                // The real path is used when present, and getPath is the fallback when it is
                // empty.
                paths.add(TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath());
            }
        }
        return paths;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Retries with the activity stored at construction once storage access is granted.
            showPictureSeletAc(activity);
        }
    }

    /**
     * Opens a full-screen preview of the list, starting at the given position.
     */
    public void Preview(int position, List<LocalMedia> list) {
        PictureSelector.create(activity)
                .themeStyle(R.style.picture_default_style)
                .imageEngine(ENGINE)
                .openExternalPreview(position, list);
    }
}
