// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A register of the module. The device's register holds no options; each initializer holds a copy
 * made by getRegisterInterface, with an option chosen for every setting.
 */
public class Register {
    private final String name;
    private final int resetValue;
    private final List<Setting> settings;
    private final Map<Setting, String> options = new LinkedHashMap<>();

    public Register(String name, int resetValue, List<Setting> settings) {
        this.name = name;
        this.resetValue = resetValue;
        this.settings = settings;
    }

    /**
     * A fresh copy for one initializer, each setting on the option that the reset value selects.
     */
    public Register getRegisterInterface() {
        Register copy = new Register(name, resetValue, settings);
        for (Setting setting : settings) {
            copy.options.put(setting, setting.getOptionName(resetValue));
        }
        return copy;
    }

    public String getName() {
        return name;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    /**
     * The chosen option of each setting, in the register's setting order.
     */
    public Map<Setting, String> getOptions() {
        return options;
    }

    /**
     * The reset value with every setting's bits set to its chosen option.
     */
    public int getValue() {
        int value = resetValue;
        for (Map.Entry<Setting, String> option : options.entrySet()) {
            value = option.getKey().apply(value, option.getValue());
        }
        return value;
    }
}
