/*
 * Result flags for one upload chunk, with authorization and date strings.
 */
package com.lorravio.app.net.bean;

public class IsChunkUploadedBean {
    public boolean isUploaded;
    public boolean isError;
    public String authorization;
    public String date;
}
