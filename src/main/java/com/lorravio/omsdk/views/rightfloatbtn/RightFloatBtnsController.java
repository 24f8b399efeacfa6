/*
 * Shows one right-side floating menu at a time inside a host ViewGroup. Each show call empties the
 * container, makes it visible, builds a new menu object for the requested type and adds that
 * menu's inflated root view. From then on, clicks go straight from the menu's own listener to the
 * BtnClickListener given to show. The activity and container are fixed at construction and shared
 * by every menu built. Nothing in this class hides the container or removes the menu again.
 */
package com.lorravio.omsdk.views.rightfloatbtn;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.views.rightfloatbtn.menu.ActionEndMenu;
import com.lorravio.omsdk.views.rightfloatbtn.menu.ActorMenu;
import com.lorravio.omsdk.views.rightfloatbtn.menu.AlbumMovieMenu;
import com.lorravio.omsdk.views.rightfloatbtn.menu.FmMenu;
import com.lorravio.omsdk.views.rightfloatbtn.menu.InsertMenu;
import com.lorravio.omsdk.views.rightfloatbtn.menu.PropMenu;
import com.lorravio.omsdk.views.rightfloatbtn.menu.TitleTailerMenu;
import com.lorravio.omsdk.views.rightfloatbtn.menu.VideoMovieMenu;
import com.lorravio.omsdk.views.rightfloatbtn.common.BtnClickListener;
import com.lorravio.omsdk.views.rightfloatbtn.common.RightFloatBtnsType;

/**
 * 功    能：右侧浮动事件控制器
 */
public class RightFloatBtnsController {

    private FragmentActivity activity;
    private ViewGroup container;

    public RightFloatBtnsController(FragmentActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Menu objects are not kept; only their root views stay in the container, and those views hold
     * the callback. A type that no case matches leaves the container visible but empty.
     */
    public void show(RightFloatBtnsType type, BaseActorFO actor, BtnClickListener callback) {
        // Removing the old views first keeps one menu attached at a time; without it, successive
        // calls would stack menus in the container.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);

        switch (type) {
            case insert:
                container.addView(new InsertMenu(activity, callback).getView());
                break;

            case propMenu:
                // PropMenu reads actor.getElementId() and actor.getElementModel() itself, so this
                // case needs a non-null actor, unlike the actor and action menus below.
                container.addView(new PropMenu(activity, actor, callback).getView());
                break;

            case actorMenu:
                // A null actor is passed on as an empty id, so the menu still builds and its
                // buttons report "".
                container.addView(new ActorMenu(activity, actor==null ? "" : actor.getElementId(), callback).getView());
                break;

            case albumMenu:
                container.addView(new AlbumMovieMenu(activity, callback).getView());
                break;

            case actionMenu:
                container.addView(new ActionEndMenu(activity, actor==null ? "" : actor.getElementId(), callback).getView());
                break;

            case videoMenu:
                container.addView(new VideoMovieMenu(activity, callback).getView());
                break;

            case fmMenu:
                container.addView(new FmMenu(activity, callback).getView());
                break;

            case filmTitleAndTrailerMenu:
                container.addView(new TitleTailerMenu(activity, callback).getView());
                break;
        }
    }
}
