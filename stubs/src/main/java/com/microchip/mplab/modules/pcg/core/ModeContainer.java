// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A mode's panel: the initializer bar on top, the mode's own form below it in getIt(). Each change
 * of the bar goes out as an "action" viewer event.
 */
public class ModeContainer extends JPanel {
    private final JPanel it = new JPanel();
    private final JComboBox<String> chooser = new JComboBox<>();
    private final JButton add = new JButton("Add");
    private final JButton remove = new JButton("Remove");
    private final JTextField name = new JTextField(12);
    private final JTextField comment = new JTextField(20);
    private final List<ViewerEventListener> listeners = new ArrayList<>();
    private List<Initializer> initializers = Collections.emptyList();
    private boolean updating;

    public ModeContainer() {
        chooser.addItemListener(e -> {
            if (!updating && e.getStateChange() == ItemEvent.SELECTED) {
                fireViewerEvent("action", "initializerChanged", chooser.getSelectedIndex());
            }
        });
        add.addActionListener(e -> fireViewerEvent("action", "addInitializer", null));
        remove.addActionListener(e -> fireViewerEvent("action", "removeInit", null));
        name.addActionListener(e -> {
            fireViewerEvent("action", "initializerNameChanged", name.getText());
            fill(chooser.getSelectedIndex());
        });
        comment.addActionListener(e -> fireViewerEvent("action", "initializerComment", comment.getText()));
    }

    /**
     * The panel the mode lays its form on.
     */
    public JPanel getIt() {
        return it;
    }

    /**
     * Puts the initializer bar above the mode's form.
     */
    protected void relayout() {
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT));
        header.add(chooser);
        header.add(add);
        header.add(remove);
        header.add(new JLabel("Name:"));
        header.add(name);
        header.add(new JLabel("Comment:"));
        header.add(comment);
        setLayout(new BorderLayout());
        add(header, BorderLayout.NORTH);
        add(it, BorderLayout.CENTER);
    }

    /**
     * Keeps the mode's live list of initializers, the first one chosen.
     */
    public void setInitializers(List<Initializer> initializers) {
        this.initializers = initializers;
        fill(initializers.isEmpty() ? -1 : 0);
    }

    /**
     * Brings the bar up to date with the list and chooses that index; a change of the chosen
     * index goes out as "initializerChanged".
     */
    public void setSelectedInitializer(int index) {
        int old = chooser.getSelectedIndex();
        fill(index);
        name.setText(initializers.get(index).getName());
        comment.setText(initializers.get(index).getComment());
        remove.setEnabled(initializers.size() > 1);
        if (index != old) {
            fireViewerEvent("action", "initializerChanged", index);
        }
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    protected void fireViewerEvent(String type, String property, Object value) {
        ViewerEvent event = new ViewerEvent(type, property, value);
        for (ViewerEventListener listener : new ArrayList<>(listeners)) {
            listener.viewerChanged(event);
        }
    }

    protected void cleanUp() {
        listeners.clear();
    }

    private void fill(int index) {
        updating = true;
        chooser.removeAllItems();
        for (Initializer initializer : initializers) {
            chooser.addItem(initializer.getName());
        }
        chooser.setSelectedIndex(index);
        updating = false;
    }
}
