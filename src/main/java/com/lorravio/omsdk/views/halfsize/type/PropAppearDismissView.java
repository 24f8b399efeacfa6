/*
 * Builds the panel where a prop's entrance or exit effect is chosen. The HalfSizeType given at
 * construction sets the mode. In propDismiss mode the panel relabels the title and three labels,
 * and every click emits an exit effect. Any other type keeps the layout's labels, and each click
 * emits the matching entrance effect. Each click reports an ItemSelection, holding the name from
 * setPropName() and the chosen ItemValue, to the listener from setItemClickListener(), which must
 * be set before the first click.
 */
package com.lorravio.omsdk.views.halfsize.type;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;
import com.lorravio.omsdk.views.halfsize.common.ItemSelection;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

public class PropAppearDismissView extends HalfSizeBaseView {
    private FragmentActivity activity;
    private View rootView;
    private HalfSizeType type;
    /**
     * Null until setItemClickListener() is called. The click handler calls it without a check.
     */
    private OnItemClickListener2 itemClickListener;
    /**
     * Read when a click happens, not at construction, so calling setPropName() at any point still
     * affects later clicks. It is null if never set.
     */
    private String propName;

    /**
     * Effect values reported in ItemSelection. The click handler emits the In variants in appear
     * mode and the Out variants in dismiss mode. Not every constant here is emitted by this view;
     * moveTo, for example, is never sent.
     */
    public enum ItemValue{
        fadeIn, fadeOut,
        zoomIn, zoomOut,
        jumpIn, jumpOut,
        flyInFromTop, flyInFromBottom, flyInFromLeft,flyInFromRight,
        flyOutFromTop, flyOutFromBottom, flyOutFromLeft,flyOutFromRight,
        eraseInFromTop, eraseInFromBottom, eraseInFromLeft,eraseInFromRight,
        eraseOutFromTop, eraseOutFromBottom, eraseOutFromLeft,eraseOutFromRight,
        moveTo
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    /**
     * Only propDismiss is checked for. propAppear, or any other type, gives appear mode.
     */
    public PropAppearDismissView(FragmentActivity activity, HalfSizeType type) {
        this.activity = activity;
        this.type = type;
        rootView = LayoutInflater.from(activity).inflate(R.layout.om_view_prop_appear_action,null);
        initLabels(rootView);
    }

    /**
     * Labels are set and clicks are bound within the constructor, so the view is fully wired
     * before it is returned.
     */
    private void initLabels(View view){
        TextView tv_title = view.findViewById(R.id.tv_action_title);
        TextView tv_label_fade = view.findViewById(R.id.tv_fade);
        TextView tv_label_jump = view.findViewById(R.id.tv_jump);
        TextView tv_label_fly = view.findViewById(R.id.tv_fly);

        // Only the title and the fade, jump and fly labels change. The scale label and the
        // directional fly and erase labels keep the layout's text in both modes.
        if (type == HalfSizeType.propDismiss){
            tv_title.setText("消失动作");
            tv_label_fade.setText("淡出");
            tv_label_jump.setText("弹出");
            tv_label_fly.setText("飞出");
        }

        bindClicks(rootView);
    }

    /**
     * All eleven labels share one listener, which tells them apart by view id.
     */
    private void bindClicks(View view){
        TextView tv_label_fade = view.findViewById(R.id.tv_fade);
        TextView tv_label_jump = view.findViewById(R.id.tv_jump);
        TextView tv_label_scale = view.findViewById(R.id.tv_scale);
        TextView tv_label_fly_left = view.findViewById(R.id.tv_fly_left);
        TextView tv_label_fly_right = view.findViewById(R.id.tv_fly_right);
        TextView tv_label_fly_bottom = view.findViewById(R.id.tv_fly_bottom);
        TextView tv_label_fly_top = view.findViewById(R.id.tv_fly_top);
        TextView tv_label_erase_left = view.findViewById(R.id.tv_erase_left);
        TextView tv_label_erase_right = view.findViewById(R.id.tv_erase_right);
        TextView tv_label_erase_top = view.findViewById(R.id.tv_erase_top);
        TextView tv_label_erase_bottom = view.findViewById(R.id.tv_erase_bottom);

        tv_label_fade.setOnClickListener(clickListener);
        tv_label_jump.setOnClickListener(clickListener);
        tv_label_scale.setOnClickListener(clickListener);
        tv_label_fly_left.setOnClickListener(clickListener);
        tv_label_fly_right.setOnClickListener(clickListener);
        tv_label_fly_bottom.setOnClickListener(clickListener);
        tv_label_fly_top.setOnClickListener(clickListener);
        tv_label_erase_left.setOnClickListener(clickListener);
        tv_label_erase_right.setOnClickListener(clickListener);
        tv_label_erase_top.setOnClickListener(clickListener);
        tv_label_erase_bottom.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * bindClicks() attaches it from the constructor.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Example: in dismiss mode a click on tv_fly_left emits flyOutFromLeft, while in
            // appear mode the same label emits flyInFromLeft. tv_scale maps to zoomOut or zoomIn
            // in the same way.
            if (type == HalfSizeType.propDismiss){
                int id = view.getId();
                if (id == R.id.tv_fade) {
                    // On every callback the view argument is null and the position is -1. The
                    // payload alone carries the choice.
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.fadeOut));
                } else if (id == R.id.tv_jump) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.jumpOut));
                } else if (id == R.id.tv_scale) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.zoomOut));
                } else if (id == R.id.tv_fly_left) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.flyOutFromLeft));
                } else if (id == R.id.tv_fly_right) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.flyOutFromRight));
                } else if (id == R.id.tv_fly_bottom) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.flyOutFromBottom));
                } else if (id == R.id.tv_fly_top) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.flyOutFromTop));
                } else if (id == R.id.tv_erase_left) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.eraseOutFromLeft));
                } else if (id == R.id.tv_erase_right) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.eraseOutFromRight));
                } else if (id == R.id.tv_erase_top) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.eraseOutFromTop));
                } else if (id == R.id.tv_erase_bottom) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.eraseOutFromBottom));
                }
            }else{
                // Appear branch: the same id-to-effect table, using the In variants.
                int id = view.getId();
                if (id == R.id.tv_fade) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.fadeIn));
                } else if (id == R.id.tv_jump) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.jumpIn));
                } else if (id == R.id.tv_scale) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.zoomIn));
                } else if (id == R.id.tv_fly_left) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.flyInFromLeft));
                } else if (id == R.id.tv_fly_right) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.flyInFromRight));
                } else if (id == R.id.tv_fly_bottom) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.flyInFromBottom));
                } else if (id == R.id.tv_fly_top) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.flyInFromTop));
                } else if (id == R.id.tv_erase_left) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.eraseInFromLeft));
                } else if (id == R.id.tv_erase_right) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.eraseInFromRight));
                } else if (id == R.id.tv_erase_top) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.eraseInFromTop));
                } else if (id == R.id.tv_erase_bottom) {
                    itemClickListener.onItemClick(null, -1, new ItemSelection(propName, ItemValue.eraseInFromBottom));
                }
            }
        }
    };

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setItemClickListener(OnItemClickListener2 listener) {
        // Stores the listener used by every label click. Calling this again replaces the previous
        // listener.
        this.itemClickListener = listener;
    }
}
