// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a mode saves: its initializers and the pins it holds, written as the tab-separated lines
 * that ReloadModuleData reads back.
 */
public class SaveConfigurationData {
    private final List<Initializer> initializers;
    private final List<Pin> usedPins = new ArrayList<>();

    public SaveConfigurationData(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    /**
     * The flag is the configurator's own; the stand-in saves every used pin alike.
     */
    public void addUsedPin(Pin pin, boolean flag) {
        usedPins.add(pin);
    }

    /**
     * Each initializer's name, comment, every register setting by its setting name and every
     * additional setting; then each used pin's function.
     */
    public List<String> toLines() {
        List<String> lines = new ArrayList<>();
        for (Initializer initializer : initializers) {
            lines.add("initializer\t" + initializer.getName());
            lines.add("comment\t" + initializer.getComment());
            for (Register register : initializer.getRegisters()) {
                for (Map.Entry<Setting, String> option : register.getOptions().entrySet()) {
                    lines.add("setting\t" + option.getKey().getName() + "\t" + option.getValue());
                }
            }
            for (Map.Entry<String, String> setting : initializer.getAdditionalSettings().entrySet()) {
                lines.add("setting\t" + setting.getKey() + "\t" + setting.getValue());
            }
        }
        for (Pin pin : usedPins) {
            lines.add("pin\t" + pin.getFunctionName());
        }
        return lines;
    }
}
