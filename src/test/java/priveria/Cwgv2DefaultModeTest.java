/*
 * Drives the CWG default mode end to end through its Swing panel. Each test opens CWG1 on a named
 * device through Host. It then works the panel's controls by their private field names and checks
 * the selected initializer's options, the panel's labels, the pins and peripherals the mode holds,
 * its alerts and the manager's generate list. The helpers find controls by reflection, so renaming
 * a field of the panel or of its initializer bar breaks these tests. The manager comes from the
 * static getManager, so the test, the host and the mode all read and change the same pin,
 * peripheral, listener and generation state.
 */
package priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.microchip.mplab.modules.pcg.core.Host;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;

import java.awt.Component;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the CWG default mode, driven through its panel's controls and the configurator
 * stand-in, as the host joins them.
 */
public class Cwgv2DefaultModeTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The same manager instance that Host and the mode reach, so pins, generation and listener
     * lists read here are the ones the mode changes.
     */
    private final PCGManager manager = PCGManager.getManager();
    private Host host;
    private Cwgv2DefaultMode mode;

    /** Opens CWG1 on a device through the host program, from a saved configuration if given. */
    private void open(String device, Path saved) throws Exception {
        // Host loads the device, builds the mode, reloads any saved configuration, then enables
        // it, so the mode is live before any test step runs.
        host = new Host(device, saved);
        // A second open, as in the saved-configuration test, replaces both host and mode, and
        // later helper calls act on the new ones.
        mode = (Cwgv2DefaultMode) host.getMode();
    }

    private void open(String device) throws Exception {
        open(device, null);
    }

    /** A control of the mode's panel or of its initializer bar. */
    @SuppressWarnings("unchecked")
    private <T extends Component> T control(String field) throws Exception {
        // getDeclaredField sees only fields declared by that exact class, so the loop climbs the
        // superclasses to reach the initializer bar's fields. The first match wins, so a subclass
        // field shadows a same-named one higher up.
        for (Class<?> c = mode.getViewer().getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return (T) f.get(mode.getViewer());
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // A missing field fails the test outright instead of returning null, so a misspelt control
        // name can't pass silently.
        throw new AssertionError("no control " + field);
    }

    private void click(String button) throws Exception {
        // With a zero press time, doClick flips a toggle button's selection and fires its action
        // listeners at once, as a real click would.
        this.<AbstractButton>control(button).doClick(0);
    }

    private void choose(String box, Object item) throws Exception {
        // JComboBox fires item events only when the selection really changes, and a non-editable
        // box ignores an item not in its list. Choosing the current item or an unknown one
        // therefore reaches no listener.
        this.<JComboBox<?>>control(box).setSelectedItem(item);
    }

    private void enter(String field, String text) throws Exception {
        JTextField textField = control(field);
        textField.setText(text);
        // setText alone fires no action, so postActionEvent is what makes the bar's name and
        // comment listeners send their viewer events.
        textField.postActionEvent();
    }

    private String text(String label) throws Exception {
        return this.<JLabel>control(label).getText();
    }

    private DefaultModuleModel model() {
        return (DefaultModuleModel) mode.getDataModel();
    }

    private Initializer selected() {
        return model().getSelectedInitializer();
    }

    /** The function that a device pin carries, or null while it is free. */
    private String function(String pinName) {
        // Matches by exact pin name. An unknown name fails the test rather than reading as a free
        // pin.
        for (Pin pin : manager.getPins()) {
            if (pin.getName().equals(pinName)) {
                return pin.getFunctionName();
            }
        }
        throw new AssertionError("no pin " + pinName);
    }

    @Test
    public void openingBuildsTheDefaultInitializerAndThePanel() throws Exception {
        open("dual-comparator");

        assertEquals("initializerDefault", selected().getName());
        // Enable starts on, so in other tests a single click of enableCWG turns it off.
        assertEquals("enabled", selected().getOptionByAlias(Cwgv2DefaultMode.CWG_ENABLE));
        assertEquals("31.25 ns", selected().getAdditionalSettingOption(Cwgv2DefaultMode.RISING_DB_MAX));
        assertEquals("31.25 ns", text("dbUncertainty"));
        // The dual-comparator device offers nine input sources here, against five on the
        // single-comparator one.
        assertEquals(9, this.<JComboBox<?>>control("boxInputSrc").getItemCount());
        assertTrue(mode.usesModule("CMP1"));
        // The shutdown boxes follow the device: C2 and LC2OUT show on the dual-comparator device
        // and CWGIN is hidden, the reverse of the single-comparator case below.
        assertTrue(control("shutdownC2").isVisible());
        assertTrue(control("shutdownLC2OUT").isVisible());
        assertFalse(control("shutdownCWGIN").isVisible());
        // Alerts are keyed by number: 1 and 3 hold the unassigned-pin warnings for CWG1A and
        // CWG1B. Later tests use 0 and 4 for already-used pins.
        assertTrue(mode.getAlerts().get(1).startsWith("The CWG1A pin is not assigned"));
        assertTrue(mode.getAlerts().get(3).startsWith("The CWG1B pin is not assigned"));
        assertTrue(manager.getGenerateList().contains(mode));
    }

    @Test
    public void reservedInputSourceGivesWayToTheOptionAfterIt() throws Exception {
        open("single-comparator");

        // On this device the default input source is expected to be async_C1OUT, and its
        // comparator is held from the start.
        assertEquals("async_C1OUT", selected().getOptionByAlias(Cwgv2DefaultMode.CWG_INPUT_SRC));
        assertTrue(mode.usesModule("CMP1"));
        JComboBox<?> inputs = control("boxInputSrc");
        assertEquals(5, inputs.getItemCount());
        assertEquals("async_C1OUT", inputs.getSelectedItem());
        assertFalse(control("shutdownC2").isVisible());
        assertFalse(control("shutdownLC2OUT").isVisible());
        assertTrue(control("shutdownCWGIN").isVisible());
    }

    @Test
    public void panelSettingsAreStoredInTheSelectedInitializer() throws Exception {
        open("dual-comparator");

        click("enableCWG");
        click("pinAOutputPolarityInverted");
        click("pinBOutputPolarityInverted");
        click("autoRestartEnable");
        choose("boxAShutdownState", "logic_1");
        choose("boxBShutdownState", "tristate");
        click("clkSrcHFINTOSC");

        // enableCWG toggled from its default, so one click stores disabled.
        assertEquals("disabled", selected().getOptionByAlias(Cwgv2DefaultMode.CWG_ENABLE));
        assertEquals("inverted_polarity", selected().getOptionByAlias(Cwgv2DefaultMode.PIN_A_POLARITY));
        assertEquals("inverted_polarity", selected().getOptionByAlias(Cwgv2DefaultMode.PIN_B_POLARITY));
        assertEquals("enabled", selected().getOptionByAlias(Cwgv2DefaultMode.CWG_AUTO_RESTART));
        assertEquals("logic_1", selected().getOptionByAlias(Cwgv2DefaultMode.PIN_A_SHUTDOWN_STATE));
        assertEquals("tristate", selected().getOptionByAlias(Cwgv2DefaultMode.PIN_B_SHUTDOWN_STATE));
        assertEquals("HFINTOSC", selected().getOptionByAlias(Cwgv2DefaultMode.CWG_CLK_SRC));
        // Switching to HFINTOSC doubles the uncertainty from 31.25 to 62.5 ns. With the default
        // counts each maximum time equals one count, so the labels and the stored maximum show
        // 62.5 ns as well.
        assertEquals("62.5 ns", text("dbUncertainty"));
        assertEquals("62.5 ns", text("risingMaxTimer"));
        assertEquals("62.5 ns", selected().getAdditionalSettingOption(Cwgv2DefaultMode.FALLING_DB_MAX));

        click("clkSrcFosc");
        assertEquals("FOSC", selected().getOptionByAlias(Cwgv2DefaultMode.CWG_CLK_SRC));
        // Back on FOSC a count is 31.25 ns again, checked here on the falling maximum label.
        assertEquals("31.25 ns", text("fallingMaxTimer"));
    }

    @Test
    public void clockSourceUncertaintyStaysWithItsInitializer() throws Exception {
        open("dual-comparator");
        click("clkSrcHFINTOSC");
        // A new initializer starts on FOSC, so the label drops back to 31.25 ns while the first
        // initializer keeps HFINTOSC.
        click("add");
        assertEquals("31.25 ns", text("dbUncertainty"));

        this.<JComboBox<?>>control("chooser").setSelectedIndex(0);
        // Selecting the first initializer again brings back its own 62.5 ns, so the label follows
        // the selected initializer, not the last clock click.
        assertEquals("62.5 ns", text("dbUncertainty"));
    }

    @Test
    public void deadBandCountsGiveTheMinimumAndMaximumTimes() throws Exception {
        open("dual-comparator");

        choose("boxRisingCounts", "2to3_counts");
        choose("boxFallingCounts", "4to5_counts");

        assertEquals("2to3_counts", selected().getOptionByAlias(Cwgv2DefaultMode.CWG_DB_RISING_COUNTS));
        // At 31.25 ns a count, 2to3 gives 2 × 31.25 = 62.5 ns minimum and 3 × 31.25 = 93.75 ns
        // maximum. On the falling side 4to5 gives 125.0 and 156.25 ns.
        assertEquals("62.5 ns", text("risingMinTimer"));
        assertEquals("93.75 ns", text("risingMaxTimer"));
        assertEquals("125.0 ns", text("fallingMinTimer"));
        assertEquals("156.25 ns", selected().getAdditionalSettingOption(Cwgv2DefaultMode.FALLING_DB_MAX));

        click("clkSrcHFINTOSC");
        choose("boxRisingCounts", "63to64_counts");
        // On HFINTOSC a count is 62.5 ns: 63 × 62.5 = 3937.5 ns shows rounded as 3.938 us, and 64
        // × 62.5 = 4000 ns as 4.0 us.
        assertEquals("3.938 us", text("risingMinTimer"));
        assertEquals("4.0 us", text("risingMaxTimer"));
    }

    @Test
    public void inputSourceRequestsItsPeripheralAndReleasesTheOldOne() throws Exception {
        open("dual-comparator");

        choose("boxInputSrc", "PWM2OUT");
        assertEquals("PWM2OUT", selected().getOptionByAlias(Cwgv2DefaultMode.CWG_INPUT_SRC));
        // The default input source held CMP1, so choosing a PWM output must request PWM2 and give
        // CMP1 back.
        assertTrue(mode.usesModule("PWM2"));
        assertFalse(mode.usesModule("CMP1"));

        // "LC1OUT" holds "C1" too: the logic cell is requested and released, not the comparator.
        choose("boxInputSrc", "LC1OUT");
        assertTrue(mode.usesModule("CLC1"));
        assertFalse(mode.usesModule("CMP1"));
        assertFalse(mode.usesModule("PWM2"));
        choose("boxInputSrc", "NCO1OUT");
        // Leaving LC1OUT gives logic cell 1 back as soon as the new source is held.
        assertFalse(mode.usesModule("CLC1"));
        assertTrue(mode.usesModule("NCO1"));

        // "LC2OUT" holds "C2": logic cell 2 is requested and released, not comparator 2.
        choose("boxInputSrc", "LC2OUT");
        assertTrue(mode.usesModule("CLC2"));
        assertFalse(mode.usesModule("CMP2"));
        choose("boxInputSrc", "PWM1OUT");
        assertFalse(mode.usesModule("CLC2"));
    }

    @Test
    public void inputSourcePeripheralIsKeptWhileAnotherInitializerUsesIt() throws Exception {
        open("dual-comparator");
        choose("boxInputSrc", "PWM3OUT");
        // Two initializers both select PWM3OUT. Changing only the second must not release PWM3
        // while the first still uses it.
        click("add");
        choose("boxInputSrc", "PWM3OUT");

        choose("boxInputSrc", "async_C2OUT");
        assertTrue(mode.usesModule("PWM3"));
        assertTrue(mode.usesModule("CMP2"));

        this.<JComboBox<?>>control("chooser").setSelectedIndex(0);
        choose("boxInputSrc", "PWM1OUT");
        // Once no initializer selects PWM3OUT, the peripheral is released.
        assertFalse(mode.usesModule("PWM3"));
        assertTrue(mode.usesModule("PWM1"));

        // A logic cell already held for another initializer takes no comparator in its stead.
        choose("boxInputSrc", "LC1OUT");
        this.<JComboBox<?>>control("chooser").setSelectedIndex(1);
        choose("boxInputSrc", "LC1OUT");
        assertTrue(mode.usesModule("CLC1"));
        assertFalse(mode.usesModule("CMP1"));
    }

    @Test
    public void shutdownSourcesRequestAndReleaseTheirModules() throws Exception {
        open("dual-comparator");
        // The input source is moved off the comparator first, because the next test shows CMP1
        // stays held while it is the input source. Without this the release checks below would
        // fail.
        choose("boxInputSrc", "PWM1OUT");

        click("shutdownC1");
        click("shutdownC2");
        click("shutdownLC2OUT");
        // Each shutdown box is a toggle: the first clicks request the comparators and logic cell
        // 2, the second clicks release them.
        assertEquals("enabled", selected().getOptionByAlias(Cwgv2DefaultMode.CWG_AUTO_SHUTDOWN_C1));
        assertTrue(mode.usesModule("CMP1"));
        assertTrue(mode.usesModule("CMP2"));
        assertTrue(mode.usesModule("CLC2"));

        click("shutdownC1");
        click("shutdownC2");
        click("shutdownLC2OUT");
        assertFalse(mode.usesModule("CMP1"));
        assertFalse(mode.usesModule("CMP2"));
        assertFalse(mode.usesModule("CLC2"));
    }

    @Test
    public void comparatorIsKeptWhileItIsTheInputSource() throws Exception {
        open("dual-comparator");

        click("shutdownC1");
        // Turning the C1 shutdown on and off again must not release CMP1, since the default input
        // source still needs it.
        click("shutdownC1");
        assertTrue(mode.usesModule("CMP1"));

        // So is logic cell 2 while it is the input source.
        choose("boxInputSrc", "LC2OUT");
        click("shutdownLC2OUT");
        click("shutdownLC2OUT");
        assertTrue(mode.usesModule("CLC2"));
    }

    @Test
    public void faultShutdownClaimsAndReleasesTheFaultPin() throws Exception {
        open("dual-comparator");

        click("shutdownCWGFLT");
        // On this device CWG1FLT is expected on RA2 while pin A is off, and the pin returns to
        // free (null) when fault shutdown is turned off.
        assertEquals("CWG1FLT", function("RA2"));
        click("shutdownCWGFLT");
        assertNull(function("RA2"));
    }

    @Test
    public void takenPinsRaiseAlreadyUsed() throws Exception {
        open("dual-comparator");
        Module other = new Module("OTHER", null);
        // Another holder takes the fault and CWG1A functions first, so the mode's own requests
        // must end in the already-used alerts below.
        manager.requestPin("CWG1FLT", other);
        manager.requestPin("CWG1FLT", other);
        manager.requestPin("CWG1A", other);

        click("shutdownCWGFLT");
        click("enablePinA");

        assertEquals("The CWG1FLT pin is already used", mode.getAlerts().get(4));
        assertEquals("The CWG1A pin is already used", mode.getAlerts().get(0));
        // Even when the pin is refused, the setting is still stored as enabled; only the alert
        // records the refusal.
        assertEquals("enabled", selected().getOptionByAlias(Cwgv2DefaultMode.PIN_A_OUTPUT_ENABLE));
    }

    @Test
    public void outputPinsAreClaimedAndReleased() throws Exception {
        open("dual-comparator");

        click("enablePinA");
        click("enablePinB");
        // CWG1A lands on RA2 and CWG1B on RA4, and getting a pin clears its unassigned alert (keys
        // 1 and 3).
        assertEquals("CWG1A", function("RA2"));
        assertEquals("CWG1B", function("RA4"));
        assertFalse(mode.getAlerts().containsKey(1));
        assertFalse(mode.getAlerts().containsKey(3));

        click("enablePinA");
        click("enablePinB");
        assertNull(function("RA2"));
        assertNull(function("RA4"));
        assertEquals("disabled", selected().getOptionByAlias(Cwgv2DefaultMode.PIN_B_OUTPUT_ENABLE));
        // Releasing the outputs brings both unassigned alerts back.
        assertTrue(mode.getAlerts().containsKey(1));
        assertTrue(mode.getAlerts().containsKey(3));
    }

    @Test
    public void outputPinIsKeptWhileAnotherInitializerEnablesIt() throws Exception {
        open("dual-comparator");
        click("enablePinA");
        click("add");
        // Both initializers enable pin A. The third click disables it only in the second, so RA2
        // must stay with CWG1A for the first.
        click("enablePinA");

        click("enablePinA");
        assertEquals("disabled", selected().getOptionByAlias(Cwgv2DefaultMode.PIN_A_OUTPUT_ENABLE));
        assertEquals("CWG1A", function("RA2"));
    }

    @Test
    public void pinManagerAssignmentsReachTheMode() throws Exception {
        open("dual-comparator");

        // allocatePin returns null when nothing is refused; Host's done() reports that null as
        // done. An assignment made from the pin side must also switch on the pin enable and tick
        // its box.
        assertNull(manager.allocatePin("CWG1A", "RC5", mode));
        assertEquals("enabled", selected().getOptionByAlias(Cwgv2DefaultMode.PIN_A_OUTPUT_ENABLE));
        assertTrue(this.<AbstractButton>control("enablePinA").isSelected());
        assertFalse(mode.getAlerts().containsKey(1));

        assertNull(manager.allocatePin("CWG1A", "RA2", mode));
        // Moving CWG1A from RC5 to RA2 frees RC5, and the output stays enabled.
        assertNull(function("RC5"));
        assertEquals("CWG1A", function("RA2"));
        assertEquals("enabled", selected().getOptionByAlias(Cwgv2DefaultMode.PIN_A_OUTPUT_ENABLE));

        assertNull(manager.allocatePin("CWG1FLT", "RC0", mode));
        // Assigning the fault pin from the manager side switches fault shutdown on.
        assertEquals("enabled", selected().getOptionByAlias(Cwgv2DefaultMode.CWG_AUTO_SHUTDOWN_FLT));

        assertNull(manager.deallocatePin("CWG1A", mode));
        // Deallocating clears the setting and the checkbox and restores the unassigned alert.
        assertEquals("disabled", selected().getOptionByAlias(Cwgv2DefaultMode.PIN_A_OUTPUT_ENABLE));
        assertFalse(this.<AbstractButton>control("enablePinA").isSelected());
        assertTrue(mode.getAlerts().containsKey(1));
    }

    @Test
    public void headerManagesInitializers() throws Exception {
        open("dual-comparator");
        JComboBox<?> chooser = control("chooser");

        click("add");
        click("add");
        assertEquals(3, chooser.getItemCount());
        // New initializers are named initializerNew, then initializerNew1, and add selects the one
        // just made.
        assertEquals("initializerNew1", selected().getName());
        assertEquals(2, model().getSelectedInitializerIndex());

        chooser.setSelectedIndex(1);
        assertEquals("initializerNew", selected().getName());
        enter("name", "fast");
        enter("comment", "short dead band");
        // After a name change the bar refills its chooser, so the new name shows at the same
        // index.
        assertEquals("fast", chooser.getItemAt(1));
        assertEquals("short dead band", selected().getComment());

        click("remove");
        assertEquals(2, chooser.getItemCount());
        // Removing the middle initializer selects index 0.
        assertEquals("initializerDefault", selected().getName());
        assertEquals(0, chooser.getSelectedIndex());
        click("remove");
        assertEquals("initializerNew1", selected().getName());
        // Removing initializerDefault leaves a single initializer, and the bar disables remove
        // while one or none is left.
        assertFalse(control("remove").isEnabled());
    }

    @Test
    public void clockChangeRecomputesFoscDeadBandTexts() throws Exception {
        open("dual-comparator");
        choose("boxRisingCounts", "1to2_counts");
        click("add");
        click("clkSrcHFINTOSC");
        // Marking generation done takes the mode off the generate list, so the last assertion
        // proves it is the clock change that puts it back.
        mode.codeGenerationSuccessful();

        manager.setClockFrequency(8000000);

        Initializer fosc = model().getInitializers().get(0);
        // At 8 MHz a FOSC count is 125 ns, so the 1to2 maximum is 2 × 125 = 250 ns. The HFINTOSC
        // initializer keeps 62.5 ns because the system clock does not drive it.
        assertEquals("125.0 ns", fosc.getAdditionalSettingOption(Cwgv2DefaultMode.CWG_DEAD_BAND_UNCERTAINTY));
        assertEquals("250.0 ns", fosc.getAdditionalSettingOption(Cwgv2DefaultMode.RISING_DB_MAX));
        assertEquals("250.0 ns", text("risingMaxTimer"));
        assertEquals("62.5 ns", model().getInitializers().get(1).getAdditionalSettingOption(Cwgv2DefaultMode.RISING_DB_MAX));
        assertTrue(manager.getGenerateList().contains(mode));
    }

    @Test
    public void clockChangeKeepsTheCwginShutdownBox() throws Exception {
        open("single-comparator");

        manager.setClockFrequency(8000000);

        // Recomputing after a clock change must keep this device's CWGIN shutdown box visible.
        assertTrue(control("shutdownCWGIN").isVisible());
    }

    @Test
    public void removingTheModuleReleasesPinsListenerAndGeneration() throws Exception {
        open("dual-comparator");
        // With RA2 taken by CWG1A, the fault function goes on RC0, and both pins must come free on
        // cleanUp.
        click("enablePinA");
        click("shutdownCWGFLT");

        mode.cleanUp();

        assertNull(function("RA2"));
        assertNull(function("RC0"));
        assertFalse(manager.getPCGListeners().contains(mode));
        assertFalse(manager.getGenerateList().contains(mode));
    }

    @Test
    public void generationRendersTheRegisterValues() throws Exception {
        open("dual-comparator");
        choose("boxInputSrc", "PWM2OUT");
        choose("boxRisingCounts", "5to6_counts");
        Path dir = temp.getRoot().toPath();

        // Host writes cwg1.c and cwg1.h, named after the module name in lower case, from the
        // templates.
        host.run("generate " + dir);

        String c = Files.readString(dir.resolve("cwg1.c"));
        assertTrue(c.contains("void CWG1_initializerDefault(void)"));
        assertTrue(c.contains("CWG1CON0 = 0x80;"));
        assertTrue(c.contains("CWG1CON1 = 0x03;"));
        // The 5to6_counts choice is expected to appear as 0x05 in the rising dead-band register.
        assertTrue(c.contains("CWG1DBR = 0x05;"));
        assertTrue(Files.readString(dir.resolve("cwg1.h")).contains("void CWG1_initializerDefault(void);"));
        // A successful generation takes the mode off the list, so a second run finds nothing to do
        // until a setting changes.
        assertFalse(manager.getGenerateList().contains(mode));
        assertEquals("nothing waits for generation", host.run("generate " + dir));

        click("autoRestartEnable");
        // Any later panel change queues the mode for generation again.
        assertTrue(manager.getGenerateList().contains(mode));
    }

    @Test
    public void savedConfigurationOpensAgain() throws Exception {
        open("dual-comparator");
        manager.setClockFrequency(16000000);
        choose("boxRisingCounts", "1to2_counts");
        click("enablePinA");
        click("add");
        click("clkSrcHFINTOSC");
        enter("comment", "internal clock");
        choose("boxInputSrc", "PWM4OUT");
        choose("boxRisingCounts", "2to3_counts");
        Path saved = temp.newFile().toPath();
        // save writes the lines of the mode's save configuration. Opening with that file reloads
        // it before the mode is enabled.
        host.run("save " + saved);

        open("dual-comparator", saved);

        List<Initializer> initializers = model().getInitializers();
        assertEquals(2, initializers.size());
        Initializer fosc = initializers.get(0);
        // Both initializers come back in order with their counts, pin enable, name, comment, clock
        // source and input-source peripheral. Their dead-band maxima are expected as 62.5 ns and
        // 187.5 ns (3 × 62.5 on HFINTOSC for 2to3).
        assertEquals("1to2_counts", fosc.getOptionByAlias(Cwgv2DefaultMode.CWG_DB_RISING_COUNTS));
        assertEquals("enabled", fosc.getOptionByAlias(Cwgv2DefaultMode.PIN_A_OUTPUT_ENABLE));
        assertEquals("62.5 ns", fosc.getAdditionalSettingOption(Cwgv2DefaultMode.RISING_DB_MAX));
        assertEquals("62.5 ns", text("risingMaxTimer"));
        Initializer internal = initializers.get(1);
        assertEquals("initializerNew", internal.getName());
        assertEquals("internal clock", internal.getComment());
        assertEquals("HFINTOSC", internal.getOptionByAlias(Cwgv2DefaultMode.CWG_CLK_SRC));
        assertEquals("187.5 ns", internal.getAdditionalSettingOption(Cwgv2DefaultMode.RISING_DB_MAX));
        assertEquals("CWG1A", function("RA2"));
        assertTrue(mode.usesModule("PWM4"));

        Module cwg = new Module("CWG1", manager.loadDevice("dual-comparator"));
        manager.requestPin("CWG1A", new Module("OTHER", null));
        manager.requestPin("CWG1A", new Module("OTHER", null));
        // This mode is built directly, not through Host, so reloadConfiguration runs without
        // enableMode. CWG1A already belongs to other holders, and the reload must raise the
        // already-used alert under key 0.
        mode = new Cwgv2DefaultMode(cwg);
        mode.reloadConfiguration(new ReloadModuleData(Files.readAllLines(saved)));
        assertEquals("The CWG1A pin is already used", mode.getAlerts().get(0));
    }
}
