/*
 * Holds what an upload to Alibaba Cloud OSS needs: a user id, a list of local file paths, a token
 * shared by all instances and a client. loadOSSClient builds an OSS client whose credential
 * provider makes a federation token from the given OssToken whenever the SDK asks for credentials.
 * canUpload reports whether all of these pieces are present before an upload starts.
 */
package com.dormeno.main.playground;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.bean.OssToken;

import java.util.ArrayList;

/**
 * 阿里上传文件参数
 */

public class ALUploadFileParam {
    private String uid;
    /**
     * Static, so a single token is shared by every instance; canUpload checks it together with the
     * instance fields.
     */
    private static OssToken mOssToken;
    private ArrayList<String> pathes;
    private OSS ossClient;

    public static OSS loadOSSClient(Context context, final OssToken ossToken) {
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                // Each request for credentials builds a new token from the same OssToken fields,
                // passing its expiration along with the key id, secret and security token.
                return new OSSFederationToken(ossToken.getAccessKeyId(),ossToken.getAccessKeySecret(),ossToken.getSecurityToken(),ossToken.getExpiration());
            }
        };

        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are in milliseconds, so 15 * 1000 is 15 seconds.
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        OSSLog.enableLog();
        // The endpoint comes from the token, so the client talks to the endpoint that was issued
        // together with the credentials.
        return new OSSClient(context, ossToken.getEndpoint(), credentialProvider, conf);
    }

    /**
     * Creates the list on first use; paths are appended as given, so duplicates and nulls are
     * kept.
     */
    public void addPathe(String spath) {
        if (pathes == null) {
            pathes = new ArrayList<>();
        }
        pathes.add(spath);
    }

    /**
     * True only when uid, the shared token and the client are all set and at least one path was
     * added; an empty list counts as not ready.
     */
    public boolean canUpload() {
        return uid != null && pathes != null && mOssToken != null && ossClient != null && pathes.size() > 0;
    }
}
