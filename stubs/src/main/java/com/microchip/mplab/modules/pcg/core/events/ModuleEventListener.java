// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {
    void moduleChanged(ModuleEvent me);
}
