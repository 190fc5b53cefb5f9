/*
 * Manages a three-column grid of chosen image paths plus an add cell, and uploads the chosen
 * images. pathList holds the real picks. refresh copies them into cells and appends a null add
 * cell while there are fewer than max, and the adapter draws that cell as the add icon and opens
 * the picker when it is tapped. The host must forward onActivityResult and
 * onRequestPermissionsResult, and must call setChoiceResult before picks return or an upload
 * finishes, since both use choiceResult.
 */
package com.app.dongdukeji.studentsreading.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.adapter.MyRecycleAdapter;
import com.app.dongdukeji.studentsreading.currency.utils.FilesUtils.UploadFile;
import com.app.dongdukeji.studentsreading.currency.utils.Picture.PictureSelect;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图宫格：已选图片加一个添加格（打开相册），startUpload 上传全部图片
 */
public class PictureChoiceLayout {
    private final Activity activity;
    private final PictureSelect pictureSelect;
    /**
     * Chosen paths in pick order. Unlike cells, it never holds null.
     */
    private final ArrayList<String> pathList = new ArrayList<>();
    /**
     * 宫格里的格子：已选图片，未满时最后一格为 null（添加格）
     */
    private final List<String> cells = new ArrayList<>();
    private final MyRecycleAdapter<String> adapter;
    private final UploadFile uploadFile;
    private PictureChoiceResult choiceResult;
    /**
     * Starts at 3 and is replaced by every onActivityResult call.
     */
    private int max = 3;

    public interface PictureChoiceResult {
        void resultPictureList(ArrayList<String> pathList);

        void resultPictureUpload(String pathUrl);
    }

    public PictureChoiceLayout(final Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        pictureSelect = new PictureSelect(activity);
        adapter = new MyRecycleAdapter<String>(activity, cells, R.layout.item_image_view, false) {
            @Override
            protected void setPositionClick(int position) {
                // Only the add cell opens the picker; tapping a chosen image does nothing.
                if (cells.get(position) == null) {
                    pictureSelect.showPictureSeletAc(activity);
                }
            }

            @Override
            protected void initData(MyViewHolder holder, int position) {
                String path = cells.get(position);
                if (path == null) {
                    holder.setImageResource(R.id.images, R.drawable.ic_picture_add);
                } else {
                    holder.setImagePicasso(R.id.images, activity, path);
                }
            }
        };
        // Three columns, so the default three cells fit in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(adapter);
        // Called once here so the empty grid shows just the add cell.
        refresh();
        uploadFile = new UploadFile(activity, new UploadFile.ImageUrlFile() {
            @Override
            public void resultImageUrlFile(String url) {
            }

            @Override
            public void resultImageUrlFile(ImageView imageView, String url) {
            }

            @Override
            public void resultImageUrlFileList(String urls) {
                // The uploaded URLs arrive as one string and are passed on unchanged.
                choiceResult.resultPictureUpload(urls);
            }

            @Override
            public void onErrer() {
                Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setChoiceResult(PictureChoiceResult choiceResult) {
        this.choiceResult = choiceResult;
    }

    /**
     * 相册返回的图片加入宫格，最多 max 张；其它请求的结果不处理
     */
    public void onActivityResult(int requestCode, Intent data, int max) {
        // max is stored before refresh so the add cell follows the caller's limit. Lowering it
        // does not remove paths already chosen.
        this.max = max;
        List<String> paths = pictureSelect.onActivityResult(requestCode, data);
        // An empty result, such as one from another request, leaves the grid and the callback
        // untouched.
        if (paths.isEmpty()) {
            return;
        }
        // Picks beyond max are dropped. For example, with max 3, two already chosen and three
        // returned, only the first returned path is kept.
        for (String path : paths) {
            if (pathList.size() < max) {
                pathList.add(path);
            }
        }
        refresh();
        // A copy is passed, so the listener cannot change pathList.
        choiceResult.resultPictureList(new ArrayList<>(pathList));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        pictureSelect.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void startUpload() {
        // Hands the current paths to UploadFile. The outcome arrives in resultImageUrlFileList or
        // onErrer.
        uploadFile.setImageLists(pathList);
    }

    private void refresh() {
        cells.clear();
        cells.addAll(pathList);
        // At max the add cell is left out, so no further picks can be started.
        if (cells.size() < max) {
            cells.add(null);
        }
        adapter.setList(cells);
    }
}
