package com.lorravio.omsdk.models;

/**
 * An entry of a role's action list, as ActionListRefreshCallBack hands it on after a delete.
 */
public class ActorActionModel {
}
