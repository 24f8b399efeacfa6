/*
 * Shows a row of pages where the centre one is full size and its neighbours are shrunk, and passes
 * pager events on to one OnPageSelectListener. The constructor inflates a layout holding a
 * ViewPager and two add buttons. setViewList copies the given items, starts loading each item's
 * cover image, and installs an adapter that hands out the items' own ready-made views instead of
 * creating new ones. Events that arrive while no listener is set are dropped. The layout must
 * contain vp_cover, iv_add_left and iv_add_right, because several methods look these up by id.
 */
package com.lorravio.omsdk.views.coverflowviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Cover flow of clip pages: a ViewPager narrower than this view whose side pages show beside the
 * centre one, scaled down, with the add-left/add-right buttons at the edges.
 */
public class CoverFlowViewPager extends RelativeLayout {
    private static final float MIN_SCALE = 0.8f;
    private ViewPager viewPager;
    private List<CoverFlowItem> items = new ArrayList<>();
    private OnPageSelectListener listener;

    public CoverFlowViewPager(Context context) {
        this(context, null);
    }

    public CoverFlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.om_view_cover_flow, this);
        // With child clipping off, pages drawn outside the pager's own bounds stay visible beside
        // it.
        setClipChildren(false);
        viewPager = (ViewPager) findViewById(R.id.vp_cover);
        // Keeps three pages on each side attached, so the neighbours shown beside a narrow pager
        // already exist before they scroll in.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The scale falls linearly from 1 at the centre to MIN_SCALE one page away and
                // stays there. For example, position 0.5 gives 1 - 0.2 * 0.5 = 0.9, and position
                // -2 gives 0.8.
                float scale = 1 - (1 - MIN_SCALE) * Math.min(1f, Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager reports a zero pixel offset once it settles on a page, so the listener
                // hears onPageScrolled only while the pages are actually displaced.
                if (listener != null && positionOffsetPixels != 0) {
                    listener.onPageScrolled();
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setViewList(List<CoverFlowItem> list) {
        // The list is copied, so later edits to the caller's list do not change the page count;
        // the item views themselves are still shared.
        items = new ArrayList<>(list);
        for (CoverFlowItem item : items) {
            SimpleDraweeView cover = (SimpleDraweeView) item.view.findViewById(R.id.sdv_cover);
            FrescoLoader.loadImage(getContext(), "file:///" + item.imagePath, cover, null);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so the key is compared by
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = items.get(position).view;
                // A view can still be attached to an earlier container, and addView throws if the
                // child already has a parent, so it is detached first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached; it stays in items and is attached again when its page
                // comes back.
                container.removeView((View) object);
            }
        });
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    public void setSelected(int index) {
        viewPager.setCurrentItem(index);
    }

    public void setAddVisiable(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        findViewById(R.id.iv_add_left).setVisibility(visibility);
        findViewById(R.id.iv_add_right).setVisibility(visibility);
    }

    /**
     * Sets the pager's width and clears its side margins; with clipping off, neighbouring pages
     * can show in any space left beside it.
     */
    public void setViewPagerWith(int width) {
        LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
        params.width = width;
        params.leftMargin = 0;
        params.rightMargin = 0;
        viewPager.setLayoutParams(params);
    }
}
