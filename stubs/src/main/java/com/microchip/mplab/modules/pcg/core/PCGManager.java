// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.PCGEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The loaded device: its pins and the functions they carry, its peripherals and who holds them,
 * the system clock and its listeners, and the modes waiting for code generation.
 */
public class PCGManager {
    /**
     * The system clock a device starts with, in Hz.
     */
    public static final double DEFAULT_CLOCK = 32000000;

    private static final PCGManager MANAGER = new PCGManager();

    private final Map<String, Pin> pins = new LinkedHashMap<>();
    private final Map<String, Set<ModuleMode>> peripherals = new LinkedHashMap<>();
    private final List<PCGEventListener> listeners = new ArrayList<>();
    private final Set<ModuleMode> generateList = new LinkedHashSet<>();
    private double clockFrequency = DEFAULT_CLOCK;

    public static PCGManager getManager() {
        return MANAGER;
    }

    /**
     * Loads the device description /devices/NAME.txt in place of any device before it, and returns
     * the registers of its CWG1. A line is a register (register NAME RESET), a setting of the
     * register above it (setting NAME ALIAS BIT WIDTH OPTION...), the peripherals (peripheral
     * NAME...) or a pin (pin NAME FUNCTION...).
     */
    public ModuleData loadDevice(String name) throws IOException {
        InputStream in = PCGManager.class.getResourceAsStream("/devices/" + name + ".txt");
        if (in == null) {
            throw new IOException("No device description named " + name);
        }
        pins.clear();
        peripherals.clear();
        listeners.clear();
        generateList.clear();
        clockFrequency = DEFAULT_CLOCK;
        List<Register> registers = new ArrayList<>();
        List<Setting> settings = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] words = line.trim().split("\\s+");
                switch (words[0]) {
                    case "register":
                        settings = new ArrayList<>();
                        registers.add(new Register(words[1], Integer.decode(words[2]), settings));
                        break;
                    case "setting":
                        settings.add(new Setting(words[1], words[2], Integer.parseInt(words[3]),
                                Integer.parseInt(words[4]), Arrays.asList(words).subList(5, words.length)));
                        break;
                    case "peripheral":
                        for (int i = 1; i < words.length; i++) {
                            peripherals.put(words[i], new LinkedHashSet<>());
                        }
                        break;
                    case "pin":
                        pins.put(words[1], new Pin(words[1], Arrays.asList(words).subList(2, words.length)));
                        break;
                    default:
                        break;
                }
            }
        }
        return new ModuleData(registers);
    }

    public boolean isPinAvailable(String function, Module module) {
        return freePin(function) != null;
    }

    /**
     * Assigns the first free pin that offers the function to the module, or returns null.
     */
    public Pin requestPin(String function, Module module) {
        Pin pin = freePin(function);
        if (pin != null) {
            pin.assign(function, module);
        }
        return pin;
    }

    public void releasePin(Pin pin) {
        if (pin != null) {
            pin.assign(null, null);
        }
    }

    public Collection<Pin> getPins() {
        return pins.values();
    }

    /**
     * The pin manager's own assignment of a function to a named pin, on behalf of the mode of the
     * function's module. A function already on another pin is first taken off it. Returns null when
     * done, else why it was refused.
     */
    public String allocatePin(String function, String pinName, ModuleMode mode) {
        Pin pin = pins.get(pinName);
        if (pin == null || !pin.offers(function)) {
            return pinName + " does not offer " + function;
        }
        if (pin.getFunctionName() != null) {
            return pinName + " is taken by " + pin.getFunctionName();
        }
        deallocatePin(function, mode);
        pin.assign(function, mode.moduleBase);
        mode.pinAllocated(pin);
        return null;
    }

    /**
     * The pin manager takes the function off its pin. Returns null when done, else why not.
     */
    public String deallocatePin(String function, ModuleMode mode) {
        for (Pin pin : pins.values()) {
            if (function.equals(pin.getFunctionName())) {
                releasePin(pin);
                mode.pinDeallocated(pin);
                return null;
            }
        }
        return function + " is on no pin";
    }

    public double getClockFrequency() {
        return clockFrequency;
    }

    /**
     * Sets the system clock and sends "clockChanged" to the listeners.
     */
    public void setClockFrequency(double clockFrequency) {
        this.clockFrequency = clockFrequency;
        PCGEvent event = new PCGEvent("clockChanged");
        for (PCGEventListener listener : new ArrayList<>(listeners)) {
            listener.pcgSettingChanged(event);
        }
    }

    public void addPCGListener(PCGEventListener listener) {
        listeners.add(listener);
    }

    public void removePCGListener(PCGEventListener listener) {
        listeners.remove(listener);
    }

    public List<PCGEventListener> getPCGListeners() {
        return listeners;
    }

    /**
     * The modes waiting for code generation.
     */
    public Set<ModuleMode> getGenerateList() {
        return generateList;
    }

    public Set<String> getPeripherals() {
        return peripherals.keySet();
    }

    boolean requestModule(String name, ModuleMode requester) {
        Set<ModuleMode> holders = peripherals.get(name);
        if (holders == null) {
            return false;
        }
        if (holders.add(requester)) {
            System.out.println(requester.getModuleName() + " takes " + name);
        }
        return true;
    }

    void releaseModule(String name, ModuleMode holder) {
        Set<ModuleMode> holders = peripherals.get(name);
        if (holders != null && holders.remove(holder)) {
            System.out.println(holder.getModuleName() + " gives back " + name);
        }
    }

    boolean usesModule(String name, ModuleMode holder) {
        Set<ModuleMode> holders = peripherals.get(name);
        return holders != null && holders.contains(holder);
    }

    private Pin freePin(String function) {
        for (Pin pin : pins.values()) {
            if (pin.getFunctionName() == null && pin.offers(function)) {
                return pin;
            }
        }
        return null;
    }
}
