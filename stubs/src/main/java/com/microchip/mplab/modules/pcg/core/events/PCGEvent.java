// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.events;

/**
 * A change of the configurator's global settings, such as "clockChanged".
 */
public class PCGEvent {
    private final String eventType;

    public PCGEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
