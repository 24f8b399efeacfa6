/*
 * Config value carrying a version number; the constructor overrides the initializer, giving 1.
 */
package com.lorravio.omsdk.settings.value;

public class VersionConfig extends ConfigValue {

    public int versionCode = 0;
    public VersionConfig() {
        versionCode = 1;
    }
}
