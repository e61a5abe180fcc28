// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A bit field of a register. Its options are in value order: the first has value 0.
 */
public class Setting {
    private final String name;
    private final String alias;
    private final int position;
    private final int mask;
    private final List<Option> options = new ArrayList<>();

    public Setting(String name, String alias, int position, int width, List<String> optionNames) {
        this.name = name;
        this.alias = alias;
        this.position = position;
        this.mask = (1 << width) - 1;
        for (String optionName : optionNames) {
            options.add(new Option(optionName, options.size()));
        }
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public boolean containsOption(String optionName) {
        return getOption(optionName) != null;
    }

    public Option getOption(String optionName) {
        for (Option option : options) {
            if (option.getName().equals(optionName)) {
                return option;
            }
        }
        return null;
    }

    public Iterator<Option> getOptionsIterator() {
        return options.iterator();
    }

    /**
     * The name of the option that this setting's bits of a register value select.
     */
    public String getOptionName(int registerValue) {
        return options.get((registerValue >> position) & mask).getName();
    }

    /**
     * A register value with this setting's bits replaced by the option's value.
     */
    public int apply(int registerValue, String optionName) {
        return (registerValue & ~(mask << position)) | (getOption(optionName).getValue() << position);
    }
}
