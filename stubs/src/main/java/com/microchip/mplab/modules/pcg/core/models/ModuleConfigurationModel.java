// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.List;

/**
 * What the configurator reads of a mode's data to generate its code.
 */
public interface ModuleConfigurationModel {
    List<Initializer> getInitializers();
}
