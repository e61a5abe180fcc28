/*
 * A Swing panel, built on ModeContainer, that displays and edits one configuration mode of the CWG
 * peripheral: enable, clock source, input source, output pins, dead-band counts and auto-shutdown.
 * The constructor builds every widget through initComponents, hands the initializers to the base
 * class, and fills the five combo boxes from the Setting objects it receives.
 * displayCurrentInitializerSettings then pushes one initializer's string values into the widgets.
 * Each user change goes back out through fireViewerEvent as a ("setting", key, value) triple.
 * Widgets must exist before any other method touches them, so initComponents has to run first.
 */
package priveria;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Keeps no model values of its own. The widgets are the only state here:
 * displayCurrentInitializerSettings and the small setters write to them, and the event handlers
 * read them only to report a change.
 */
public class Cwgv2DefaultModeViewer extends ModeContainer {
    
    /**
     * Order matters here. initComponents must create every field before the colour and model calls
     * below dereference them. The five Setting arguments supply the option lists for the five
     * combo boxes, and the remaining values arrive later through
     * displayCurrentInitializerSettings.
     */
    public Cwgv2DefaultModeViewer(List<Initializer> initializers, Setting cwgInSrc, Setting cwgShutdownStateA, Setting cwgShutdownStateB, Setting cwgdbCountsRising, Setting cwgdbCountsFalling){
        initComponents();
        super.relayout();
        super.setInitializers(initializers);
        
        // If the UIManager defaults have no "PCG.backgroundColor" entry, getColor returns null.
        // Each setBackground(null) below then makes that component inherit its parent's
        // background.
        Color def = UIManager.getDefaults().getColor("PCG.backgroundColor");
        this.setBackground(def);
        // The outer settings panel and the three tab panels named here are separate opaque
        // containers, so each is given the same colour explicitly rather than relying on this
        // container's.
        settings.setBackground( def );
        outputs.setBackground( def );
        RisingEvents.setBackground( def );
        FallingEvents.setBackground( def );
        AutoShutdown.setBackground( def );
        
        // Reserved input sources are left out of the list
        if( cwgInSrc.containsOption("reserved")) {
            // In this filtered path the combo keeps its default model and receives plain name
            // strings. Later selections from displayCurrentInitializerSettings must therefore
            // equal one of these names exactly. The test is a substring test, so any option whose
            // name merely contains "reserved" is dropped too.
            for(   Iterator<Option> it = cwgInSrc.getOptionsIterator(); it.hasNext();  ) {
                String  opt  =   it.next().getName();
                if( opt.contains("reserved")  ) continue;
                // When the first item is added to the empty default model, Swing selects it. That
                // runs boxInputSrc's item listener, so a GIS event can be sent while the viewer is
                // still being constructed.
                boxInputSrc.addItem(opt);
            }
        } else boxInputSrc.setModel(new SettingComboBoxModel(cwgInSrc));
        // These combos, and the input-source combo when nothing is reserved, are backed by a
        // SettingComboBoxModel over the given Setting. Their entries come from that model rather
        // than from addItem.
        boxAShutdownState.setModel(new SettingComboBoxModel(cwgShutdownStateA));
        boxBShutdownState.setModel(new SettingComboBoxModel(cwgShutdownStateB));
        boxRisingCounts.setModel(new SettingComboBoxModel(cwgdbCountsRising));
        boxFallingCounts.setModel(new SettingComboBoxModel(cwgdbCountsFalling));
    }

