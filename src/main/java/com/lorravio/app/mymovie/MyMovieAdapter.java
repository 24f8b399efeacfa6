/*
 * Backs a list of the user's saved movies by binding each MovieModel to a recycled row and sending
 * row taps to a MovieListPresenter. setMovies stores the list, appends one empty MovieModel and
 * refreshes, so the list has one extra row; getView hides that row's content and gives the last
 * row a large bottom padding. The overflow button opens a popup built in showMoreMenu, which
 * offers save, delete and rename. Delete and rename go through a dialog before the presenter is
 * called. The popup is kept in a field so its item handlers can dismiss it.
 */
package com.lorravio.app.mymovie;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.app.BaseApplication;
import com.lorravio.app.R;
import com.lorravio.app.mymovie.contract.MovieListPresenter;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.views.dialog.EditTextDiloag;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的影片-列表适配器
 */
public class MyMovieAdapter extends BaseAdapter {
    /**
     * Rows to show, including the empty model appended by setMovies; getCount, getMovie and
     * getView all read this list.
     */
    private List<MovieModel> movies = new ArrayList<>();
    private Context context;
    /**
     * Holds the popup most recently opened by showMoreMenu, which replaces it on each call, so
     * item handlers dismiss the popup that is showing.
     */
    private PopupWindow popupWindow;
    /**
     * Receives every user action from the rows and the popup; the adapter only forwards the movie,
     * its id or its position.
     */
    private MovieListPresenter listener;

