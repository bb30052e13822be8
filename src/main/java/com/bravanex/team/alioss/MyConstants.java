/*
 * Static string settings for reaching the object storage service: the endpoint URL, the bucket
 * name and the access key pair, plus a short name constant.
 */
package com.bravanex.team.alioss;

public class MyConstants {
    //全局变量
    //endpoint 是访问OSS的域名
    public static final String endpoint = "http://oss-cn-shanghai.aliyuncs.com";
    //仓库
    public static final String bucket = "xinbeiapi";
    //阿里云API的密钥
    public static final String accessKeyId = "YOUR_ACCESS_KEY_ID";
    public static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    public static final String SP_NAME = "XZ";
}
