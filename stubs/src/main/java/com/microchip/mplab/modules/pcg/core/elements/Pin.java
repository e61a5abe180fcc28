// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.elements;

import com.microchip.mplab.modules.pcg.core.Module;

import java.util.List;

/**
 * A device pin, the functions it offers and the one it carries. The device keeps one Pin object
 * for each pin; the configuration set by the holding module is kept for the pin manager to show.
 */
public class Pin {
    public static final int OUTPUT = 0;
    public static final int INPUT = 1;

    private final String name;
    private final List<String> functions;
    private String functionName;
    private Module holder;
    private String customName;
    private int direction = INPUT;
    private boolean digital;
    private boolean startingValue;
    private boolean wpu;

    public Pin(String name, List<String> functions) {
        this.name = name;
        this.functions = functions;
    }

    public String getName() {
        return name;
    }

    public boolean offers(String function) {
        return functions.contains(function);
    }

    /**
     * The function the pin carries, or null while it is free.
     */
    public String getFunctionName() {
        return functionName;
    }

    public Module getHolder() {
        return holder;
    }

    /**
     * Gives the pin a function and its holder; null and null free it.
     */
    public void assign(String function, Module module) {
        functionName = function;
        holder = module;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public void setStartingValue(boolean startingValue) {
        this.startingValue = startingValue;
    }

    public void enableWpu(boolean wpu) {
        this.wpu = wpu;
    }

    @Override
    public String toString() {
        return name + " " + functionName + " name=" + customName
                + (direction == INPUT ? " input" : " output")
                + (digital ? " digital" : " analog")
                + " start=" + (startingValue ? "high" : "low")
                + " wpu=" + (wpu ? "on" : "off");
    }
}
