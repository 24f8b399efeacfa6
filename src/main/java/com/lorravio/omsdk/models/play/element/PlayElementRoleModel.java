/*
 * Adds namelox, nameloy, motionType, namehide and direction strings to the common element fields.
 */
package com.lorravio.omsdk.models.play.element;

public class PlayElementRoleModel extends PlayElementModel{
    public String namelox;
    public String nameloy;
    public String motionType;
    public String namehide;
    public String direction;
}
