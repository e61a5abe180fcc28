// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;

/**
 * One module of the loaded device, such as "CWG1", with its registers.
 */
public class Module {
    private final String moduleName;
    private final ModuleData moduleData;

    public Module(String moduleName, ModuleData moduleData) {
        this.moduleName = moduleName;
        this.moduleData = moduleData;
    }

    public String getModuleName() {
        return moduleName;
    }

    public ModuleData getModuleData() {
        return moduleData;
    }
}
