// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.PCGEventListener;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * A mode of one module: what the configurator calls, and the services it gives the mode (alerts,
 * the generate list, peripherals). Alerts and peripherals are printed as they change.
 */
public abstract class ModuleMode implements PCGEventListener {
    protected Module moduleBase;
    private final String modeName;
    private final Map<Integer, String> alerts = new TreeMap<>();

    public ModuleMode(Module moduleBase, String modeName) {
        this.moduleBase = moduleBase;
        this.modeName = modeName;
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public String getModuleName() {
        return moduleBase.getModuleName();
    }

    public String getModeName() {
        return modeName;
    }

    /**
     * The open alerts by id.
     */
    public Map<Integer, String> getAlerts() {
        return Collections.unmodifiableMap(alerts);
    }

    protected void reportAlert(int id, String message) {
        if (!message.equals(alerts.put(id, message))) {
            System.out.println("alert raised: " + message);
        }
    }

    protected void removeAlert(int id) {
        String message = alerts.remove(id);
        if (message != null) {
            System.out.println("alert cleared: " + message);
        }
    }

    protected void addToGenerateList() {
        PCGManager.getManager().getGenerateList().add(this);
    }

    protected void removeFromGenerateList() {
        PCGManager.getManager().getGenerateList().remove(this);
    }

    /**
     * The stand-in shows one mode, which always has the focus.
     */
    protected void needsFocus() {
    }

    /**
     * Whether the device has that peripheral and now holds it for the requester. The mode name
     * picks the peripheral's mode in the configurator; the stand-in has none.
     */
    public boolean requestModule(String module, String mode, ModuleMode requester) {
        return PCGManager.getManager().requestModule(module, requester);
    }

    public void releaseModule(String module, ModuleMode requester) {
        PCGManager.getManager().releaseModule(module, requester);
    }

    public boolean usesModule(String module) {
        return PCGManager.getManager().usesModule(module, this);
    }

    public abstract void enableMode();

    public abstract ModeContainer getViewer();

    public abstract void additionalActions();

    public abstract void cleanUp();

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract ModuleConfigurationModel getDataModel();

    public abstract String getConfigurationDescription();

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract String getCTemplate();

    public abstract String getHTemplate();

    public abstract String pinAllocated(Pin pin);

    public abstract void pinDeallocated(Pin pin);
}
