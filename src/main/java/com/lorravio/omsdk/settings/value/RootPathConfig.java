/*
 * Config value holding a single path string, set once by the constructor.
 */
package com.lorravio.omsdk.settings.value;

public class RootPathConfig extends ConfigValue {

    private String path;

    public RootPathConfig(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
