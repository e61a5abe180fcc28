// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One named set of register values: a copy of each register with its chosen options, and
 * additional settings, keyed texts that belong to no register.
 */
public class Initializer {
    private String name;
    private String comment = "";
    private final List<Register> registers = new ArrayList<>();
    private final Map<String, String> additionalSettings = new LinkedHashMap<>();

    public Initializer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void add(Register register) {
        registers.add(register);
    }

    public List<Register> getRegisters() {
        return registers;
    }

    public Map<String, String> getAdditionalSettings() {
        return additionalSettings;
    }

    /**
     * The chosen option of the setting with that alias, or null when no register has it.
     */
    public String getOptionByAlias(String alias) {
        Map.Entry<Setting, String> option = find(alias, true);
        return option == null ? null : option.getValue();
    }

    /**
     * Chooses an option of the setting with that alias; an alias that no register has is ignored.
     */
    public void setOptionByAlias(String alias, String option) {
        Map.Entry<Setting, String> chosen = find(alias, true);
        if (chosen != null) {
            chosen.setValue(option);
        }
    }

    /**
     * Chooses an option of the register setting with that name, or else sets the additional
     * setting with that key.
     */
    public void setOption(String settingName, String option) {
        Map.Entry<Setting, String> chosen = find(settingName, false);
        if (chosen != null) {
            chosen.setValue(option);
        } else {
            additionalSettings.put(settingName, option);
        }
    }

    public String getAdditionalSettingOption(String key) {
        return additionalSettings.get(key);
    }

    public void setAdditionalSetting(String key, String option) {
        additionalSettings.put(key, option);
    }

    /**
     * The base name if no initializer has it, else the base followed by the first free number.
     */
    public static String getInitializerUniqueName(String base, List<Initializer> initializers) {
        Set<String> names = new HashSet<>();
        for (Initializer initializer : initializers) {
            names.add(initializer.getName());
        }
        String unique = base;
        for (int number = 1; names.contains(unique); number++) {
            unique = base + number;
        }
        return unique;
    }

    private Map.Entry<Setting, String> find(String key, boolean byAlias) {
        for (Register register : registers) {
            for (Map.Entry<Setting, String> option : register.getOptions().entrySet()) {
                Setting setting = option.getKey();
                if (key.equals(byAlias ? setting.getAlias() : setting.getName())) {
                    return option;
                }
            }
        }
        return null;
    }
}
