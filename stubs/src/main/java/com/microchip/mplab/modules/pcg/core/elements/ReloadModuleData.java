// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A saved configuration read back from the lines that SaveConfigurationData writes.
 */
public class ReloadModuleData {
    private final List<ReloadedInitializer> initializers = new ArrayList<>();
    private final List<ReloadedPin> pins = new ArrayList<>();

    public ReloadModuleData(List<String> lines) {
        for (String line : lines) {
            String[] fields = line.split("\t", 3);
            ReloadedInitializer last = initializers.isEmpty() ? null : initializers.get(initializers.size() - 1);
            switch (fields[0]) {
                case "initializer":
                    initializers.add(new ReloadedInitializer(fields[1]));
                    break;
                case "comment":
                    last.comment = fields[1];
                    break;
                case "setting":
                    last.settings.put(fields[1], fields[2]);
                    break;
                case "pin":
                    pins.add(new ReloadedPin(fields[1]));
                    break;
                default:
                    throw new IllegalArgumentException("Not a saved configuration line: " + line);
            }
        }
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        return initializers.iterator();
    }

    public Iterator<ReloadedPin> getReloadedPinsIterator() {
        return pins.iterator();
    }

    public static class ReloadedInitializer {
        private final String name;
        private String comment = "";
        private final Map<String, String> settings = new LinkedHashMap<>();

        ReloadedInitializer(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getComment() {
            return comment;
        }

        /**
         * The saved setting names and additional-setting keys, in the order they were saved.
         */
        public Iterator<String> getSettings() {
            return settings.keySet().iterator();
        }

        public String getOption(String name) {
            return settings.get(name);
        }
    }

    public static class ReloadedPin {
        private final String function;

        ReloadedPin(String function) {
            this.function = function;
        }

        public String getFunction() {
            return function;
        }
    }
}
