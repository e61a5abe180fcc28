// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import java.util.Iterator;
import javax.swing.DefaultComboBoxModel;

/**
 * The option names of a setting, in its order, as combo-box items.
 */
public class SettingComboBoxModel extends DefaultComboBoxModel<String> {
    public SettingComboBoxModel(Setting setting) {
        for (Iterator<Option> options = setting.getOptionsIterator(); options.hasNext(); ) {
            addElement(options.next().getName());
        }
    }
}
