// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.events;

/**
 * A change in a mode's panel: its type ("action" or "setting"), the property and the new value.
 */
public class ViewerEvent {
    private final String type;
    private final String property;
    private final Object value;

    public ViewerEvent(String type, String property, Object value) {
        this.type = type;
        this.property = property;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }
}
