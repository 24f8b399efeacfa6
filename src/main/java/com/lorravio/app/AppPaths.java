package com.lorravio.app;

/**
 * Folders the app keeps under the SDK root; BaseApplication sets them at start.
 */
public class AppPaths {
    /** Downloaded station logos. */
    public static String imageDir;
}
