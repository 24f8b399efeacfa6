/*
 * Builds a fixed menu of icon-and-title entries from two array resources, pairing the icon at
 * index i with the title at index i. Taps go to an optional listener along with the tapped adapter
 * position. The constructor resolves the icon resource ids once and releases the typed array, so
 * binding reads only the plain int and String arrays.
 */
package com.lorravio.omsdk.modules.albummovie.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

public class InsertAdapter extends RecyclerView.Adapter<InsertAdapter.InsertViewHolder> {
    /**
     * Icon drawable ids copied out of the typed array in the constructor, with 0 for any entry
     * that has no resource id.
     */
    int[] iconResIds;
    private TypedArray iconArray;
    private String[] titles;
    private OnItemClickListener2 itemClickListener;

    public InsertAdapter(Context context) {
        Resources res = context.getResources();
        iconArray = res.obtainTypedArray(R.array.iv_album_edit);
        titles = res.getStringArray(R.array.tv_album_edit);

        int resCounts = iconArray.length();
        iconResIds = new int[resCounts];
        for (int i = 0; i < resCounts; i++) {
            // getResourceId returns the default 0 when an entry does not reference a resource.
            iconResIds[i] = iconArray.getResourceId(i, 0);
        }
        // A recycled TypedArray must not be read again, which is why the ids are copied into
        // iconResIds first.
        iconArray.recycle();
    }

    @Override
    public InsertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_insert, parent, false);
        return new InsertViewHolder(v);
    }


    /**
     * Must be set before rows are bound: onBindViewHolder checks for a listener at bind time, so
     * rows bound earlier get no click handler.
     */
    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final InsertViewHolder holder, final int position) {
        holder.textView.setText(titles[position]);
        holder.imageView.setImageResource(iconResIds[position]);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition reads the holder's position when the click happens rather
                    // than the position captured at bind time.
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos, null);
                }

            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from titles, while binding also indexes iconResIds at the same position,
        // so the icon array needs at least as many entries as the title array.
        return iconArray == null ? 0 : titles.length;
    }


    class InsertViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public TextView textView;


        public InsertViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_insert);
            textView = (TextView) view.findViewById(R.id.tv_insert);
        }

    }
}
