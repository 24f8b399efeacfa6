/*
 * VideoView whose measuring can skip VideoView's own sizing: when useDefaultSize is set, it
 * measures to its current width and height resolved against the parent's specs; otherwise it
 * measures as usual. The flag starts false.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class EnableWHVideoView extends VideoView {

	private boolean useDefaultSize = false;
	
	public EnableWHVideoView(Context context) {
		super(context);
	}

	public EnableWHVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EnableWHVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(useDefaultSize){
			setMeasuredDimension(getDefaultSize(getWidth(), widthMeasureSpec), 
					getDefaultSize(getHeight(), heightMeasureSpec));
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
