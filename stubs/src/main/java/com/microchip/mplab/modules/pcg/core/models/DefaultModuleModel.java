// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.ArrayList;
import java.util.List;

/**
 * A mode's initializers and the selected one; the first is selected from the start.
 */
public class DefaultModuleModel implements ModuleConfigurationModel {
    private final String instanceNumber;
    private final List<Initializer> initializers = new ArrayList<>();
    private int selected;

    /**
     * The module name is the configurator's kind of module; the stand-in keeps the instance
     * number alone.
     */
    public DefaultModuleModel(String moduleName, String instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    /**
     * The live list, which the panel's header shows.
     */
    @Override
    public List<Initializer> getInitializers() {
        return initializers;
    }

    public void setSelectedInitializer(int index) {
        selected = index;
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selected);
    }

    public int getSelectedInitializerIndex() {
        return selected;
    }

    /**
     * Removes the selected initializer; the one before it becomes selected.
     */
    public void removeSelectedInitializer() {
        initializers.remove(selected);
        selected = Math.max(0, selected - 1);
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    public boolean anyInitializerUsesByAlias(String alias, String option) {
        for (Initializer initializer : initializers) {
            if (option.equals(initializer.getOptionByAlias(alias))) {
                return true;
            }
        }
        return false;
    }

    public boolean anyInitializerExceptSelectedUsesByAlias(String alias, String option) {
        for (int i = 0; i < initializers.size(); i++) {
            if (i != selected && option.equals(initializers.get(i).getOptionByAlias(alias))) {
                return true;
            }
        }
        return false;
    }

    public void cleanUp() {
        initializers.clear();
        selected = 0;
    }
}