    /**
     * Shows one initializer's values. cwgEnable, cwgClocksource, cwgAutoRest, cwgPinAPol and
     * cwgPinBPol are compared with equals unconditionally, so a null in any of them throws a
     * NullPointerException. A null for a shutdown source or a pin enable means that feature is
     * absent, and its checkbox is hidden instead. Combo values and dead-band strings are applied
     * as given.
     */
    public void displayCurrentInitializerSettings(int currentSelectedInitializer,
                                                  String  cwgEnable,
                                                  String  cwgClocksource,
                                                  String  cwgDBUncertainty,
                                                  String  cwgInSrc,
                                                  String  cwgShutdownC1,
                                                  String  cwgShutdownC2,
                                                  String  cwgShutdownF,
                                                  String  cwgShutdownCLC2,
                                                  String  cwgAutoRest,
                                                  String  cwgPinAEn,
                                                  String  cwgPinAPol,
                                                  String  cwgShutdownStateA,
                                                  String  cwgPinBEn,
                                                  String  cwgPinBPol,
                                                  String  cwgShutdownStateB,
                                                  String  cwgDBRisingCounts,
                                                  String  cwgDBFallingCounts,
                                                  String  cwgMinDBRising,
                                                  String  cwgMaxDBRising,
                                                  String  cwgMinDBFalling,
                                                  String  cwgMaxDBFalling,
                                                  String cwgShutdownSourceIN) {
        
        // Tells the base class which initializer is current before any widget is changed below.
        super.setSelectedInitializer(currentSelectedInitializer);
        
        // Calling setSelected on a checkbox fires no ActionEvent, so these updates do not echo
        // back through fireViewerEvent. Only the exact string "enabled" checks the box; "Enabled"
        // or "disabled" both clear it.
        if ( cwgEnable.equals("enabled") ) this.enableCWG.setSelected(true);
        else this.enableCWG.setSelected(false);
        
        // Only the exact value "HFINTOSC" selects the internal oscillator. Every other value,
        // including the "FOSC" that clkSrcFosc sends, selects Fosc. The ButtonGroup deselects the
        // other radio button.
        if ( cwgClocksource.equals("HFINTOSC") ) this.clkSrcHFINTOSC.setSelected( true);
        else this.clkSrcFosc.setSelected(true);
        
        this.setDBUncertainty(cwgDBUncertainty);
        // JComboBox only changes its selection when the value equals an entry in the list. A name
        // that was filtered out as reserved leaves the old selection in place. A real change fires
        // an ItemEvent, so the listener sends a GIS event carrying the value just shown.
        this.boxInputSrc.setSelectedItem(cwgInSrc);
        
        // Each shutdown source follows the same pattern. A non-null value sets the check state but
        // never calls setVisible(true), so a box hidden by an earlier null stays hidden. For C1 it
        // only reappears through enableComparator1(true).
        if (cwgShutdownC1 != null) {
            if ( cwgShutdownC1.equals("enabled") ) this.shutdownC1.setSelected(true);
            else this.shutdownC1.setSelected(false);
        }
        else this.shutdownC1.setVisible(false);

        // Same pattern for comparator 2. Once hidden, only enableComparator2(true) re-shows it.
        if (cwgShutdownC2 != null) {
            if( cwgShutdownC2.equals("enabled") ) this.shutdownC2.setSelected( true );
            else this.shutdownC2.setSelected( false );
        }
        else this.shutdownC2.setVisible(false);

        // Same pattern for the fault input box. No method in this class calls setVisible(true) on
        // shutdownCWGFLT.
        if (cwgShutdownF != null) {
            if ( cwgShutdownF.equals("enabled") ) this.shutdownCWGFLT.setSelected(true);
            else this.shutdownCWGFLT.setSelected(false);
        }
        else this.shutdownCWGFLT.setVisible(false);

        // cwgShutdownSourceIN is the last parameter but is handled here among the other shutdown
        // sources. Its checkbox reports back under the key GASDSPPS.
        if (cwgShutdownSourceIN != null) {
            if (cwgShutdownSourceIN.equals("enabled")) this.shutdownCWGIN.setSelected(true);
            else this.shutdownCWGIN.setSelected(false);
        }
        else this.shutdownCWGIN.setVisible(false);

        // Same pattern for the LC2 output. Once hidden, only enableCLC2(true) re-shows it.
        if (cwgShutdownCLC2 != null) {
            if (cwgShutdownCLC2.equals("enabled")) this.shutdownLC2OUT.setSelected(true);
            else this.shutdownLC2OUT.setSelected(false);
        }
        else this.shutdownLC2OUT.setVisible(false);

        // cwgAutoRest has no null check, unlike the shutdown sources around it.
        if ( cwgAutoRest.equals("enabled") ) this.autoRestartEnable.setSelected( true );
        else this.autoRestartEnable.setSelected( false );
        
        // A null pin enable hides only this checkbox. The pin A polarity radios and the pin A
        // shutdown-state combo stay visible.
        if ( cwgPinAEn != null ) {
            if( cwgPinAEn.equals("enabled") ) this.enablePinA.setSelected( true );
            else this.enablePinA.setSelected( false );
        }
        else this.enablePinA.setVisible( false );
        
        // Only "inverted_polarity" selects Inverted. "normal_polarity", which the handlers send,
        // and any other value select Not Inverted. The ButtonGroup clears the other choice.
        if( cwgPinAPol.equals("inverted_polarity") ) this.pinAOutputPolarityInverted.setSelected( true );
        else this.pinAOutputPolarityNotInverted.setSelected( true );
        
        // If this changes the selection, the item listener sends a GASDLA event carrying the same
        // value. If the value is already selected, or is not in the list, no ItemEvent is fired.
        this.boxAShutdownState.setSelectedItem( cwgShutdownStateA );
        
        // Same rule as pin A: a null hides only the enable checkbox.
        if(cwgPinBEn != null) {
            if ( cwgPinBEn.equals("enabled") ) this.enablePinB.setSelected( true );
            else this.enablePinB.setSelected( false );
        }
        else this.enablePinB.setVisible(false);
        
        if ( cwgPinBPol.equals("inverted_polarity") ) this.pinBOutputPolarityInverted.setSelected( true );
        else this.pinBOutputPolarityNotInverted.setSelected( true );
        
        this.boxBShutdownState.setSelectedItem( cwgShutdownStateB );
        
        // A change here echoes back as CWGDBR and CWGDBF events through the item listeners, just
        // as the shutdown-state combos do.
        this.boxRisingCounts.setSelectedItem( cwgDBRisingCounts);
        this.boxFallingCounts.setSelectedItem( cwgDBFallingCounts );
        // The four dead-band strings go into labels unparsed. Whatever text the caller formats,
        // including an empty string, is shown as-is.
        this.setRisingMinDB(cwgMinDBRising);
        this.setRisingMaxDB(cwgMaxDBRising);
        this.setFallingMinDB(cwgMinDBFalling);
        this.setFallingMaxDB(cwgMaxDBFalling);
    }
    
