/*
 * Holds the key pair, security token, bucket, endpoint, base directory and expiration carried in
 * an AliOssBean payload, with every field non-null.
 */
package com.melrolor.upward.beans

data class AliOssData(
        val accessKeyId: String,
        val accessKeySecret: String,
        val arn: String,
        val baseDir: String,
        val bucket: String,
        val endpoint: String,
        val expiration: Long,
        val requestId: String,
        val roleId: String,
        val securityToken: String,
        val accessPrefix: String
)
