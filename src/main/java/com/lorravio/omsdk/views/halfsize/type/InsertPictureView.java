/*
 * Hosts a CustomPropFragment inside the panel, together with two image buttons. The fragment is
 * added through the activity's support fragment manager into the ll_container_of_insert container.
 * Both buttons call the listener with a null view and a null key: position -1 for imgv_photo and
 * -2 for imgv_photograph. setItemClickListener must be called before either button is tapped, and
 * it also passes the same listener to the fragment.
 */
package com.lorravio.omsdk.views.halfsize.type;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.CustomPropFragment;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

public class InsertPictureView extends HalfSizeBaseView {

    private FragmentActivity activity;
    private View rootView;
    private CustomPropFragment cartoonFragment;
    private OnItemClickListener2 callback;


    public InsertPictureView(FragmentActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.om_view_insert_pictrue, null);
        initViews();
    }

    private void initViews() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Created here, so the fragment already exists when setItemClickListener hands it the
        // listener.
        cartoonFragment = CustomPropFragment.newInstance("Custom");

        transaction.add(R.id.ll_container_of_insert, cartoonFragment);

        // commit schedules the transaction to run later rather than executing it immediately.
        transaction.commit();


        rootView.findViewById(R.id.imgv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position -1 identifies the imgv_photo button.
                callback.onItemClick(null, -1, null);
            }
        });

        rootView.findViewById(R.id.imgv_photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position -2 identifies the imgv_photograph button.
                callback.onItemClick(null, -2, null);
            }
        });
    }


    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setItemClickListener(OnItemClickListener2 listener) {
        this.callback = listener;
        // The fragment also reports its photo actions to the same listener.
        cartoonFragment.setPhotoCallback(listener);
    }
}
