/*
 * A read-only holder for object storage access: key id, secret, expiration, security token,
 * bucket, endpoint and object key. No constructor or setter assigns these fields. Every method
 * here only reads them, so within this class they start as null and never change.
 */
package com.bean;

import java.io.Serializable;

public class OssToken implements DataObject, Serializable {

    private String accessKeyId;
    private String accessKeySecret;
    /**
     * Expiration is kept as an unparsed string, and nothing here compares it with the current
     * time.
     */
    private String expiration;
    private String securityToken;
    private String bucketName;
    private String endpoint;
    private String objectKey;

    public String getObjectKey() {
        return objectKey;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    /**
     * Prints all seven fields, accessKeySecret and securityToken included, as name='value' pairs.
     * A null field prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "OssToken{" +
                "bucketName='" + bucketName + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", accessKeySecret='" + accessKeySecret + '\'' +
                ", accessKeyId='" + accessKeyId + '\'' +
                ", expiration='" + expiration + '\'' +
                ", securityToken='" + securityToken + '\'' +
                ", objectKey='" + objectKey + '\'' +
                '}';
    }
}
