// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.elements;

/**
 * One option of a setting: its name and the value it puts into the setting's bits.
 */
public class Option {
    private final String name;
    private final int value;

    public Option(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
