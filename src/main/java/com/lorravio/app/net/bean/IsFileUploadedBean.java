/*
 * Result flags for a whole-file upload check, with filePath, uploadId and host.
 */
package com.lorravio.app.net.bean;

public class IsFileUploadedBean {
    public boolean isUploaded;
    public boolean isError;
    public String filePath;
    public String uploadId;
    public String host;
}
