/*
 * Actor menu callbacks: a turn reports direction, classify and curDate, while deletion omits
 * curDate.
 */
package com.lorravio.omsdk.interfaces;

public interface IActorMenuCall {
    void onActorTurned(String direction,String classify,String curDate);
    void onActorDeleted(String direction,String classify);
}
