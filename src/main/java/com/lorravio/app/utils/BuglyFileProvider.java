/*
 * Inherits all behavior from FileProvider unchanged and adds no members.
 */
package com.lorravio.app.utils;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {

}
