/*
 * Uploads files as multipart POSTs to the upload_file URL, each call on its own new thread, and
 * posts the outcome to the main thread through ImageUrlFile. uploadFile sends one file and returns
 * its server URL, with the ImageView it belongs to if one was given. setImageLists sends files one
 * after another and returns all URLs joined by commas, or onErrer if any upload fails. upload
 * performs the blocking request and reads the JSON reply.
 */
package com.app.dongdukeji.studentsreading.currency.utils.FilesUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.utils.Logger;
import com.app.dongdukeji.studentsreading.currency.utils.UrlManage;
import com.app.dongdukeji.studentsreading.module.bean.ResultStringBean;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传（multipart POST），在子线程上传，结果回到主线程
 */
public class UploadFile {
    private final String uploadUrl;
    /**
     * Every callback method is called on the main thread.
     */
    private final ImageUrlFile imageUrlFile;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageUrlFile {
        void resultImageUrlFile(String url);

        void resultImageUrlFile(ImageView imageView, String url);

        void resultImageUrlFileList(String urls);

        void onErrer();
    }

    public UploadFile(Context context, ImageUrlFile imageUrlFile) {
        // The upload address is read once, at construction.
        this.uploadUrl = new UrlManage(context).upload_file;
        this.imageUrlFile = imageUrlFile;
    }

    /**
     * 上传一个文件，回调 resultImageUrlFile；compress 未使用，文件按原样上传
     */
    public void uploadFile(final ImageView imageView, final String path, boolean compress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = upload(path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null URL means the request, the reply or its code failed.
                        if (url == null) {
                            imageUrlFile.onErrer();
                        } else if (imageView == null) {
                            imageUrlFile.resultImageUrlFile(url);
                        } else {
                            imageUrlFile.resultImageUrlFile(imageView, url);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 依次上传全部文件，回调 resultImageUrlFileList（地址以逗号分隔）
     */
    public void setImageLists(final ArrayList<String> paths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> urls = new ArrayList<>();
                // Uploads run one at a time, so the returned URLs keep the order of the paths.
                for (String path : paths) {
                    String url = upload(path);
                    if (url == null) {
                        // Stops at the first failure, and the remaining files are not sent.
                        break;
                    }
                    urls.add(url);
                }
                // A partial result counts as failure: with 3 paths and a failed second upload, 1
                // URL does not equal 3, so onErrer runs. An empty path list gives 0 equals 0 and
                // reports an empty string.
                final String joined = urls.size() == paths.size() ? TextUtils.join(",", urls) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (joined == null) {
                            imageUrlFile.onErrer();
                        } else {
                            imageUrlFile.resultImageUrlFileList(joined);
                        }
                    }
                });
            }
        }).start();
    }

    private String upload(String path) {
        File file = new File(path);
        // Sends the file under the form field "file", with its own name and a generic binary media
        // type.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // execute blocks the calling background thread. try-with-resources closes the response on
        // every path.
        try (Response response = CurrencyPresenter.client.newCall(new Request.Builder().url(uploadUrl).post(body).build()).execute()) {
            ResultStringBean bean = new Gson().fromJson(response.body().string(), ResultStringBean.class);
            // Only the code "1" counts as success, and its data field is the stored file's URL.
            return "1".equals(bean.getCode()) ? bean.getData() : null;
        } catch (Exception e) {
            // Any exception, such as a missing file, a network error or bad JSON, ends as null and
            // so reaches onErrer.
            Logger.e("upload failed: " + e.getMessage());
            return null;
        }
    }
}