    /**
     * These setters are public, so a caller can refresh the dead-band readouts without passing all
     * twenty-three values to displayCurrentInitializerSettings. Each writes its string straight
     * into the matching label.
     */
    public void setRisingMinDB( String db ) { risingMinTimer.setText( db ); }
    public void setRisingMaxDB( String db ) { risingMaxTimer.setText( db ); }
    public void setFallingMinDB( String db ) { fallingMinTimer.setText( db ); }
    public void setFallingMaxDB( String db ) { fallingMaxTimer.setText( db ); }
    public void setDBUncertainty( String db ) { dbUncertainty.setText( db ); }
    
    /**
     * These three change visibility, not check state. GroupLayout leaves invisible components out
     * by default, so the shutdown column closes up around a hidden box.
     */
    public void enableComparator1(boolean en) { shutdownC1.setVisible(en); }
    public void enableComparator2(boolean en) { shutdownC2.setVisible(en); }
    public void enableCLC2(boolean en) { shutdownLC2OUT.setVisible(en); }
    /**
     * The method shares its name with the field. Java keeps fields and methods in separate
     * namespaces, so enablePinA.setSelected here refers to the checkbox. setSelected fires no
     * ActionEvent, so no GOEA or GOEB event is sent.
     */
    public void enablePinA(boolean en) { enablePinA.setSelected(en); }
    public void enablePinB(boolean en) { enablePinB.setSelected(en); }
    /**
     * Unlike enableComparator1 and enableComparator2, these two check or uncheck their shutdown
     * boxes instead of showing or hiding them, and send no viewer event.
     */
    public void enablePinFLT(boolean en) { shutdownCWGFLT.setSelected(en); }
    public void enablePinIN(boolean en) { shutdownCWGIN.setSelected(en); }

    /**
     * Runs the base-class cleanup first, then detaches every child component from this container.
     * The widget fields still point at the detached components afterwards.
     */
    @Override
    protected void cleanUp(){
         super.cleanUp();
         this.removeAll();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {

        // Every widget is created before any is configured. The layout groups further down refer
        // to components from several panels, and none of those fields may still be null when they
        // do.
        pinAOutputPolarity    = new ButtonGroup();
        pinBOutputPolarity    = new ButtonGroup();
        cwgAutoRestart        = new ButtonGroup();
        cwgClkSrc             = new ButtonGroup();
        settings              = new JPanel();
        jLabel1               = new JLabel();
        clkSrcHFINTOSC        = new JRadioButton();
        clkSrcFosc            = new JRadioButton();
        jLabel2               = new JLabel();
        // boxInputSrc gets a fresh default model here. The constructor then either adds filtered
        // names to it or replaces it with a SettingComboBoxModel.
        boxInputSrc           = new JComboBox<>();
        jLabel16              = new JLabel();
        dbUncertainty         = new JLabel();
        enableCWG             = new JCheckBox();
        jTabbedPane1          = new JTabbedPane();
        outputs               = new JPanel();
        enablePinB            = new JCheckBox();
        jLabel7               = new JLabel();
        pinBOutputPolarityInverted    = new JRadioButton();
        pinBOutputPolarityNotInverted = new JRadioButton();
        enablePinA            = new JCheckBox();
        jLabel6               = new JLabel();
        pinAOutputPolarityInverted    = new JRadioButton();
        pinAOutputPolarityNotInverted = new JRadioButton();
        RisingEvents          = new JPanel();
        jLabel14              = new JLabel();
        boxRisingCounts       = new JComboBox();
        jLabel9               = new JLabel();
        risingMinTimer        = new JLabel();
        jLabel10              = new JLabel();
        risingMaxTimer        = new JLabel();
        FallingEvents         = new JPanel();
        jLabel15              = new JLabel();
        boxFallingCounts      = new JComboBox();
        jLabel12              = new JLabel();
        fallingMinTimer       = new JLabel();
        jLabel13              = new JLabel();
        fallingMaxTimer       = new JLabel();
        AutoShutdown          = new JPanel();
        jLabel8               = new JLabel();
        boxAShutdownState     = new JComboBox<>();
        jLabel11              = new JLabel();
        boxBShutdownState     = new JComboBox<>();
        autoRestartEnable     = new JCheckBox();
        jPanel1               = new JPanel();
        shutdownLC2OUT        = new JCheckBox();
        shutdownCWGFLT        = new JCheckBox();
        shutdownC1            = new JCheckBox();
        shutdownC2            = new JCheckBox();
        shutdownCWGIN         = new JCheckBox();

        // Matte border arguments are top, left, bottom, right, so the outer panel gets one-pixel
        // black edges on every side except the top.
        settings.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(0, 0, 0)));
        // Caps the outer panel at 370 by 376 pixels when a parent layout honours maximum sizes.
        settings.setMaximumSize(new Dimension(370, 376));

        jLabel1.setText("Select a Clock Source:");

