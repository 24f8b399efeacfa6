/*
 * Actor events with two callbacks: one carries no data, the other a RoleScModel.
 */
package com.lorravio.omsdk.interfaces;

import com.lorravio.omsdk.db.model.RoleScModel;

public interface IYoyaActorEvent {
    public void onAddCustomActor();
    public void onGainActorDetail(RoleScModel role);
}
