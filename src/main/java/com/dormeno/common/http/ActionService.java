/*
 * Builds OkGo HTTP requests for the campus backend and wraps uploads and downloads in OkServer
 * tasks. Every request carries a fixed User-Agent. The upload helpers and postRequest also add an
 * Authorization header read from ACache when a non-empty token is stored there; putRequest,
 * getRequest and deleteRequest send only the User-Agent. Each upload call first removes all
 * existing upload tasks, and replies are converted by JsonConvert into a ServerModel of the given
 * type. A download reuses a live task for the same URL, or resumes from saved progress, before it
 * creates a new one.
 */
package com.dormeno.common.http;

import android.content.Context;
import android.widget.Toast;

import com.bean.UploadFile;
import com.bean.UploadFiles;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;
import com.dormeno.common.base.Constants;
import com.dormeno.common.utils.ACache;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

public class ActionService {

    /**
     * 上传一个文件
     *
     * @param filepath 文件路径
     * @param context  Activity
     * @param listener 回调函数
     * @return UploadTask
     */
    public UploadTask upLoad(String filepath, Context context, UploadListener<ServerModel<UploadFile>> listener) {
        // 关闭之前的上传任务
        OkUpload.getInstance().removeAll();
        // A missing path or a directory shows a toast and returns null instead of a task, so
        // callers must check for null before use.
        if (!FileUtils.isFile(filepath)) {
            Toast.makeText(context, "请先选择文件", Toast.LENGTH_SHORT).show();
            return null;
        } else {
            HttpHeaders headers = new HttpHeaders();
            headers.put("User-Agent", "YGXT-ANDROID-APP");
            // The token is read from ACache under the Authorization key; an empty or absent value
            // means the header is omitted.
            if (!StringUtils.isEmpty(ACache.get(context.getApplicationContext()).getAsString(Constants.ACACHE_AUTHORIZATION))) {
                headers.put("Authorization", ACache.get(context.getApplicationContext()).getAsString(Constants.ACACHE_AUTHORIZATION));
            }
            headers.put("Content-Type", "multipart/form-data");

            Type type = new TypeToken<ServerModel<UploadFile>>() {
            }.getType();
            // The same URL is passed as the OkUpload task tag, so it identifies this task in the
            // upload manager.
            String mUrl = "https://www.campus-service.example/api/auth/system/*/fileUpload";

            PostRequest<ServerModel<UploadFile>> mPostRequest = OkGo.<ServerModel<UploadFile>>post(mUrl)
                    .headers(headers)
                    .params("file", new File(filepath))
                    .converter(new JsonConvert<ServerModel<UploadFile>>(type));
            // The returned task has the listener registered; nothing in this method starts it.
            return OkUpload.request(mUrl, mPostRequest)
                    .register(listener);
        }
    }

    /**
     * 上传多个文件
     *
     * @param filepaths 文件路径
     * @param context   Activity
     * @param listener  回调函数
     * @return UploadTask
     */
    public UploadTask upLoads(List<File> filepaths, Context context, UploadListener<ServerModel<UploadFiles>> listener) {

        // 关闭之前的上传任务
        OkUpload.getInstance().removeAll();

        HttpHeaders headers = new HttpHeaders();
        headers.put("User-Agent", "YGXT-ANDROID-APP");

        // The token rule matches upLoad, but the file list is not checked before the request is
        // built.
        if (!StringUtils.isEmpty(ACache.get(context.getApplicationContext()).getAsString(Constants.ACACHE_AUTHORIZATION))) {
            headers.put("Authorization", ACache.get(context.getApplicationContext()).getAsString(Constants.ACACHE_AUTHORIZATION));
        }
        headers.put("Content-Type", "multipart/form-data");

        Type type = new TypeToken<ServerModel<UploadFiles>>() {
        }.getType();
        String mUrl = "https://www.campus-service.example/api/auth/system/*/filesUpload";

        PostRequest<ServerModel<UploadFiles>> mPostRequest = OkGo.<ServerModel<UploadFiles>>post(mUrl)
                .headers(headers)
                .addFileParams("files", filepaths)
                .converter(new JsonConvert<ServerModel<UploadFiles>>(type));
        return OkUpload.request(mUrl, mPostRequest)
                .register(listener);

    }

    /**
     * @description: 下载一个文件
     * @return DownloadTask
     */
    public DownloadTask download(String url, final DownloadListener logDownloadListener) {
        DownloadTask mDownloadTask;
        // The URL is the task tag: an in-memory task for it is reused, with the new listener
        // added.
        if (OkDownload.getInstance().hasTask(url))
            mDownloadTask = OkDownload.getInstance().getTask(url).register(logDownloadListener);
        else {
            // Otherwise, progress saved in the download database for this URL lets the task be
            // restored rather than restarted.
            Progress progress = DownloadManager.getInstance().get(url);
            if (progress != null) {
                // 从已保存的进度恢复下载任务
                mDownloadTask = OkDownload.restore(progress).register(logDownloadListener);
            } else {
                GetRequest<File> request = OkGo.get(url);
                // A new task gets a random priority from 0 to 99 and a fixed file name, and is
                // saved so later calls can restore it.
                mDownloadTask = OkDownload.request(url, request)
                        .priority(new Random().nextInt(100))
                        .register(logDownloadListener)
                        .fileName("ygxt-app.apk")
                        .save();
            }
        }
        return mDownloadTask;
    }

    //===============基础方法===============//

    protected static PostRequest<ServerModel> postRequest(Context context, String url, Type type) {
        // 设置header
        HttpHeaders headers = new HttpHeaders();
        headers.put("User-Agent", "YGXT-ANDROID-APP");

        if (!StringUtils.isEmpty(ACache.get(context.getApplicationContext()).getAsString(Constants.ACACHE_AUTHORIZATION))) {
            headers.put("Authorization", ACache.get(context.getApplicationContext()).getAsString(Constants.ACACHE_AUTHORIZATION));
        }
        // The converter parses the reply into a ServerModel using the supplied type.
        return OkGo.<ServerModel>post(url).headers(headers).converter(new JsonConvert<ServerModel>(type));
    }

    protected static PutRequest putRequest(String url) {
        // 设置header
        HttpHeaders headers = new HttpHeaders();
        headers.put("User-Agent", "YGXT-ANDROID-APP");

        // The PUT, GET and DELETE helpers add no Authorization header, unlike postRequest.
        return OkGo.put(url).headers(headers);
    }

    protected static GetRequest getRequest(String url) {
        // 设置header
        HttpHeaders headers = new HttpHeaders();
        headers.put("User-Agent", "YGXT-ANDROID-APP");

        return OkGo.get(url).headers(headers);
    }

    protected static DeleteRequest deleteRequest(String url) {
        // 设置header
        HttpHeaders headers = new HttpHeaders();
        headers.put("User-Agent", "YGXT-ANDROID-APP");

        return OkGo.delete(url).headers(headers);
    }

}