        // Adding both clock radios to cwgClkSrc keeps exactly one selected once either has been
        // set.
        cwgClkSrc.add(clkSrcHFINTOSC);
        clkSrcHFINTOSC.setText("HFINTOSC (16 MHz)");
        // Action listeners on buttons fire on user clicks, not on setSelected. A GCS0 event
        // therefore comes only from the user, and clicking the already-selected radio sends it
        // again.
        clkSrcHFINTOSC.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                clkSrcHFINTOSCActionPerformed(evt);
            }
        });

        cwgClkSrc.add(clkSrcFosc);
        clkSrcFosc.setText("Fosc");
        clkSrcFosc.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                clkSrcFoscActionPerformed(evt);
            }
        });

        jLabel2.setText("Select an Input Source:");

        // Up to 15 entries show before the popup list scrolls.
        boxInputSrc.setMaximumRowCount(15);
        boxInputSrc.setToolTipText("Sellect an Input Signal Source");
        // Clearing any fixed preferred size lets the combo compute its own. The prototype on the
        // next line then sets its width from the string "async_C2OUT" instead of the longest item,
        // so longer option names may be clipped.
        boxInputSrc.setPreferredSize(null);
        boxInputSrc.setPrototypeDisplayValue("async_C2OUT");
        // Item listeners do fire on programmatic selection changes, unlike the button action
        // listeners, which is why the combo handlers filter on the event type.
        boxInputSrc.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                boxInputSrcItemStateChanged(evt);
            }
        });

        jLabel16.setText("Dead-band uncertainty: ");

        dbUncertainty.setHorizontalAlignment(SwingConstants.LEFT);
        dbUncertainty.setToolTipText("Dead-band uncertainty");

        // Starts checked, and stays so until displayCurrentInitializerSettings sets it from
        // cwgEnable.
        enableCWG.setSelected(true);
        enableCWG.setText("Enable CWG");
        // A one-pixel empty border sets the checkbox's own inset. shutdownCWGFLT and shutdownCWGIN
        // further down use a null border instead.
        enableCWG.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        enableCWG.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                enableCWGActionPerformed(evt);
            }
        });

        // Sends GOEB with "enabled" or "disabled" on each user toggle.
        enablePinB.setText("Enable CWGB Pin");
        enablePinB.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        enablePinB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                enablePinBActionPerformed(evt);
            }
        });

        jLabel7.setText("CWGB Pin Polarity:");

        // The pin B polarity pair lives in its own ButtonGroup, separate from pin A's, so each pin
        // keeps its own single choice.
        pinBOutputPolarity.add(pinBOutputPolarityInverted);
        pinBOutputPolarityInverted.setText("Inverted");
        pinBOutputPolarityInverted.setToolTipText("Output is inverted polarity");
        pinBOutputPolarityInverted.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                pinBOutputPolarityInvertedActionPerformed(evt);
            }
        });

        pinBOutputPolarity.add(pinBOutputPolarityNotInverted);
        pinBOutputPolarityNotInverted.setText("Not Inverted");
        pinBOutputPolarityNotInverted.setToolTipText("Output is normal polarity");
        pinBOutputPolarityNotInverted.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                pinBOutputPolarityNotInvertedActionPerformed(evt);
            }
        });

        // Sends GOEA on each user toggle. The public enablePinA method sets the same box without
        // an event.
        enablePinA.setText("Enable CWGA Pin");
        enablePinA.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        enablePinA.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                enablePinAActionPerformed(evt);
            }
        });

        jLabel6.setText("CWGA Pin Polarity:");

        // Pin A's polarity pair, grouped in the same way as pin B's.
        pinAOutputPolarity.add(pinAOutputPolarityInverted);
        pinAOutputPolarityInverted.setText("Inverted");
        pinAOutputPolarityInverted.setToolTipText("Output is inverted polarity");
        pinAOutputPolarityInverted.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                pinAOutputPolarityInvertedActionPerformed(evt);
            }
        });

        pinAOutputPolarity.add(pinAOutputPolarityNotInverted);
        pinAOutputPolarityNotInverted.setText("Not Inverted");
        pinAOutputPolarityNotInverted.setToolTipText("Output is normal polarity");
        pinAOutputPolarityNotInverted.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                pinAOutputPolarityNotInvertedActionPerformed(evt);
            }
        });

        // The outputs tab stacks four rows: pin A enable, pin A polarity, pin B enable, pin B
        // polarity.
        GroupLayout outputsLayout = new GroupLayout(outputs);
        outputs.setLayout(outputsLayout);
        // In the pin A polarity row the label sits against the Inverted radio with a zero gap,
        // while the pin B row uses a related gap there. Ten fixed pixels close the right edge.
        outputsLayout.setHorizontalGroup(outputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(outputsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(outputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(outputsLayout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addGap(0, 0, 0)
                        .addComponent(pinAOutputPolarityInverted)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pinAOutputPolarityNotInverted))
                    .addComponent(enablePinA)
                    .addComponent(enablePinB)
                    .addGroup(outputsLayout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pinBOutputPolarityInverted)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pinBOutputPolarityNotInverted)))
                .addGap(10, 10, 10))
        );

        // Rows are separated by fixed 10-pixel gaps. BASELINE groups line up the text of each
        // label with its two radio buttons.
        outputsLayout.setVerticalGroup(outputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(outputsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(enablePinA)
                .addGap(10, 10, 10)
                .addGroup(outputsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(pinAOutputPolarityInverted)
                    .addComponent(pinAOutputPolarityNotInverted))
                .addGap(10, 10, 10)
                .addComponent(enablePinB)
                .addGap(10, 10, 10)
                .addGroup(outputsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(pinBOutputPolarityInverted)
                    .addComponent(pinBOutputPolarityNotInverted))
                .addGap(10, 10, 10))
        );

        // Becomes tab index 0. Tabs appear in the order the addTab calls run.
        jTabbedPane1.addTab("Output Pins Configuration ", outputs);

        jLabel14.setText("CWG Rising Counts:");

        // Like boxInputSrc, the width comes from the prototype string "63to64_counts" once any
        // fixed preferred size is cleared.
        boxRisingCounts.setToolTipText("CWG Rising clock counts of Dead-Band");
        boxRisingCounts.setPreferredSize(null);
        boxRisingCounts.setPrototypeDisplayValue("63to64_counts");
        // Sends CWGDBR with the newly selected item's text. See boxRisingCountsItemStateChanged
        // for why only SELECTED events count.
        boxRisingCounts.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                boxRisingCountsItemStateChanged(evt);
            }
        });

        jLabel9.setText("Minimum Dead-band for Rising Events: ");

        risingMinTimer.setToolTipText("Minimum Dead-band");

        jLabel10.setText("Maximum Dead-band for Rising Events: ");

        risingMaxTimer.setToolTipText("Maximum Dead-band");

        // Beyond the sizes described below, the horizontal group ends with a fixed 259-pixel
        // trailing gap. This keeps the rows packed to the left of the tab.
        GroupLayout RisingEventsLayout = new GroupLayout(RisingEvents);
        RisingEvents.setLayout(RisingEventsLayout);
        // PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE pins the combo to its preferred width. The
        // timer labels are fixed at 91 pixels wide.
        RisingEventsLayout.setHorizontalGroup(RisingEventsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(RisingEventsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(RisingEventsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(RisingEventsLayout.createSequentialGroup()
                        .addComponent(jLabel14)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boxRisingCounts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(RisingEventsLayout.createSequentialGroup()
                        .addComponent(jLabel10)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(risingMaxTimer, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE))
                    .addGroup(RisingEventsLayout.createSequentialGroup()
                        .addComponent(jLabel9)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(risingMinTimer, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)))
                .addGap(259, 259, 259))
        );
        // Label rows are fixed at 22 pixels. The last row uses a non-resizable parallel group, so
        // jLabel10, whose maximum is Short.MAX_VALUE, stretches only to that row's height. The
        // closing container gap prefers 64 pixels and can grow to absorb spare height.
        RisingEventsLayout.setVerticalGroup(RisingEventsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(RisingEventsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(RisingEventsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel14)
                    .addComponent(boxRisingCounts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(RisingEventsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(risingMinTimer, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(RisingEventsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(risingMaxTimer, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(64, Short.MAX_VALUE))
        );

        // Becomes tab index 1.
        jTabbedPane1.addTab("Rising Events", RisingEvents);

        jLabel15.setText("CWG Falling Counts:");

        boxFallingCounts.setToolTipText("CWG Falling clock counts of Dead-Band");
        boxFallingCounts.setPrototypeDisplayValue("63to64_counts");
        // Sends CWGDBF only on SELECTED events, mirroring the rising-counts combo.
        boxFallingCounts.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                boxFallingCountsItemStateChanged(evt);
            }
        });

        jLabel12.setText("Minimum Dead-band for falling events: ");

        fallingMinTimer.setToolTipText("Minimum Dead-band");

        jLabel13.setText("Maximum Dead-band for falling events: ");

        fallingMaxTimer.setToolTipText("Maximum Dead-band");

        // Mirrors the rising tab, with combo-and-label rows and 91-pixel timer labels, but closes
        // with a wider fixed 332-pixel trailing gap.
        GroupLayout FallingEventsLayout = new GroupLayout(FallingEvents);
        FallingEvents.setLayout(FallingEventsLayout);
        FallingEventsLayout.setHorizontalGroup(FallingEventsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(FallingEventsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(FallingEventsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(FallingEventsLayout.createSequentialGroup()
                        .addComponent(jLabel15)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boxFallingCounts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(FallingEventsLayout.createSequentialGroup()
                        .addComponent(jLabel13)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fallingMaxTimer, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE))
                    .addGroup(FallingEventsLayout.createSequentialGroup()
                        .addComponent(jLabel12)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fallingMinTimer, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)))
                .addGap(332, 332, 332))
        );
        // Starts 11 pixels down rather than 10, and ends with a default container gap instead of
        // the rising tab's growable 64-pixel gap.
        FallingEventsLayout.setVerticalGroup(FallingEventsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(FallingEventsLayout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(FallingEventsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel15)
                    .addComponent(boxFallingCounts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(FallingEventsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fallingMinTimer, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(FallingEventsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(fallingMaxTimer, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Becomes tab index 2.
        jTabbedPane1.addTab("Falling Events", FallingEvents);

        jLabel8.setText("CWGA Pin Shutdown State:");

        // Both shutdown-state combos show up to 15 rows, and their width is sized from the
        // prototype "inactive_state".
        boxAShutdownState.setMaximumRowCount(15);
        boxAShutdownState.setPrototypeDisplayValue("inactive_state");
        boxAShutdownState.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                boxAShutdownStateItemStateChanged(evt);
            }
        });
        // The handler this calls has an empty body, so only the item listener above sends GASDLA
        // events.
        boxAShutdownState.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                boxAShutdownStateActionPerformed(evt);
            }
        });

        jLabel11.setText("CWGB Pin Shutdown State:");

        boxBShutdownState.setMaximumRowCount(15);
        boxBShutdownState.setPrototypeDisplayValue("inactive_state");
        boxBShutdownState.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                boxBShutdownStateItemStateChanged(evt);
            }
        });

        autoRestartEnable.setText("Enable Auto-Restart");
        autoRestartEnable.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // Sends GARSEN with "enabled" or "disabled". displayCurrentInitializerSettings sets this
        // box without firing it.
        autoRestartEnable.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                autoRestartEnableActionPerformed(evt);
            }
        });

        // Each of the five shutdown-source checkboxes reports its own key with "enabled" or
        // "disabled" on user toggles. Their visibility is controlled separately by the null checks
        // in displayCurrentInitializerSettings.
        shutdownLC2OUT.setText("Shutdown when LC2OUT is high");
        shutdownLC2OUT.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        shutdownLC2OUT.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                shutdownLC2OUTActionPerformed(evt);
            }
        });

        shutdownCWGFLT.setText("Shutdown when /CWGFLT input is low");
        // A null border drops the one-pixel inset the other shutdown boxes have, so this box and
        // shutdownCWGIN sit slightly differently.
        shutdownCWGFLT.setBorder(null);
        shutdownCWGFLT.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                shutdownCWGFLTActionPerformed(evt);
            }
        });

        shutdownC1.setText("Shutdown when CMP1 output is high");
        shutdownC1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        shutdownC1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                shutdownC1ActionPerformed(evt);
            }
        });

        shutdownC2.setText("Shutdown when CMP2 output is high");
        shutdownC2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        shutdownC2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                shutdownC2ActionPerformed(evt);
            }
        });

        shutdownCWGIN.setText("Shutdown when CWGIN input is high");
        shutdownCWGIN.setBorder(null);
        shutdownCWGIN.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                shutdownCWGINActionPerformed(evt);
            }
        });

        // jPanel1 holds the five shutdown checkboxes in one left-aligned column, with 10 fixed
        // pixels on the right.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(shutdownLC2OUT)
                    .addComponent(shutdownCWGFLT)
                    .addComponent(shutdownC1)
                    .addComponent(shutdownC2)
                    .addComponent(shutdownCWGIN))
                .addGap(10, 10, 10))
        );
        // UNRELATED gaps separate the checkboxes, and shutdownCWGFLT is pinned to 23 pixels tall.
        // When a box is hidden, GroupLayout drops it from this sequence.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(shutdownLC2OUT)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(shutdownCWGFLT, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(shutdownC1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(shutdownC2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(shutdownCWGIN)
                .addGap(10, 10, 10))
        );

        // The Auto-Shutdown tab has two columns: jPanel1 at its preferred size on the left, then
        // 10 pixels, then auto-restart and the two state combos.
        GroupLayout AutoShutdownLayout = new GroupLayout(AutoShutdown);
        AutoShutdown.setLayout(AutoShutdownLayout);
        AutoShutdownLayout.setHorizontalGroup(AutoShutdownLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(AutoShutdownLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addGroup(AutoShutdownLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(autoRestartEnable)
                    .addGroup(AutoShutdownLayout.createSequentialGroup()
                        .addComponent(jLabel8)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boxAShutdownState, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(AutoShutdownLayout.createSequentialGroup()
                        .addComponent(jLabel11)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boxBShutdownState, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // The right column and jPanel1 share one parallel group, so whichever is taller sets the
        // tab's content height, followed by a 10-pixel bottom gap.
        AutoShutdownLayout.setVerticalGroup(AutoShutdownLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(AutoShutdownLayout.createSequentialGroup()
                .addGroup(AutoShutdownLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(AutoShutdownLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(autoRestartEnable)
                        .addGap(10, 10, 10)
                        .addGroup(AutoShutdownLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel8)
                            .addComponent(boxAShutdownState, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(10, 10, 10)
                        .addGroup(AutoShutdownLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel11)
                            .addComponent(boxBShutdownState, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10))
        );

        // Becomes tab index 3, the last tab.
        jTabbedPane1.addTab("Auto-Shutdown", AutoShutdown);

        GroupLayout settingsLayout = new GroupLayout(settings);
        settings.setLayout(settingsLayout);
        // The top area has a left column (enable box over the input-source row), 30 fixed pixels,
        // and a non-resizable column (uncertainty row over the clock row). The Fosc radio follows
        // 6 pixels after that, and a trailing gap absorbs spare width. The tabbed pane spans the
        // full width beneath.
        settingsLayout.setHorizontalGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(enableCWG)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(boxInputSrc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addGap(30, 30, 30)
                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jLabel16)
                                .addGap(3, 3, 3)
                                .addComponent(dbUncertainty, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(settingsLayout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(clkSrcHFINTOSC)))
                        .addGap(6, 6, 6)
                        .addComponent(clkSrcFosc)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jTabbedPane1))
                .addContainerGap())
        );
        // The first row aligns the clock radios and enable box on their baseline beside a 24-pixel
        // label. Below it sit the input-source row and the uncertainty row. A related gap of at
        // least 13 pixels can grow, and the tabbed pane is fixed at 186 pixels tall.
        settingsLayout.setVerticalGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                        .addComponent(clkSrcHFINTOSC, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(clkSrcFosc, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(enableCWG, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(boxInputSrc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(dbUncertainty, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
                .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10))
        );

        // The root layout is installed on the container returned by getIt(), and the settings
        // panel is its only child.
        GroupLayout layout = new GroupLayout(getIt());
        getIt().setLayout(layout);
        // Horizontally the settings panel may stretch without limit to fill the container's width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(settings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically the settings panel keeps its preferred height, and a growable zero gap below
        // takes any extra space, so the panel stays at the top.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(settings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
    }

    /**
     * Maps the check state to "enabled" or "disabled", the same strings
     * displayCurrentInitializerSettings tests with equals. A value reported here therefore shows
     * the same state when it is displayed back.
     */
    private void enablePinBActionPerformed(ActionEvent evt) {
        this.fireViewerEvent("setting", "GOEB", enablePinB.isSelected()?  "enabled" : "disabled" );
    }

    private void enablePinAActionPerformed(ActionEvent evt) {
        this.fireViewerEvent("setting", "GOEA", enablePinA.isSelected()?  "enabled" : "disabled" );
    }

    /**
     * Reports the overall enable under key GEN. Only a user click reaches this, since setSelected
     * fires no action.
     */
    private void enableCWGActionPerformed(ActionEvent evt) {
        this.fireViewerEvent("setting", "GEN", enableCWG.isSelected()?  "enabled" : "disabled" );
    }

    /**
     * Every real selection change fires two item events, DESELECTED for the old entry and SELECTED
     * for the new one. For example, moving from one count to another produces both, and only the
     * second sends CWGDBF, carrying the new entry's text.
     */
    private void boxFallingCountsItemStateChanged(ItemEvent evt) {
        if( evt.getStateChange() == ItemEvent.SELECTED )
            this.fireViewerEvent("setting", "CWGDBF", boxFallingCounts.getSelectedItem().toString() );
    }

    /**
     * Same filtering as the falling-counts handler, sending CWGDBR.
     */
    private void boxRisingCountsItemStateChanged(ItemEvent evt) {
        if( evt.getStateChange() == ItemEvent.SELECTED )
            this.fireViewerEvent("setting", "CWGDBR", boxRisingCounts.getSelectedItem().toString() );
    }

    /**
     * Uses an if/else rather than the ternary the pin handlers use, but sends the same "enabled"
     * or "disabled" pair, under key GASDSCLC2.
     */
    private void shutdownLC2OUTActionPerformed(ActionEvent evt) {
        if(shutdownLC2OUT.isSelected()) this.fireViewerEvent("setting", "GASDSCLC2", "enabled");
        else this.fireViewerEvent("setting", "GASDSCLC2", "disabled");
    }

    /**
     * Reports the fault-input shutdown source under key GASDSFLT.
     */
    private void shutdownCWGFLTActionPerformed(ActionEvent evt) {
        if(shutdownCWGFLT.isSelected()) this.fireViewerEvent("setting", "GASDSFLT", "enabled");
        else this.fireViewerEvent("setting", "GASDSFLT", "disabled");
    }

    /**
     * Reports comparator 2 as a shutdown source under key GASDSC2.
     */
    private void shutdownC2ActionPerformed(ActionEvent evt) {
        if(  shutdownC2.isSelected() ) this.fireViewerEvent("setting", "GASDSC2", "enabled");
        else this.fireViewerEvent("setting", "GASDSC2", "disabled");
    }

    /**
     * Reports comparator 1 as a shutdown source under key GASDSC1.
     */
    private void shutdownC1ActionPerformed(ActionEvent evt) {
        if(  shutdownC1.isSelected() ) this.fireViewerEvent("setting", "GASDSC1", "enabled");
        else this.fireViewerEvent("setting", "GASDSC1", "disabled");
    }

    /**
     * Only SELECTED events send GASDLB, so one change of the pin B shutdown state yields a single
     * event.
     */
    private void boxBShutdownStateItemStateChanged(ItemEvent evt) {
        if( evt.getStateChange() == ItemEvent.SELECTED )
            this.fireViewerEvent("setting", "GASDLB", boxBShutdownState.getSelectedItem().toString());
    }

    private void boxAShutdownStateActionPerformed(ActionEvent evt) {
    }

    /**
     * Sends GASDLA once per change. This is the only handler that acts on boxAShutdownState.
     */
    private void boxAShutdownStateItemStateChanged(ItemEvent evt) {
        if( evt.getStateChange() == ItemEvent.SELECTED )
            this.fireViewerEvent("setting", "GASDLA", boxAShutdownState.getSelectedItem().toString());
    }

    /**
     * Sends GIS with the selected entry's text. In the filtered path that text is the plain option
     * name that was added in the constructor.
     */
    private void boxInputSrcItemStateChanged(ItemEvent evt) {
        if( evt.getStateChange() == ItemEvent.SELECTED )
            this.fireViewerEvent("setting", "GIS", boxInputSrc.getSelectedItem().toString());
    }

    /**
     * Sends uppercase "FOSC". displayCurrentInitializerSettings only tests for "HFINTOSC", so this
     * value still maps back to the Fosc radio.
     */
    private void clkSrcFoscActionPerformed(ActionEvent evt) {
        this.fireViewerEvent("setting", "GCS0", "FOSC" );
    }

    /**
     * Sends the same "HFINTOSC" string that displayCurrentInitializerSettings compares against.
     */
    private void clkSrcHFINTOSCActionPerformed(ActionEvent evt) {
        this.fireViewerEvent("setting", "GCS0", "HFINTOSC" );
    }

    /**
     * Sends "normal_polarity", which falls into the Not Inverted branch when displayed back.
     */
    private void pinBOutputPolarityNotInvertedActionPerformed(ActionEvent evt) {
        this.fireViewerEvent("setting", "GPOLB", "normal_polarity");
    }

    /**
     * Sends "inverted_polarity", the only value displayCurrentInitializerSettings treats as
     * inverted.
     */
    private void pinBOutputPolarityInvertedActionPerformed(ActionEvent evt) {
        this.fireViewerEvent("setting", "GPOLB", "inverted_polarity");
    }

    /**
     * Pin A counterpart of the pin B handlers above, under key GPOLA.
     */
    private void pinAOutputPolarityNotInvertedActionPerformed(ActionEvent evt) {
        this.fireViewerEvent("setting", "GPOLA", "normal_polarity");
    }

    private void pinAOutputPolarityInvertedActionPerformed(ActionEvent evt) {
        this.fireViewerEvent("setting", "GPOLA", "inverted_polarity");
    }

    /**
     * Uses the same "enabled"/"disabled" mapping as the other checkboxes, under key GARSEN.
     */
    private void autoRestartEnableActionPerformed(ActionEvent evt) {
        this.fireViewerEvent("setting", "GARSEN", autoRestartEnable.isSelected()? "enabled" : "disabled");
    }

    /**
     * The CWGIN checkbox reports under key GASDSPPS, not a key named after CWGIN.
     */
    private void shutdownCWGINActionPerformed(ActionEvent evt) {
        if(shutdownCWGIN.isSelected()) this.fireViewerEvent("setting", "GASDSPPS", "enabled");
        else this.fireViewerEvent("setting", "GASDSPPS", "disabled");
    }


    /**
     * These three panels are the Rising, Falling and Auto-Shutdown tabs. The constructor recolours
     * them, and the tabbed pane owns them.
     */
    private JPanel           AutoShutdown;
    private JPanel           FallingEvents;
    private JPanel           RisingEvents;
    private JCheckBox        autoRestartEnable;
    private JComboBox        boxAShutdownState;
    private JComboBox        boxBShutdownState;
    private JComboBox        boxFallingCounts;
    /**
     * Holds either the default model filled with filtered name strings or a SettingComboBoxModel,
     * depending on whether the input-source setting has a reserved option.
     */
    private JComboBox        boxInputSrc;
    private JComboBox        boxRisingCounts;
    private JRadioButton     clkSrcFosc;
    private JRadioButton     clkSrcHFINTOSC;
    private ButtonGroup      cwgAutoRestart;
    private ButtonGroup      cwgClkSrc;
    /**
     * Shows whatever text was last passed to setDBUncertainty or
     * displayCurrentInitializerSettings.
     */
    private JLabel           dbUncertainty;
    private JCheckBox        enableCWG;
    /**
     * Shares its name with the public method enablePinA(boolean), which sets this box's check
     * state.
     */
    private JCheckBox        enablePinA;
    private JCheckBox        enablePinB;
    private JLabel           fallingMaxTimer;
    private JLabel           fallingMinTimer;
    /**
     * The numbered jLabel fields are fixed captions. Their text is set once in initComponents and
     * never changed afterwards.
     */
    private JLabel           jLabel1;
    private JLabel           jLabel10;
    private JLabel           jLabel11;
    private JLabel           jLabel12;
    private JLabel           jLabel13;
    private JLabel           jLabel14;
    private JLabel           jLabel15;
    private JLabel           jLabel16;
    private JLabel           jLabel2;
    private JLabel           jLabel6;
    private JLabel           jLabel7;
    private JLabel           jLabel8;
    private JLabel           jLabel9;
    /**
     * The inner panel holding the five shutdown-source checkboxes inside the Auto-Shutdown tab.
     */
    private JPanel           jPanel1;
    /**
     * Holds four tabs in index order: output pins, rising events, falling events and
     * auto-shutdown.
     */
    private JTabbedPane      jTabbedPane1;
    private JPanel           outputs;
    private ButtonGroup      pinAOutputPolarity;
    private JRadioButton     pinAOutputPolarityInverted;
    private JRadioButton     pinAOutputPolarityNotInverted;
    private ButtonGroup      pinBOutputPolarity;
    private JRadioButton     pinBOutputPolarityInverted;
    private JRadioButton     pinBOutputPolarityNotInverted;
    private JLabel           risingMaxTimer;
    private JLabel           risingMinTimer;
    /**
     * The bordered outer panel holding every other widget. It is the only child of the root
     * layout.
     */
    private JPanel           settings;
    /**
     * The five shutdown checkboxes can be hidden by a null argument to
     * displayCurrentInitializerSettings. Only three of them have methods here that show them
     * again.
     */
    private JCheckBox        shutdownC1;
    private JCheckBox        shutdownC2;
    private JCheckBox        shutdownCWGFLT;
    private JCheckBox        shutdownCWGIN;
    private JCheckBox        shutdownLC2OUT;

}
