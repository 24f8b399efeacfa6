/*
 * Abstract base type for every value kept in SettingManager's config map.
 */
package com.lorravio.omsdk.settings.value;

public abstract class ConfigValue {

}
