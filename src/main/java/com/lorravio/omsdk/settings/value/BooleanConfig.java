/*
 * Config value wrapping one boolean flag, fixed at construction.
 */
package com.lorravio.omsdk.settings.value;

public class BooleanConfig extends ConfigValue {

    private boolean enabled;

    public BooleanConfig(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
