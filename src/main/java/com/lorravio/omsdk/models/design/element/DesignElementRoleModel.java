/*
 * Role element: adds motion, direction, namelox, nameloy and namehide strings, which the
 * deserializer copies from JSON.
 */
package com.lorravio.omsdk.models.design.element;

public class DesignElementRoleModel extends DesignElementModel {
    public String motionType;
    public String direction;
    public String namelox;
    public String nameloy;
    //名字是否显示
    public String namehide;


}