    public MyMovieAdapter(Context context, MovieListPresenter listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the given list itself and appends one empty MovieModel to it, so the caller's list
     * grows by one on each call and getCount reports one more than the real movies. For example,
     * three movies give four rows.
     */
    public void setMovies(List<MovieModel> movies) {
        this.movies = movies;
        this.movies.add(new MovieModel());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return movies.size();
    }

    public MovieModel getMovie(int position) {
        return movies.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getMovie(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across calls to setMovies.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.om_item_my_movie, parent, false);
            holder.moreView = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.editView = (TextView) convertView.findViewById(R.id.tv_edite);
            holder.shareView = (TextView) convertView.findViewById(R.id.tv_share);
            holder.uploadView = (TextView) convertView.findViewById(R.id.tv_upload);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.createTimeView = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.iconLayout = (FrameLayout) convertView.findViewById(R.id.fl_icon);
            holder.movieIconView = (SimpleDraweeView) convertView.findViewById(R.id.iv_movie_icon);
            holder.normalView = (SimpleDraweeView) convertView.findViewById(R.id.iv_normal_view);
            convertView.setTag(holder);
        } else {
            Object obj = convertView.getTag();
            // A recycled view without a ViewHolder tag is returned as it is, with no data bound to
            // it.
            if (!(obj instanceof ViewHolder)) {
                return convertView;
            }
            holder = (ViewHolder) obj;
        }
        final MovieModel movie = movies.get(position);
        //根据分享开关显示分享按钮
        if (BaseApplication.getInstance().isShareEnabled()) {
            holder.shareView.setVisibility(View.VISIBLE);
        } else {
            holder.shareView.setVisibility(View.GONE);
        }
        // The click handler is attached even when the share button is hidden, so it takes effect
        // whenever sharing is turned on.
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareMovie(movie);
            }
        });
        String createTime = movie.getCreateTime();
        // A row with no create time has its content hidden but still takes up space. When it is
        // the last row, which is the empty model added by setMovies, it gets an 800dp bottom
        // padding so the real last movie can be scrolled up.
        if (TextUtils.isEmpty(createTime)) {
            convertView.findViewById(R.id.activity_main).setVisibility(View.INVISIBLE);
            if (position + 1 == movies.size()) {
                convertView.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 800));
            }
        } else {
            convertView.findViewById(R.id.activity_main).setVisibility(View.VISIBLE);
            // Strips spaces, dashes and colons, so a value shaped like "YYYY-MM-DD HH:mm:ss"
            // reaches TimeUtils.IsPast as "YYYYMMDDHHmmss".
            createTime = createTime.replace(" ", "").replace("-", "").replace(":", "");
            holder.createTimeView.setText(TimeUtils.IsPast(createTime));
            String iconPath = FilePathManager.getMoviIconPath(movie.getMovieId());
            // Both image views load the same local icon file, built from the movie id.
            FrescoLoader.loadImage(context, "file://" + iconPath, holder.normalView, null);
            FrescoLoader.loadImage(context, "file://" + iconPath, holder.movieIconView, null);
            holder.titleView.setText(movie.getMovieName());
            // The holder is copied to a final variable so the anonymous click listener can capture
            // it.
            final ViewHolder finalHolder = holder;
            holder.moreView.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    showMoreMenu(finalHolder.moreView, movie, position);
                }
            });
            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.editMovie(movie.getMovieId());
                }
            });
            holder.uploadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs an event before handing the movie to the presenter for upload.
                    TalkingDataConstants.onEvent(context,  "我的影片点击投稿", "");
                    listener.uploadMovie(movie);
                }
            });
            holder.iconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.playMovie(movie);
                }
            });
            holder.normalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the normal image asks the presenter to refresh this position rather
                    // than play the movie.
                    listener.refreshMovieItem(position);
                }
            });
            convertView.setVisibility(View.VISIBLE);
            // The first row gets an 80dp top gap and the other rows 50dp. Since the padded empty
            // row is always last, the 800dp bottom branch only applies here when the list has no
            // empty row at its end.
            if (position == 0) {
                convertView.setPadding(0, DisplayUtil.dip2px(context, 80), 0, 0);
            } else if (position + 1 == movies.size()) {
                convertView.setPadding(0, DisplayUtil.dip2px(context, 50), 0, DisplayUtil.dip2px(context, 800));
            } else {
                convertView.setPadding(0, DisplayUtil.dip2px(context, 50), 0, 0);
            }
        }
        LogUtil.d("convertView:" + convertView.getHeight());
        return convertView;
    }

    /**
     *
     * 展开更多列表
     * @param anchor 锚点View
     * @param movie 影片Model
     * @param position 影片位置
     */
    private void showMoreMenu(View anchor, final MovieModel movie, final int position) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.om_popupwindow_my_movie_more, null);
        TextView reName = (TextView) contentView.findViewById(R.id.tv_rename);
        TextView delete = (TextView) contentView.findViewById(R.id.tv_del);
        TextView save = (TextView) contentView.findViewById(R.id.tv_save);
        View line = contentView.findViewById(R.id.view);
        if ("mp4".equalsIgnoreCase(movie.getType())) {
            save.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            save.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable and outside touch enabled is dismissed by a
        // tap outside it or by the back key.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        save.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                listener.saveToAlbum(movie);
                popupWindow.dismiss();
            }
        });
        // Delete first asks for confirmation in a TipsDialog. deleteMovie runs only when the user
        // confirms, while the popup closes right away either way.
        delete.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // 删除影片操作
                new TipsDialog(context, "温馨提示", "确认删除", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        listener.deleteMovie(movie, position);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
                popupWindow.dismiss();
            }
        });
        reName.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // 重命名操作
                EditTextDiloag dialog = new EditTextDiloag(context, "电影名称", movie.getMovieName(), new EditTextDiloag.EditTextDialogListener() {
                    @Override
                    public void onConfirm(String text) {
                        // Empty input shows a toast and calls nothing. Any other text is trimmed
                        // before renameMovie, along with the position so the presenter can update
                        // that row.
                        if (StringUtils.isEmpty(text)) {
                            ToastUtils.shortShow(context, "名称不能为空");
                        } else {
                            //去除用户输入名称的首尾空格
                            listener.renameMovie(movie, text.trim(), position);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // Caps the new name at 16 characters. The popup is dismissed before the dialog is
                // shown.
                dialog.setMaxInputLength(16);
                popupWindow.dismiss();
                dialog.show();
            }
        });
        // Shows the menu below the overflow button, moved 90dp to the left and 10dp down.
        popupWindow.showAsDropDown(anchor, -DisplayUtil.dip2px(context, 90), DisplayUtil.dip2px(context, 10));
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public ImageView moreView;
        public TextView editView,uploadView,shareView;
        public TextView createTimeView;
        public TextView titleView;
        public FrameLayout iconLayout;
        public SimpleDraweeView movieIconView,normalView;
    }
}
