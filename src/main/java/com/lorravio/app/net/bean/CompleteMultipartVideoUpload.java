/*
 * Response envelope for finishing a multipart video upload; data carries the stored file's id,
 * file_path, name and base_url.
 */
package com.lorravio.app.net.bean;

public class CompleteMultipartVideoUpload {
    public int code;
    public String msg;
    public CompleteMultipartUploadData data;

    public class CompleteMultipartUploadData {
        public String id;
        public String file_path;
        public String name;
        public String base_url;
    }
}
