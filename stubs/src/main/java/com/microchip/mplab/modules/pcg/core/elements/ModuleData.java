// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Iterator;
import java.util.List;

/**
 * The registers of one module of the loaded device.
 */
public class ModuleData {
    private final List<Register> registers;

    public ModuleData(List<Register> registers) {
        this.registers = registers;
    }

    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }

    public boolean containsSettingByAlias(String alias) {
        return getSettingByAlias(alias) != null;
    }

    public Setting getSettingByAlias(String alias) {
        for (Register register : registers) {
            for (Setting setting : register.getSettings()) {
                if (setting.getAlias().equals(alias)) {
                    return setting;
                }
            }
        }
        return null;
    }
}
