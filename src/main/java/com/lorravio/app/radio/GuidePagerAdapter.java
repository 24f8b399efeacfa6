/*
 * Shows a fixed list of prepared page views in a ViewPager, adding each view to the pager when it
 * is instantiated and removing it when it is destroyed. The page at position 2 gets a click
 * handler on its btn_into_home image. That handler forwards the click to the OnHomeClickListener
 * given to the constructor, so the caller decides what entering the home screen does.
 */
package com.lorravio.app.radio;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorravio.app.R;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter{

    private Context context;
    private List<View> views;
    private OnHomeClickListener homeClickListener;

    public GuidePagerAdapter(Context context, List<View> views, OnHomeClickListener homeClickListener) {
        this.context = context;
        this.views = views;
        this.homeClickListener = homeClickListener;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pages are the views themselves, so the object returned by instantiateItem matches
        // only its own view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // Only position 2 looks up btn_into_home, so the third view in the list must contain that
        // button or the lookup returns null.
        if (position == 2) {
            ImageView btnInto = view.findViewById(R.id.btn_into_home);
            btnInto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    homeClickListener.onHomeClick(view);
                }
            });
        }
        ((ViewPager) container).addView(view);
        return views.get(position);
    }

    public interface OnHomeClickListener{
        void onHomeClick(View view);
    }
}
