/*
 * Opens or closes the soft keyboard for a given EditText through the system InputMethodManager.
 */
package com.lorravio.omsdk.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {
	/** 
     * 打开键盘 
     */ 
    public static void openKeybord(EditText et, Context context)
    { 
        InputMethodManager inputMethodManager = 
        		(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
        // SHOW_FORCED asks for the keyboard even when the field did not explicitly request it, and
        // the toggle call follows with the same forced flag.
        inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_FORCED); 
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
        		InputMethodManager.HIDE_IMPLICIT_ONLY); 
    } 
    /** 
     * (强制)关闭键盘 
     */ 
    public static void closeKeybord(EditText et, Context context)
    { 
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(
        		Context.INPUT_METHOD_SERVICE); 
        // Hiding uses the field's window token with flags 0, so the keyboard is closed whether or
        // not it was opened with a forced flag.
        inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0); 
    }
}
