/*
 * Runs the default configuration mode of a Complementary Waveform Generator module. It keeps a
 * list of initializers (named sets of register options) in a DefaultModuleModel, shows the
 * selected one in a Cwgv2DefaultModeViewer and writes user edits back to the model. Viewer events
 * enter through viewerChanged, which hands them to viewerAction or viewerSetting. Each setting
 * change requests or releases the peripheral modules and pins that the chosen input source,
 * auto-shutdown and output options need, and recomputes dead-band times from the selected clock.
 * The four pin fields and the has... flags are state shared by the pin callbacks, the setting
 * handlers, reload and cleanUp. enableMode builds the viewer that most other paths call, and it
 * adds a default initializer only when reloadConfiguration has not already filled the model.
 */
package priveria;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as a ModuleMode, as a ViewerEventListener for its own viewer and, through
 * additionalActions, as a listener for global PCG events such as clock changes. moduleChanged is
 * an empty handler.
 */
public class Cwgv2DefaultMode extends ModuleMode
        implements ViewerEventListener, ModuleEventListener {

    /**
     * Created in enableMode and set back to null in cleanUp, so pin callbacks and viewer handlers
     * only work between those two calls.
     */
    private Cwgv2DefaultModeViewer viewer;
    /**
     * Holds every initializer and which one is selected. Most handlers read the selected
     * initializer, and viewerSetting writes the changed option into it only as its last step.
     */
    private DefaultModuleModel model;
    /**
     * Set after a successful generation so that the next real edit in viewerChanged puts the
     * module back on the generate list exactly once.
     */
    private boolean codeGenerated;

    // ModuleData strings
    public static final String CWG_ENABLE = "GEN"; // Enable CWG
    /**
     * Values of the clock source option. HFINTOSC uses the fixed CLOCK_HFINTOSC rate for dead-band
     * times, and FOSC uses the manager's current clock frequency.
     */
    public static final String CWG_CLK_SRC = "GCS0"; // Clock Source Select
    public static final String CWG_CLK_SRC_HFINTOSC = "HFINTOSC";
    public static final String CWG_CLK_SRC_FOSC = "FOSC";

    /**
     * Which peripheral output drives the waveform. Option names are matched by substring (LC1, C1,
     * PWM1, NCO1 and so on) to decide which module to request or release.
     */
    public static final String CWG_INPUT_SRC = "GIS"; // Input Source Select

    public static final String CWG_AUTO_RESTART = "GARSEN"; // Auto-restart
    // Auto-shutdown Events
    public static final String CWG_AUTO_SHUTDOWN_C1    = "GASDSC1";
    /**
     * Aliases of the auto-shutdown source options. The comparator and CLC2 ones tie to requested
     * modules, and the FLT one ties to the CWG1FLT pin.
     */
    public static final String CWG_AUTO_SHUTDOWN_C2    = "GASDSC2";
    public static final String CWG_AUTO_SHUTDOWN_FLT   = "GASDSFLT";
    public static final String CWG_AUTO_SHUTDOWN_IN   = "GASDSPPS";
    public static final String CWG_AUTO_SHUTDOWN_CLC2  = "GASDSCLC2";
    // Deadband Settings
    public static final String CWG_DB_RISING_COUNTS = "CWGDBR";
    public static final String CWG_DB_FALLING_COUNTS = "CWGDBF";
    /**
     * Key of an additional setting holding one dead-band clock period as display text, for example
     * "62.5 ns" at 16 MHz.
     */
    public static final String CWG_DEAD_BAND_UNCERTAINTY = "dbu";


    // Pin A strings
    public static final String PIN_A_OUTPUT_ENABLE = "GOEA";
    public static final String PIN_A_POLARITY = "GPOLA";
    public static final String PIN_A_POLARITY_INV = "inverted_polarity";
    public static final String PIN_A_POLARITY_NINV = "normal_polarity";
    public static final String PIN_A_SHUTDOWN_STATE = "GASDLA";

    // Pin B strings
    public static final String PIN_B_OUTPUT_ENABLE = "GOEB";
    public static final String PIN_B_POLARITY = "GPOLB";
    public static final String PIN_B_POLARITY_INV = "inverted_polarity";
    public static final String PIN_B_POLARITY_NINV = "normal_polarity";
    public static final String PIN_B_SHUTDOWN_STATE = "GASDLB";

    // Pins
    private Pin pinCWG1A;
    /**
     * The pins currently held by this mode, or null when unassigned. They are set only through the
     * setCWG1*Pin helpers and cleared on deallocation, on disable or in cleanUp.
     */
    private Pin pinCWG1B;
    private Pin pinCWG1FLT;
    private Pin pinCWG1IN;

    // Alerts
    private static final int ALERT_ID_NO_CWG1A_PIN = 0;
    /**
     * Alert IDs come in pairs for A, B and FLT: one for a pin that is taken by something else and
     * one for a pin not yet assigned. IN has only the unassigned alert.
     */
    private static final String ALERT_MESSAGE_NO_CWG1A_PIN = "The CWG1A pin is already used";
    private static final int ALERT_ID_NO_CWG1A_PIN_SELECTED = 1;
    private static final String ALERT_MESSAGE_NO_CWG1A_PIN_SELECTED = "The CWG1A pin is not assigned. You can assign it via the settings below or in the Pin Manager window.";
    private static final int ALERT_ID_NO_CWG1B_PIN = 2;
    private static final String ALERT_MESSAGE_NO_CWG1B_PIN = "The CWG1B pin is already used";
    private static final int ALERT_ID_NO_CWG1B_PIN_SELECTED = 3;
    private static final String ALERT_MESSAGE_NO_CWG1B_PIN_SELECTED = "The CWG1B pin is not assigned. You can assign it via the settings below or in the Pin Manager window.";
    private static final int ALERT_ID_NO_CWG1FLT_PIN = 4;
    private static final String ALERT_MESSAGE_NO_CWG1FLT_PIN = "The CWG1FLT pin is already used";
    private static final int ALERT_ID_NO_CWG1FLT_PIN_SELECTED = 5;
    private static final String ALERT_MESSAGE_NO_CWG1FLT_PIN_SELECTED = "The CWG1FLT pin is not assigned. You can assign it via the settings below or in the Pin Manager window.";
    private static final int ALERT_ID_NO_CWG1IN_PIN_SELECTED = 6;
    private static final String ALERT_MESSAGE_NO_CWG1IN_PIN_SELECTED = "The CWG1IN pin is not assigned. You can assign it via the settings below or in the Pin Manager window.";

    // Booleans for what options exist
    public boolean hasComparator1;
    /**
     * Availability flags. The comparator flags are set in enableMode, and the output-enable flags
     * are refreshed from the module data each time settings are displayed. They decide whether an
     * option is read and passed to the viewer or passed as null.
     */
    public boolean hasComparator2;
    public boolean hasCLC2;
    public boolean hasCWGAOutputEnable;
    public boolean hasCWGBOutputEnable;
    public boolean hasCWGFLTOutputEnable;
    public boolean hasCWGINOutputEnable;

    /**
     * Additional-setting key whose value is the text "true" or "false" taken from hasComparator1.
     */
    public static final String CWG_HAS_COMPARATORS = "hasComp";

    /**
     * Used in place of the system clock whenever the selected initializer's clock source is
     * HFINTOSC, so at this rate one dead-band count is 62.5 ns.
     */
    public static final long CLOCK_HFINTOSC = 16000000; //16 MHZ

    /**
     * Additional-setting keys for the dead-band time range of each edge. MIN is the selected count
     * times one period and MAX is one count more, so 3 counts at 16 MHz gives 187.5 ns to 250.0
     * ns.
     */
    public static final String RISING_DB_MIN = "risingdbmin";
    public static final String RISING_DB_MAX = "risingdbmax";
    public static final String FALLING_DB_MIN = "fallingdbmin";
    public static final String FALLING_DB_MAX = "fallingdbmax";

    /**
     * The mode name passed to the superclass is the text that getConfigurationDescription returns.
     */
    public Cwgv2DefaultMode(Module moduleBase) {
        super(moduleBase, "Complementary Waveform Generator Module - Default mode");

        // The regex removes letters from the module name to leave the instance number, so "CWG1"
        // gives "1". That number later forms the pin function names in reloadConfiguration.
        model = new DefaultModuleModel("CWG", moduleBase.getModuleName().replaceAll("[aA-zZ]", ""));
    }

    /**
     * Called when a pin is assigned to this module from outside. It stores the pin in the matching
     * field by substring of its function name, clears the related alerts, turns on the matching
     * output or shutdown option and enables its viewer controls. It always returns null and always
     * queues code generation, even when no name matches.
     */
    public String pinAllocated(Pin pin) {
        // The A and B names default to the numbered form and switch to the unnumbered
        // "CWGA"/"CWGB" form when the manager reports that name available for this module. The FLT
        // and IN names are fixed.
        String pinA = "CWG1A";
        if (PCGManager.getManager().isPinAvailable("CWGA", moduleBase)) {
            pinA = "CWGA";
        }

        String pinB = "CWG1B";
        if (PCGManager.getManager().isPinAvailable("CWGB", moduleBase)) {
            pinB = "CWGB";
        }

        String pinFlt = "CWG1FLT";
        String pinIn = "CWG1IN";

        // The checks run in the order A, B, FLT, IN, and only the first match is handled. For IN
        // the pin is stored and its alert cleared, but no option is changed and no viewer control
        // is touched.
        if (pin.getFunctionName().contains(pinA)) {
            setCWG1APin(pin, pinA);
            removeAlert(ALERT_ID_NO_CWG1A_PIN);
            removeAlert(ALERT_ID_NO_CWG1A_PIN_SELECTED);
            // The option is written only when the device has that setting, which
            // displayCurrentInitializerSettings recorded in the flag. This keeps the model free of
            // aliases the module does not have.
            if(hasCWGAOutputEnable){
                model.updateSelectedInitializerByAlias(PIN_A_OUTPUT_ENABLE, "enabled");
            }

            viewer.enablePinA(true);
        } else if (pin.getFunctionName().contains(pinB)) {
            setCWG1BPin(pin, pinB);
            removeAlert(ALERT_ID_NO_CWG1B_PIN);
            removeAlert(ALERT_ID_NO_CWG1B_PIN_SELECTED);
            if(hasCWGBOutputEnable){
                model.updateSelectedInitializerByAlias(PIN_B_OUTPUT_ENABLE, "enabled");
            }

            viewer.enablePinB(true);
        } else if (pin.getFunctionName().contains(pinFlt)) {
            setCWG1FLTPin(pin, pinFlt);
            removeAlert(ALERT_ID_NO_CWG1FLT_PIN);
            removeAlert(ALERT_ID_NO_CWG1FLT_PIN_SELECTED);
            if(hasCWGFLTOutputEnable){
                model.updateSelectedInitializerByAlias(CWG_AUTO_SHUTDOWN_FLT, "enabled");
            }

            viewer.enablePinFLT(true);
        } else if (pin.getFunctionName().contains(pinIn)) {
            setCWG1INPin(pin, pinIn);
            removeAlert(ALERT_ID_NO_CWG1IN_PIN_SELECTED);
        }

        addToGenerateList();
        return null;
    }

    /**
     * The reverse of pinAllocated. It finds the held pin equal to the one removed, raises its "not
     * assigned" alert, disables the viewer control and the option where they exist, then forgets
     * the pin. A pin that matches none of the fields only triggers regeneration.
     */
    public void pinDeallocated(Pin pin) {
        if (pin.equals(pinCWG1A)) {
            // Set pin constraint
            reportAlert(ALERT_ID_NO_CWG1A_PIN_SELECTED, ALERT_MESSAGE_NO_CWG1A_PIN_SELECTED);

            viewer.enablePinA(false);
            if(hasCWGAOutputEnable){
                model.updateSelectedInitializerByAlias(PIN_A_OUTPUT_ENABLE, "disabled");
            }
            // The pin is only forgotten here and not released through the manager, since the
            // caller is removing it already.
            pinCWG1A = null;
        } else if (pin.equals(pinCWG1B)) {
            // Set pin constraint
            reportAlert(ALERT_ID_NO_CWG1B_PIN_SELECTED, ALERT_MESSAGE_NO_CWG1B_PIN_SELECTED);

            viewer.enablePinB(false);
            if(hasCWGBOutputEnable){
                model.updateSelectedInitializerByAlias(PIN_B_OUTPUT_ENABLE, "disabled");
            }
            pinCWG1B = null;
        } else if (pin.equals(pinCWG1FLT)) {
            // Set pin constraint
            reportAlert(ALERT_ID_NO_CWG1FLT_PIN_SELECTED, ALERT_MESSAGE_NO_CWG1FLT_PIN_SELECTED);

            viewer.enablePinFLT(false);
            if(hasCWGFLTOutputEnable){
                model.updateSelectedInitializerByAlias(CWG_AUTO_SHUTDOWN_FLT, "disabled");
            }
            pinCWG1FLT = null;
        } else if (pin.equals(pinCWG1IN)) {
            // Set pin constraint
            reportAlert(ALERT_ID_NO_CWG1IN_PIN_SELECTED, ALERT_MESSAGE_NO_CWG1IN_PIN_SELECTED);
            pinCWG1IN = null;
        }

        addToGenerateList();
    }

    /**
     * Builds a new initializer with the interface of every register in the module data, enables
     * the module in it, then appends it and makes it the selected one. Callers rely on that
     * selection, because displayCurrentInitializerSettings shows the selected initializer next.
     */
    private void addNewInitializer(String name) {
        Initializer init = new Initializer(name);

        ModuleData moduleData = super.getModuleData();
        Iterator<Register> registersIterator = moduleData.getRegistersIterator();
        while (registersIterator.hasNext()) {
            init.add(registersIterator.next().getRegisterInterface());
        }

        // New initializers start with the module enabled, and all other options keep whatever
        // defaults the register interfaces give.
        init.setOptionByAlias(CWG_ENABLE, "enabled");

        model.addInitializer(init);
        // The index is size minus one because the initializer was just appended, so the first
        // initializer gets index 0.
        model.setSelectedInitializer(model.getInitializers().size() - 1);

        // Dead-band values here come from the manager clock whatever the clock source is. The
        // minimum uses 0 counts (shown as "0.0 ns") and the maximum uses 1 count, which is one
        // period.
        double clock = PCGManager.getManager().getClockFrequency();
        init.setAdditionalSetting(CWG_DEAD_BAND_UNCERTAINTY, getDoubleToStringTime(getDBPeriod(clock)));
        init.setAdditionalSetting(RISING_DB_MIN, getDoubleToStringTime(getDBTime(clock, 0)));
        init.setAdditionalSetting(RISING_DB_MAX, getDoubleToStringTime(getDBTime(clock, 1)));
        init.setAdditionalSetting(FALLING_DB_MIN, getDoubleToStringTime(getDBTime(clock, 0)));
        init.setAdditionalSetting(FALLING_DB_MAX, getDoubleToStringTime(getDBTime(clock, 1)));

        //set if comparators are available
        if(hasComparator1){
            init.setAdditionalSetting(CWG_HAS_COMPARATORS, "true");
        } else {
            init.setAdditionalSetting(CWG_HAS_COMPARATORS, "false");
        }

        // Only A and B raise "not assigned" alerts when an initializer is created. FLT and IN
        // alerts come from their own enable paths.
        if (pinCWG1A == null) {
            // Set pin constraint
            reportAlert(ALERT_ID_NO_CWG1A_PIN_SELECTED, ALERT_MESSAGE_NO_CWG1A_PIN_SELECTED);
        }

        if (pinCWG1B == null) {
            // Set pin constraint
            reportAlert(ALERT_ID_NO_CWG1B_PIN_SELECTED, ALERT_MESSAGE_NO_CWG1B_PIN_SELECTED);

        }
    }

    /**
     * Collects every option of the selected initializer and pushes them to the viewer in one call.
     * Options the device lacks are sent as null, and the has... output-enable flags are refreshed
     * as a side effect, so later pin handlers see the current module data.
     */
    private void displayCurrentInitializerSettings() {
        int selectedInitializerIndex = model.getSelectedInitializerIndex();
        Initializer initializer = model.getSelectedInitializer();
        ModuleData data = super.getModuleData();

        String compOption1 = null;
        String compOption2 = null;
        String autoShutDownCLC2 = null;
        String pinAoutputEnable = null;
        String pinBoutputEnable = null;
        String autoShutdownFLT = null;
        String autoShutdownIN = null;

        // The comparator options are read only when enableMode found the comparator settings.
        // Otherwise the viewer gets null for them.
        if(hasComparator1){
            compOption1 = initializer.getOptionByAlias(CWG_AUTO_SHUTDOWN_C1);
        }
        if(hasComparator2){
            compOption2 = initializer.getOptionByAlias(CWG_AUTO_SHUTDOWN_C2);
        }
        // CLC2 shutdown is checked straight against the module data and has no flag, because no
        // other code needs it.
        if (data.containsSettingByAlias(CWG_AUTO_SHUTDOWN_CLC2)) {
            autoShutDownCLC2 = initializer.getOptionByAlias(CWG_AUTO_SHUTDOWN_CLC2);
        }
        if (!data.containsSettingByAlias(PIN_A_OUTPUT_ENABLE)) {
            hasCWGAOutputEnable = false;
        } else {
            pinAoutputEnable = initializer.getOptionByAlias(PIN_A_OUTPUT_ENABLE);
            hasCWGAOutputEnable = true;
        }
        if (!data.containsSettingByAlias(PIN_B_OUTPUT_ENABLE)) {
            hasCWGBOutputEnable = false;
        } else {
            pinBoutputEnable = initializer.getOptionByAlias(PIN_B_OUTPUT_ENABLE);
            hasCWGBOutputEnable = true;
        }
        if (!data.containsSettingByAlias(CWG_AUTO_SHUTDOWN_FLT)) {
            hasCWGFLTOutputEnable = false;
        } else {
            autoShutdownFLT = initializer.getOptionByAlias(CWG_AUTO_SHUTDOWN_FLT);
            hasCWGFLTOutputEnable = true;
        }
        if (data.containsSettingByAlias(CWG_AUTO_SHUTDOWN_IN)) {
            autoShutdownIN = initializer.getOptionByAlias(CWG_AUTO_SHUTDOWN_IN);
            hasCWGINOutputEnable = true;
        } else {
            hasCWGINOutputEnable = false;
        }

        // Arguments are positional and must match the viewer method's parameter order exactly.
        // pcgSettingChanged repeats the same list with an explicit index, so a change to one call
        // must be made to the other.
        viewer.displayCurrentInitializerSettings(selectedInitializerIndex, // init number
                initializer.getOptionByAlias(CWG_ENABLE), //enable
                initializer.getOptionByAlias(CWG_CLK_SRC), // clock source select
                initializer.getAdditionalSettingOption(CWG_DEAD_BAND_UNCERTAINTY),
                // input source select
                initializer.getOptionByAlias(CWG_INPUT_SRC),
                 // auto shutdown C1 enable
                compOption1,
                 // auto shutdown C2 enable
                compOption2,
                 // auto shutdown FLT enable
                autoShutdownFLT,
                autoShutDownCLC2,
                // auto restart enable
                initializer.getOptionByAlias(CWG_AUTO_RESTART),
                pinAoutputEnable,
                // pin A polarity
                initializer.getOptionByAlias(PIN_A_POLARITY),
                // pin A shutdown state
                initializer.getOptionByAlias(PIN_A_SHUTDOWN_STATE),
                pinBoutputEnable,
                // pin B polarity
                initializer.getOptionByAlias(PIN_B_POLARITY),
                // pin B shutdown state
                initializer.getOptionByAlias(PIN_B_SHUTDOWN_STATE),
                // rising number of counts
                initializer.getOptionByAlias(CWG_DB_RISING_COUNTS),
                // setting for number falling of counts
                initializer.getOptionByAlias(CWG_DB_FALLING_COUNTS),
                initializer.getAdditionalSettingOption(RISING_DB_MIN),
                initializer.getAdditionalSettingOption(RISING_DB_MAX),
                initializer.getAdditionalSettingOption(FALLING_DB_MIN),
                initializer.getAdditionalSettingOption(FALLING_DB_MAX),
                autoShutdownIN);

    }

    /**
     * Returns null before enableMode and after cleanUp.
     */
    public ModeContainer getViewer() {
        return viewer;
    }

    /**
     * Prepares the mode for display. It ensures one initializer exists, builds the viewer from the
     * module's setting definitions, resolves a "reserved" default input source, requests the
     * modules that the input source needs, sets the comparator flags and controls, raises or
     * clears pin alerts, then listens to the viewer and shows the selected initializer.
     */
    public void enableMode() {
        // An empty model means nothing was reloaded, so a default initializer is made. After a
        // reload the reloaded initializers are kept as they are.
        if (model.getInitializers().isEmpty()) {
            addNewInitializer("initializerDefault");
        }

        ModuleData data = super.getModuleData();
        // The viewer gets the full initializer list and the setting definitions it needs to fill
        // its choice lists: input source, both shutdown states and both dead-band counts.
        viewer = new Cwgv2DefaultModeViewer(model.getInitializers(), data.getSettingByAlias(CWG_INPUT_SRC),// input source
                data.getSettingByAlias(PIN_A_SHUTDOWN_STATE),// pin A shutdown state
                data.getSettingByAlias(PIN_B_SHUTDOWN_STATE),// pin B shutdown state
                data.getSettingByAlias(CWG_DB_RISING_COUNTS),// rising number of counts
                data.getSettingByAlias(CWG_DB_FALLING_COUNTS)); // setting for number falling of counts

        // The input source is read from the selected initializer, which is the last one added or
        // the one chosen earlier.
        String defaultInputSignal = model.getSelectedInitializer().getOptionByAlias(CWG_INPUT_SRC);



        // A "reserved" default is replaced by the option listed right after "reserved" in the
        // setting's option order. That option's module is requested and the comparator controls
        // are set to match.
        if(defaultInputSignal.equals("reserved")){
            Iterator<Option> options = data.getSettingByAlias(CWG_INPUT_SRC).getOptionsIterator();
            String option;
            //skip up to the reserved option
            do{
                // next() is called until "reserved" is found. The option list must contain it,
                // which holds here because the current value came from this setting.
                option = options.next().getName();
            }while(!option.equals("reserved"));
            //the option after it is our default
            if(options.hasNext()){
                // If "reserved" is the last option nothing is replaced. Only the C2, C1 and PWM1
                // forms are acted on, and any other following option only affects the CLC2 control
                // below.
                option=options.next().getName();

                // C2 is tested before C1, and choosing the C2 output also turns on both comparator
                // controls and flags.
                if(option.contains("async_C2OUT")){
                    if(!usesModule("CMP2")){
                        requestModule("CMP2", null, this);
                    }
                    viewer.enableComparator1(true);
                    viewer.enableComparator2(true);
                    hasComparator2 = true;
                    hasComparator1 = true;
                    model.getSelectedInitializer().setOptionByAlias(CWG_INPUT_SRC, "async_C2OUT");
                } else if(option.contains("async_C1OUT")){
                    if(!usesModule("CMP1")){
                        requestModule("CMP1", null, this);
                    }
                    viewer.enableComparator1(true);
                    viewer.enableComparator2(false);
                    hasComparator1 = true;
                    hasComparator2 = false;
                    model.getSelectedInitializer().setOptionByAlias(CWG_INPUT_SRC, "async_C1OUT");
                } else if(option.contains("PWM1OUT")){
                    if(!usesModule("PWM1")){
                        requestModule("PWM1", null, this);
                    }
                    viewer.enableComparator1(false);
                    viewer.enableComparator2(false);
                    hasComparator1 = false;
                    hasComparator2 = false;
                    model.getSelectedInitializer().setOptionByAlias(CWG_INPUT_SRC, "PWM1OUT");
                }
                // The CLC2 control follows only whether the option after "reserved" names CLC2.
                if(!option.contains("CLC2")){
                    viewer.enableCLC2(false);
                } else {
                    viewer.enableCLC2(true);
                }
            }
        } else if(defaultInputSignal.contains("async_C2OUT")){
            // A non-reserved default that names a comparator output requests that comparator,
            // unless this module already uses it.
            if(!usesModule("CMP2")){
                requestModule("CMP2", null, this);
            }
            viewer.enableComparator1(true);
            viewer.enableComparator2(true);
            hasComparator2 = true;
            hasComparator1 = true;
        } else if(defaultInputSignal.contains("async_C1OUT")){
            if(!usesModule("CMP1")){
                requestModule("CMP1", null, this);
            }
            viewer.enableComparator1(true);
            viewer.enableComparator2(false);
            hasComparator1 = true;
            hasComparator2 = false;
        }

        // Records the input-source result of hasComparator1 before the next lines replace both
        // flags with what the module data supports.
        model.getSelectedInitializer().setAdditionalSetting(CWG_HAS_COMPARATORS, Boolean.toString(hasComparator1));



        // auto shutdown C1 enable
        hasComparator1 = moduleBase.getModuleData().containsSettingByAlias(CWG_AUTO_SHUTDOWN_C1);
        // From here the comparator flags mean "the device has the shutdown setting", and
        // displayCurrentInitializerSettings reads them in that sense.
        viewer.enableComparator1(hasComparator1);

        hasComparator2 = moduleBase.getModuleData().containsSettingByAlias(CWG_AUTO_SHUTDOWN_C2);
        viewer.enableComparator2(hasComparator2);

        // Each pin counts as wanted when any initializer enables it. The option is checked only
        // when the device has it, so a missing setting counts as not wanted.
        boolean pinA = false;
        if(hasCWGAOutputEnable){
            pinA = model.anyInitializerUsesByAlias(PIN_A_OUTPUT_ENABLE, "enabled");
        }
        boolean pinB = false;
        if(hasCWGBOutputEnable){
            pinB = model.anyInitializerUsesByAlias(PIN_B_OUTPUT_ENABLE, "enabled");
        }
        boolean pinFLT = false;
        if(hasCWGFLTOutputEnable){
            pinFLT = model.anyInitializerUsesByAlias(CWG_AUTO_SHUTDOWN_FLT, "enabled");
        }
        boolean pinIN = false;
        if(hasCWGINOutputEnable){
            pinIN = model.anyInitializerUsesByAlias(CWG_AUTO_SHUTDOWN_IN, "enabled");
        }
        // An A pin that is wanted but not held raises the "not assigned" alert. Otherwise both A
        // alerts are cleared and the control is enabled, including when no initializer enables the
        // pin.
        if(hasCWGAOutputEnable){
            if(pinA && pinCWG1A == null){
                reportAlert(ALERT_ID_NO_CWG1A_PIN_SELECTED, ALERT_MESSAGE_NO_CWG1A_PIN_SELECTED);
            } else {
                removeAlert(ALERT_ID_NO_CWG1A_PIN);
                removeAlert(ALERT_ID_NO_CWG1A_PIN_SELECTED);
                viewer.enablePinA(true);
            }
        }

        if(hasCWGBOutputEnable){
            if(pinB && pinCWG1B == null){
                reportAlert(ALERT_ID_NO_CWG1B_PIN_SELECTED, ALERT_MESSAGE_NO_CWG1B_PIN_SELECTED);
            } else {
                removeAlert(ALERT_ID_NO_CWG1B_PIN);
                removeAlert(ALERT_ID_NO_CWG1B_PIN_SELECTED);
                viewer.enablePinB(true);
            }
        }

        // FLT and IN controls are only ever turned on here, and only when the option exists, some
        // initializer enables it and the pin is held. No alert is raised for them.
        if(hasCWGFLTOutputEnable && pinFLT && pinCWG1FLT != null){
            viewer.enablePinFLT(true);
        }

        if(hasCWGINOutputEnable && pinIN && pinCWG1IN != null){
            viewer.enablePinIN(true);
        }

        // The listener is added after the viewer setup above, so the enable calls made during
        // setup do not come back as events through viewerChanged.
        viewer.addViewerListener(this);
        viewer.setName(getModuleName());

        // display just after adding initializer
        displayCurrentInitializerSettings();
    }

    /**
     * Runs once the mode is active: it subscribes to global PCG events such as clock changes,
     * queues code generation and asks for focus.
     */
    public void additionalActions() {
        PCGManager.getManager().addPCGListener(this);
        addToGenerateList();
        needsFocus();
    }

    /**
     * Undoes enableMode and additionalActions: it clears the model, detaches and disposes the
     * viewer, releases every held pin through the manager, unsubscribes from PCG events and leaves
     * the generate list. Each step checks for null, so a second call does nothing to the model,
     * viewer or pins.
     */
    public void cleanUp() {
        if (model != null) {
            model.cleanUp();
        }

        if (viewer != null) {
            viewer.removeViewerListener(this);
            viewer.cleanUp();
            viewer = null;
        }

        // Pins are released here, unlike pinDeallocated, because this mode still owns them when it
        // shuts down.
        PCGManager manager = PCGManager.getManager();
        if (pinCWG1A != null) {
            manager.releasePin(pinCWG1A);
            pinCWG1A = null;
        }
        if (pinCWG1B != null) {
            manager.releasePin(pinCWG1B);
            pinCWG1B = null;
        }
        if (pinCWG1FLT != null) {
            manager.releasePin(pinCWG1FLT);
            pinCWG1FLT = null;
        }
        if (pinCWG1IN != null) {
            manager.releasePin(pinCWG1IN);
            pinCWG1IN = null;
        }

        PCGManager.getManager().removePCGListener(this);
        removeFromGenerateList();
    }

    /**
     * Saves all initializers plus each pin still held. Unassigned pins are left out, so a reload
     * tries to get back only pins that were assigned when saved.
     */
    public SaveConfigurationData getSaveConfiguration() {
        SaveConfigurationData retVal = new SaveConfigurationData(model.getInitializers());

        if (pinCWG1A != null) {
            retVal.addUsedPin(pinCWG1A, false);
        }
        if (pinCWG1B != null) {
            retVal.addUsedPin(pinCWG1B, false);
        }
        if (pinCWG1FLT != null) {
            retVal.addUsedPin(pinCWG1FLT, false);
        }

        if (pinCWG1IN != null) {
            retVal.addUsedPin(pinCWG1IN, false);
        }
        return retVal;
    }

    /**
     * The description is the mode name given to the superclass constructor.
     */
    public String getConfigurationDescription() {
        return getModeName();
    }

    /**
     * Leaves the generate list after success. The flag makes viewerChanged queue the module again
     * on the next edit.
     */
    public void codeGenerationSuccessful() {
        removeFromGenerateList();
        codeGenerated = true;
    }

    /**
     * Empty handler: on failure the module stays on the generate list and codeGenerated is left as
     * it was.
     */
    public void codeGenerationFailed() {
    }

    @Override
    public ModuleConfigurationModel getDataModel() {
        return model;
    }

    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        // Rebuilds the model from saved data in three stages: initializers, then pins, then the
        // peripheral modules their options depend on. It always returns null.
        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
        ModuleData moduleData = super.getModuleData();

        while (initializers.hasNext()) {
            ReloadModuleData.ReloadedInitializer next = initializers.next();

            // Each saved initializer gets fresh register interfaces from the current module data
            // before its saved options are written over them. Options missing from the save keep
            // the register defaults.
            Initializer init = new Initializer(next.getName());
            init.setComment(next.getComment());

            Iterator<Register> registersIterator = moduleData.getRegistersIterator();
            while (registersIterator.hasNext()) {
                init.add(registersIterator.next().getRegisterInterface());
            }

            Iterator<String> settings = next.getSettings();
            while (settings.hasNext()) {
                String settingName = settings.next();
                // Options are restored by setting name, while the rest of this class works by
                // alias.
                init.setOption(settingName, next.getOption(settingName));
            }

            // Dead-band text is recomputed only for FOSC initializers, since their times depend on
            // the current system clock.
            String clkSrc = init.getOptionByAlias(CWG_CLK_SRC);
            if (clkSrc.equals(CWG_CLK_SRC_FOSC)) {
                double clock = PCGManager.getManager().getClockFrequency();
                String dbUncertainty = getDoubleToStringTime(getDBPeriod(clock));
                init.setAdditionalSetting(CWG_DEAD_BAND_UNCERTAINTY, dbUncertainty);

                String option = init.getOptionByAlias(CWG_DB_RISING_COUNTS);
                // Gets the count from the option text: the part before the first '_' and, unless
                // that part is "0", the part of it before the first 't'. For example "4tx_y" gives
                // "4tx", then "4", then 4 counts. The same parsing appears in pcgSettingChanged
                // and viewerSetting.
                option = option.substring(0, option.indexOf('_'));
                if (!option.equals("0")) {
                    option = option.substring(0, option.indexOf('t'));
                }
                int counts = Integer.parseInt(option);

                String time = getDoubleToStringTime(getDBTime(clock, counts));
                init.setAdditionalSetting(RISING_DB_MIN, time);

                // The maximum is one count above the setting, giving the time range that the
                // selected count stands for.
                time = getDoubleToStringTime(getDBTime(clock, counts + 1));
                init.setAdditionalSetting(RISING_DB_MAX, time);

                option = init.getOptionByAlias(CWG_DB_FALLING_COUNTS);
                option = option.substring(0, option.indexOf('_'));
                if (!option.equals("0")) {
                    option = option.substring(0, option.indexOf('t'));
                }
                counts = Integer.parseInt(option);

                time = getDoubleToStringTime(getDBTime(clock, counts));
                init.setAdditionalSetting(FALLING_DB_MIN, time);

                time = getDoubleToStringTime(getDBTime(clock, counts + 1));
                init.setAdditionalSetting(FALLING_DB_MAX, time);
            }

            // Initializers are appended in saved order. None is selected here, so the model's
            // selection rules apply.
            model.addInitializer(init);
        }

        Iterator<ReloadModuleData.ReloadedPin> iterator = data.getReloadedPinsIterator();
        // Pin function names are built from the instance number, so CWG1 expects "CWG1A" and so
        // on. A saved pin is matched by exact equality, unlike the substring match in
        // pinAllocated.
        String pinA = "CWG" + model.getInstanceNumber() + "A";
        String pinB = "CWG" + model.getInstanceNumber() + "B";
        String pinFlt = "CWG" + model.getInstanceNumber() + "FLT";
        String pinIn = "CWG" + model.getInstanceNumber() + "IN";

        // Each saved pin is requested again only if it is still available. A and B and FLT raise
        // "already used" alerts when it is not, while a missing IN pin is skipped silently.
        while (iterator.hasNext()) {
            ReloadModuleData.ReloadedPin rPin = iterator.next();

            if (rPin.getFunction().equals(pinA)) {
                if (PCGManager.getManager().isPinAvailable(pinA, moduleBase)) {
                    Pin pin = PCGManager.getManager().requestPin(pinA, moduleBase);
                    setCWG1APin(pin, pinA);
                } else {
                    reportAlert(ALERT_ID_NO_CWG1A_PIN, ALERT_MESSAGE_NO_CWG1A_PIN);
                }
            } else if (rPin.getFunction().equals(pinB)) {
                if (PCGManager.getManager().isPinAvailable(pinB, moduleBase)) {
                    Pin pin = PCGManager.getManager().requestPin(pinB, moduleBase);
                    setCWG1BPin(pin, pinB);
                } else {
                    reportAlert(ALERT_ID_NO_CWG1B_PIN, ALERT_MESSAGE_NO_CWG1B_PIN);
                }
            } else if (rPin.getFunction().equals(pinFlt)) {
                if (PCGManager.getManager().isPinAvailable(pinFlt, moduleBase)) {
                    Pin pin = PCGManager.getManager().requestPin(pinFlt, moduleBase);
                    setCWG1FLTPin(pin, pinFlt);
                } else {
                    reportAlert(ALERT_ID_NO_CWG1FLT_PIN, ALERT_MESSAGE_NO_CWG1FLT_PIN);
                }
            } else if (rPin.getFunction().equals(pinIn)) {
                if (PCGManager.getManager().isPinAvailable(pinIn, moduleBase)) {
                    Pin pin = PCGManager.getManager().requestPin(pinIn, moduleBase);
                    setCWG1INPin(pin, pinIn);
                }
            }
        }

        // Comparators are requested only when the device has the matching shutdown setting and
        // some initializer uses that comparator as input or shutdown source. The usesModule check
        // stops a second request.
        if (moduleData.containsSettingByAlias(CWG_AUTO_SHUTDOWN_C1)) {
            if ((model.anyInitializerUsesByAlias(CWG_INPUT_SRC, "async_C1OUT") || model.anyInitializerUsesByAlias(CWG_AUTO_SHUTDOWN_C1, "enabled")) && !usesModule("CMP1")) {
                requestModule("CMP1", null, this);
            }
        }

        if (moduleData.containsSettingByAlias(CWG_AUTO_SHUTDOWN_C2)) {
            if ((model.anyInitializerUsesByAlias(CWG_INPUT_SRC, "async_C2OUT") || model.anyInitializerUsesByAlias(CWG_AUTO_SHUTDOWN_C2, "enabled")) && !usesModule("CMP2")) {
                requestModule("CMP2", null, this);
            }
        }
        
        // PWM1 to PWM4 are each requested when any initializer takes its input from that PWM
        // output.
        if (model.anyInitializerUsesByAlias(CWG_INPUT_SRC,"PWM1OUT") &&!usesModule("PWM1")){
            requestModule("PWM1", null, this);
        }
        if (model.anyInitializerUsesByAlias(CWG_INPUT_SRC,"PWM2OUT") &&!usesModule("PWM2")){
            requestModule("PWM2", null, this);
        }
        if (model.anyInitializerUsesByAlias(CWG_INPUT_SRC,"PWM3OUT") &&!usesModule("PWM3")){
            requestModule("PWM3", null, this);
        }
        if (model.anyInitializerUsesByAlias(CWG_INPUT_SRC,"PWM4OUT") &&!usesModule("PWM4")){
            requestModule("PWM4", null, this);
        }

        if (model.anyInitializerUsesByAlias(CWG_INPUT_SRC,"NCO1OUT") &&!usesModule("NCO1")){
            // If the NCO1 request returns false, the module is requested under the name "NCO"
            // instead.
            boolean nco = requestModule("NCO1", null, this);
            if(!nco){
                if(!usesModule("NCO")){
                    requestModule("NCO", null, this);
                }
            }
        }

        if(model.anyInitializerUsesByAlias(CWG_INPUT_SRC,"LC1OUT") && !usesModule("CLC1")){
            requestModule("CLC1", null, this);
        }

        if(model.anyInitializerUsesByAlias(CWG_INPUT_SRC,"LC2OUT") && !usesModule("CLC2")){
            requestModule("CLC2", null, this);
        }

        // Returns null after every path, the same value pinAllocated returns.
        return null;
    }

    /**
     * Classpath resource paths of the C source and header templates used for code generation.
     */
    public String getCTemplate() {
        return "/priveria/templates/template_c.c";
    }

    public String getHTemplate() {
        return "/priveria/templates/template_h.h";
    }

    /**
     * Handles global PCG events and acts only on "clockChanged". Each FOSC initializer gets its
     * uncertainty and dead-band ranges recomputed from the new clock and is redrawn at its own
     * index. HFINTOSC initializers are left alone because their rate is fixed.
     */
    public void pcgSettingChanged(PCGEvent evt) {
        if (evt.getEventType().equals("clockChanged")) {
            List<Initializer> initializers = model.getInitializers();
            for (int i = 0; i < initializers.size(); i++) {
                Initializer init = initializers.get(i);
                String clkSrc = init.getOptionByAlias(CWG_CLK_SRC);

                if (clkSrc.equals(CWG_CLK_SRC_FOSC)) {
                    // The frequency is read again on each pass, so all FOSC initializers use the
                    // clock value from when the event is handled.
                    double clock = PCGManager.getManager().getClockFrequency();
                    String dbUncertainty = getDoubleToStringTime(getDBPeriod(clock));
                    init.setAdditionalSetting(CWG_DEAD_BAND_UNCERTAINTY, dbUncertainty);

                    String option = init.getOptionByAlias(CWG_DB_RISING_COUNTS);
                    option = option.substring(0, option.indexOf('_'));
                    if (!option.equals("0")) {
                        option = option.substring(0, option.indexOf('t'));
                    }
                    int counts = Integer.parseInt(option);

                    String time = getDoubleToStringTime(getDBTime(clock, counts));
                    init.setAdditionalSetting(RISING_DB_MIN, time);

                    time = getDoubleToStringTime(getDBTime(clock, counts + 1));
                    init.setAdditionalSetting(RISING_DB_MAX, time);

                    option = init.getOptionByAlias(CWG_DB_FALLING_COUNTS);
                    option = option.substring(0, option.indexOf('_'));
                    if (!option.equals("0")) {
                        option = option.substring(0, option.indexOf('t'));
                    }
                    counts = Integer.parseInt(option);

                    time = getDoubleToStringTime(getDBTime(clock, counts));
                    init.setAdditionalSetting(FALLING_DB_MIN, time);

                    time = getDoubleToStringTime(getDBTime(clock, counts + 1));
                    init.setAdditionalSetting(FALLING_DB_MAX, time);

                    // This block repeats the displayCurrentInitializerSettings logic for
                    // initializer i instead of the selected one, so the has... flags are refreshed
                    // here as well.
                    ModuleData data = super.getModuleData();

                    String compOption1 = null;
                    String compOption2 = null;
                    String autoShutDownCLC2 = null;
                    String pinAoutputEnable = null;
                    String pinBoutputEnable = null;
                    String autoShutdownFLT = null;
                    String autoShutdownIN = null;

                    if(hasComparator1){
                        compOption1 = init.getOptionByAlias(CWG_AUTO_SHUTDOWN_C1);
                    }
                    if(hasComparator2){
                        compOption2 = init.getOptionByAlias(CWG_AUTO_SHUTDOWN_C2);
                    }
                    if (data.containsSettingByAlias(CWG_AUTO_SHUTDOWN_CLC2)) {
                        autoShutDownCLC2 = init.getOptionByAlias(CWG_AUTO_SHUTDOWN_CLC2);
                    }
                    if (!data.containsSettingByAlias(PIN_A_OUTPUT_ENABLE)) {
                        hasCWGAOutputEnable = false;
                    } else {
                        pinAoutputEnable = init.getOptionByAlias(PIN_A_OUTPUT_ENABLE);
                        hasCWGAOutputEnable = true;
                    }
                    if (!data.containsSettingByAlias(PIN_B_OUTPUT_ENABLE)) {
                        hasCWGBOutputEnable = false;
                    } else {
                        pinBoutputEnable = init.getOptionByAlias(PIN_B_OUTPUT_ENABLE);
                        hasCWGBOutputEnable = true;
                    }
                    if (!data.containsSettingByAlias(CWG_AUTO_SHUTDOWN_FLT)) {
                        hasCWGFLTOutputEnable = false;
                    } else {
                        autoShutdownFLT = init.getOptionByAlias(CWG_AUTO_SHUTDOWN_FLT);
                        hasCWGFLTOutputEnable = true;
                    }
                    if (data.containsSettingByAlias(CWG_AUTO_SHUTDOWN_IN)) {
                        autoShutdownIN = init.getOptionByAlias(CWG_AUTO_SHUTDOWN_IN);
                        hasCWGINOutputEnable = true;
                    } else {
                        hasCWGINOutputEnable = false;
                    }

                    // Index i tells the viewer which initializer the values belong to, so
                    // unselected FOSC initializers are updated too.
                    viewer.displayCurrentInitializerSettings(i,
                            // enable
                            init.getOptionByAlias(CWG_ENABLE),
                            // clock source select
                            init.getOptionByAlias(CWG_CLK_SRC),
                            // uncertainty
                            init.getAdditionalSettingOption(CWG_DEAD_BAND_UNCERTAINTY),
                             // input source select
                            init.getOptionByAlias(CWG_INPUT_SRC),
                             // auto shutdown C1 enable
                            compOption1,
                             // auto shutdown C2 enable
                            compOption2,
                             // auto shutdown FLT enable
                            autoShutdownFLT,
                            autoShutDownCLC2,
                             // auto restart enable
                            init.getOptionByAlias(CWG_AUTO_RESTART),
                            pinAoutputEnable,
                            // pin A polarity
                            init.getOptionByAlias(PIN_A_POLARITY),
                            // pin A shutdown state
                            init.getOptionByAlias(PIN_A_SHUTDOWN_STATE),
                            pinBoutputEnable,
                             // pin B polarity
                            init.getOptionByAlias(PIN_B_POLARITY),
                             // pin B shutdown state
                            init.getOptionByAlias(PIN_B_SHUTDOWN_STATE),
                            // rising number of counts
                            init.getOptionByAlias(CWG_DB_RISING_COUNTS),
                            // setting for number falling of counts
                            init.getOptionByAlias(CWG_DB_FALLING_COUNTS),
                            init.getAdditionalSettingOption(RISING_DB_MIN),
                            init.getAdditionalSettingOption(RISING_DB_MAX),
                            init.getAdditionalSettingOption(FALLING_DB_MIN),
                            init.getAdditionalSettingOption(FALLING_DB_MAX),
                            autoShutdownIN);
                }
            }
            // Regeneration is queued only if some initializer's output depends on the system
            // clock.
            if (model.anyInitializerUsesByAlias(CWG_CLK_SRC, CWG_CLK_SRC_FOSC)) {
                addToGenerateList();
                needsFocus();
            }
        }
    }

    /**
     * Sole entry point for viewer events. "action" events change the initializer list or
     * selection, and "setting" events change one option of the selected initializer. Other types
     * only affect the regeneration flag.
     */
    public void viewerChanged(ViewerEvent ve) {
        String property = ve.getProperty();
        String type = ve.getType();

        if (type.equals("action")) {
            viewerAction(ve);
        } else if (type.equals("setting")) {
            viewerSetting(ve);
        }

        // Switching the selected initializer changes no generated output, so after a successful
        // generation only other events queue the module again.
        if (codeGenerated && (!property.equals("initializerChanged"))) {
            codeGenerated = false;
            addToGenerateList();

        }
    }

    /**
     * Handles initializer list actions. Each one that changes which initializer is current redraws
     * the viewer, and name and comment edits apply to the selected initializer only.
     */
    private void viewerAction(ViewerEvent ve) {
        String property = ve.getProperty();

        if (property.equals("addInitializer")) {
            // A unique name is derived from "initializerNew" against the existing names.
            // addNewInitializer selects the new initializer, so the redraw shows it.
            addNewInitializer(Initializer.getInitializerUniqueName("initializerNew", model.getInitializers()));
            displayCurrentInitializerSettings();
        } else if (property.equals("removeInit")) {
            // The redraw reads the model's selection as it stands after the removal.
            model.removeSelectedInitializer();
            displayCurrentInitializerSettings();
        } else if (property.equals("initializerChanged")) {
            // The event value must be an Integer index. Any other type throws ClassCastException.
            int selectedInitializerIndex = (Integer) ve.getValue();
            model.setSelectedInitializer(selectedInitializerIndex);
            displayCurrentInitializerSettings();
        } else if (property.equals("initializerNameChanged")) {
            model.setSelectedInitializerName(ve.getValue().toString());
        } else if (property.equals("initializerComment")) {
            model.setSelectedInitializerComment(ve.getValue().toString());
        }
    }

    /**
     * Applies one setting change to the selected initializer. The property is the option alias and
     * the value's text is the new option. The model is updated only at the end, so every branch
     * below still reads the old value from the selected initializer. This is what the input-source
     * release logic and the except-selected checks depend on.
     */
    private void viewerSetting(ViewerEvent ve) {

        String property = ve.getProperty();
        // The value is turned to text once, and every branch compares or parses that text.
        String option = ve.getValue().toString();
        // A clock source change recomputes the uncertainty and both edge ranges for the selected
        // initializer, using the counts already stored, and pushes each result to the viewer at
        // once. For example, HFINTOSC with 2 rising counts gives 125.0 ns to 187.5 ns.
        if (property.equals(CWG_CLK_SRC)) {
            double clock;
            if (option.equals(CWG_CLK_SRC_HFINTOSC)) {
                clock = CLOCK_HFINTOSC;
            } else {
                clock = PCGManager.getManager().getClockFrequency();
            }
            String dbUncertainty = getDoubleToStringTime(getDBPeriod(clock));
            model.getSelectedInitializer().setAdditionalSetting(CWG_DEAD_BAND_UNCERTAINTY, dbUncertainty);
            viewer.setDBUncertainty(dbUncertainty);

            // Rising and falling counts come from the model, which is current because only the
            // clock source is changing.
            String countsOption = model.getSelectedInitializer().getOptionByAlias(CWG_DB_RISING_COUNTS);
            countsOption = countsOption.substring(0, countsOption.indexOf('_'));
            if (!countsOption.equals("0")) {
                countsOption = countsOption.substring(0, countsOption.indexOf('t'));
            }
            int counts = Integer.parseInt(countsOption);

            String time = getDoubleToStringTime(getDBTime(clock, counts));
            model.getSelectedInitializer().setAdditionalSetting(RISING_DB_MIN, time);
            viewer.setRisingMinDB(time);

            time = getDoubleToStringTime(getDBTime(clock, counts + 1));
            model.getSelectedInitializer().setAdditionalSetting(RISING_DB_MAX, time);
            viewer.setRisingMaxDB(time);

            countsOption = model.getSelectedInitializer().getOptionByAlias(CWG_DB_FALLING_COUNTS);
            countsOption = countsOption.substring(0, countsOption.indexOf('_'));
            if (!countsOption.equals("0")) {
                countsOption = countsOption.substring(0, countsOption.indexOf('t'));
            }
            counts = Integer.parseInt(countsOption);

            time = getDoubleToStringTime(getDBTime(clock, counts));
            model.getSelectedInitializer().setAdditionalSetting(FALLING_DB_MIN, time);
            viewer.setFallingMinDB(time);

            time = getDoubleToStringTime(getDBTime(clock, counts + 1));
            model.getSelectedInitializer().setAdditionalSetting(FALLING_DB_MAX, time);
            viewer.setFallingMaxDB(time);
        }

        // A new rising count keeps the stored clock source and parses the count from the new
        // value. The falling branch below does the same with its own keys.
        if (property.equals(CWG_DB_RISING_COUNTS)) {
            String clockOption = model.getSelectedInitializer().getOptionByAlias(CWG_CLK_SRC);
            double clock;
            if (clockOption.equals(CWG_CLK_SRC_HFINTOSC)) {
                clock = CLOCK_HFINTOSC;
            } else {
                clock = PCGManager.getManager().getClockFrequency();
            }
            String optionNo = option.substring(0, option.indexOf('_'));
            if (!optionNo.equals("0")) {
                optionNo = optionNo.substring(0, optionNo.indexOf('t'));
            }
            int counts = Integer.parseInt(optionNo);

            String time = getDoubleToStringTime(getDBTime(clock, counts));
            model.getSelectedInitializer().setAdditionalSetting(RISING_DB_MIN, time);
            viewer.setRisingMinDB(time);

            time = getDoubleToStringTime(getDBTime(clock, counts + 1));
            model.getSelectedInitializer().setAdditionalSetting(RISING_DB_MAX, time);
            viewer.setRisingMaxDB(time);
        }

        if (property.equals(CWG_DB_FALLING_COUNTS)) {
            String clockOption = model.getSelectedInitializer().getOptionByAlias(CWG_CLK_SRC);
            double clock;
            if (clockOption.equals(CWG_CLK_SRC_HFINTOSC)) {
                clock = CLOCK_HFINTOSC;
            } else {
                clock = PCGManager.getManager().getClockFrequency();
            }
            String optionNo = option.substring(0, option.indexOf('_'));
            if (!optionNo.equals("0")) {
                optionNo = optionNo.substring(0, optionNo.indexOf('t'));
            }
            int counts = Integer.parseInt(optionNo);

            String time = getDoubleToStringTime(getDBTime(clock, counts));
            model.getSelectedInitializer().setAdditionalSetting(FALLING_DB_MIN, time);
            viewer.setFallingMinDB(time);

            time = getDoubleToStringTime(getDBTime(clock, counts + 1));
            model.getSelectedInitializer().setAdditionalSetting(FALLING_DB_MAX, time);
            viewer.setFallingMaxDB(time);
        }

        if (property.equals(CWG_INPUT_SRC)) {
            String oldOption = model.getSelectedInitializer().getOptionByAlias(CWG_INPUT_SRC);
            // "LC1" and "LC2" must be tested before "C1" and "C2" because "LC1OUT" also contains
            // "C1" and "LC2OUT" "C2". Swapping the order would release a comparator instead.
            if(oldOption.contains("LC1")){
               if(!model.anyInitializerExceptSelectedUsesByAlias(CWG_INPUT_SRC,oldOption)){
                   releaseModule("CLC1", this);
               }
            } else if (oldOption.contains("C1")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(CWG_INPUT_SRC, oldOption) && !model.anyInitializerUsesByAlias(CWG_AUTO_SHUTDOWN_C1, "enabled")) {
                    releaseModule("CMP1", this);
                }
            } else if (oldOption.contains("LC2")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(CWG_INPUT_SRC, oldOption) && !model.anyInitializerUsesByAlias(CWG_AUTO_SHUTDOWN_CLC2, "enabled")) {
                    releaseModule("CLC2", this);
                }
            } else if (oldOption.contains("C2")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(CWG_INPUT_SRC, oldOption) && !model.anyInitializerUsesByAlias(CWG_AUTO_SHUTDOWN_C2, "enabled")) {
                    releaseModule("CMP2", this);
                }
            } else if (oldOption.contains("PWM1")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(CWG_INPUT_SRC,oldOption)){
                    releaseModule("PWM1", this);
                }
            }else if (oldOption.contains("PWM2")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(CWG_INPUT_SRC,oldOption)){
                    releaseModule("PWM2", this);
                }
            }else if (oldOption.contains("PWM3")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(CWG_INPUT_SRC,oldOption)){
                    releaseModule("PWM3", this);
                }
            }else if (oldOption.contains("PWM4")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(CWG_INPUT_SRC,oldOption)){
                    releaseModule("PWM4", this);
                }
            }else if (oldOption.contains("NCO1")) {
                if (!model.anyInitializerExceptSelectedUsesByAlias(CWG_INPUT_SRC, oldOption)) {
                    releaseModule("NCO1", this);
                }
            }
            // Same ordering rule as the release chain above: "LC1" and "LC2" are checked first so a
            // logic-cell source requests no comparator. At most one module is requested per change.
            if (option.contains("LC1")) {
                if (!usesModule("CLC1")) {
                    requestModule("CLC1", null,this);
                }
            } else if (option.contains("LC2")) {
                if (!usesModule("CLC2")) {
                    requestModule("CLC2", null, this);
                }
            } else if (option.contains("C1") && !usesModule("CMP1")) {
                requestModule("CMP1", null, this);
            } else if (option.contains("C2") && !usesModule("CMP2")) {
                requestModule("CMP2", null, this);
            } else if (option.contains("PWM1") && !usesModule("PWM1")) {
                requestModule("PWM1", null, this);
            }else if (option.contains("PWM2") && !usesModule("PWM2")) {
                requestModule("PWM2", null, this);
            }else if (option.contains("PWM3") && !usesModule("PWM3")) {
                requestModule("PWM3", null, this);
            }else if (option.contains("PWM4") && !usesModule("PWM4")) {
                requestModule("PWM4", null, this);
            }else if (option.contains("NCO1") && !usesModule("NCO1")) {
                requestModule("NCO1", null, this);
            }
        }

        // Turning on comparator 1 shutdown requests CMP1 if needed. Turning it off releases CMP1
        // only when no other initializer enables this shutdown and no initializer uses
        // "async_C1OUT" as input, whether it is selected or not.
        if (property.equals(CWG_AUTO_SHUTDOWN_C1)) {
            if (option.equals("enabled")) {
                if (!usesModule("CMP1")) {
                    requestModule("CMP1", null, this);
                }
            } else {
                if (!model.anyInitializerExceptSelectedUsesByAlias(CWG_AUTO_SHUTDOWN_C1, "enabled") && !model.anyInitializerUsesByAlias(CWG_INPUT_SRC, "async_C1OUT")) {
                    releaseModule("CMP1", this);
                }
            }
        }
        if (property.equals(CWG_AUTO_SHUTDOWN_C2)) {
            if (option.equals("enabled")) {
                if (!usesModule("CMP2")) {
                    requestModule("CMP2", null, this);
                }
            } else {
                if (!model.anyInitializerExceptSelectedUsesByAlias(CWG_AUTO_SHUTDOWN_C2, "enabled") && !model.anyInitializerUsesByAlias(CWG_INPUT_SRC, "async_C2OUT")) {
                    releaseModule("CMP2", this);
                }
            }
        }
        // CLC2 is released once no other initializer enables this shutdown and none takes its
        // input from LC2OUT.
        if(property.equals(CWG_AUTO_SHUTDOWN_CLC2)){
            if (option.equals("enabled")){
                if(!usesModule("CLC2")){
                    requestModule("CLC2", null, this);
                }
            } else {
                if (!model.anyInitializerExceptSelectedUsesByAlias(CWG_AUTO_SHUTDOWN_CLC2, "enabled") && !model.anyInitializerUsesByAlias(CWG_INPUT_SRC, "LC2OUT")){
                    releaseModule("CLC2", this);
                }
            }
        }
        // The FLT shutdown needs the CWG1FLT input pin. Enabling takes the pin if it is free or
        // raises "already used", and disabling releases it once no other initializer enables this
        // shutdown.
        if (property.equals(CWG_AUTO_SHUTDOWN_FLT)) {
            if (option.equals("enabled")) {
                // The pin is requested only when none is held, so enabling the option in several
                // initializers still takes one pin.
                if (pinCWG1FLT == null) {
                    if (PCGManager.getManager().isPinAvailable("CWG1FLT", moduleBase)) {
                        Pin pin = PCGManager.getManager().requestPin("CWG1FLT", moduleBase);
                        setCWG1FLTPin(pin, "CWG1FLT");
                        removeAlert(ALERT_ID_NO_CWG1FLT_PIN_SELECTED);
                    } else {
                        reportAlert(ALERT_ID_NO_CWG1FLT_PIN, ALERT_MESSAGE_NO_CWG1FLT_PIN);
                    }
                }
            } else {
                if (!model.anyInitializerExceptSelectedUsesByAlias(CWG_AUTO_SHUTDOWN_FLT, "enabled")) {
                    PCGManager.getManager().releasePin(pinCWG1FLT);
                    pinCWG1FLT = null;
                }
            }
        }

        // Enabling output A takes a pin by trying the "CWG1A" name first and then "CWGA", and
        // raises "already used" if neither is free. Disabling releases the pin and raises the "not
        // assigned" alert only when no other initializer still enables output A.
        if (property.equals(PIN_A_OUTPUT_ENABLE)) {
            if (option.equals("enabled")) {
                if (pinCWG1A == null) {
                    String pinName = null;
                    if (PCGManager.getManager().isPinAvailable("CWG1A", moduleBase)) {
                        pinName = "CWG1A";
                    } else {
                        if (PCGManager.getManager().isPinAvailable("CWGA", moduleBase)) {
                            pinName = "CWGA";
                        }
                    }
                    if (pinName != null) {
                        Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                        setCWG1APin(pin, pinName);

                        removeAlert(ALERT_ID_NO_CWG1A_PIN);
                        removeAlert(ALERT_ID_NO_CWG1A_PIN_SELECTED);
                    } else {
                        reportAlert(ALERT_ID_NO_CWG1A_PIN, ALERT_MESSAGE_NO_CWG1A_PIN);
                    }
                }
            } else {
                if (!model.anyInitializerExceptSelectedUsesByAlias(PIN_A_OUTPUT_ENABLE, "enabled")) {
                    PCGManager.getManager().releasePin(pinCWG1A);
                    pinCWG1A = null;

                    reportAlert(ALERT_ID_NO_CWG1A_PIN_SELECTED, ALERT_MESSAGE_NO_CWG1A_PIN_SELECTED);
                }
            }
        }
        // Same handling as output A, with the "CWG1B" and "CWGB" names and the B alerts.
        if (property.equals(PIN_B_OUTPUT_ENABLE)) {
            if (option.equals("enabled")) {
                if (pinCWG1B == null) {
                    String pinName = null;
                    if (PCGManager.getManager().isPinAvailable("CWG1B", moduleBase)) {
                        pinName = "CWG1B";
                    } else {
                        if (PCGManager.getManager().isPinAvailable("CWGB", moduleBase)) {
                            pinName = "CWGB";
                        }
                    }
                    if (pinName != null) {
                        Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                        setCWG1BPin(pin, pinName);

                        removeAlert(ALERT_ID_NO_CWG1B_PIN);
                        removeAlert(ALERT_ID_NO_CWG1B_PIN_SELECTED);
                    } else {
                        reportAlert(ALERT_ID_NO_CWG1B_PIN, ALERT_MESSAGE_NO_CWG1B_PIN);
                    }
                }
            } else {
                if (!model.anyInitializerExceptSelectedUsesByAlias(PIN_B_OUTPUT_ENABLE, "enabled")) {
                    PCGManager.getManager().releasePin(pinCWG1B);
                    pinCWG1B = null;

                    reportAlert(ALERT_ID_NO_CWG1B_PIN_SELECTED, ALERT_MESSAGE_NO_CWG1B_PIN_SELECTED);
                }
            }
        }
        // Runs for every setting property, including ones with no branch above, so all edits reach
        // the selected initializer.
        model.updateSelectedInitializerByAlias(property, option);
    }

    public void moduleChanged(ModuleEvent me) {

    }

    /**
     * Records the FLT pin and sets it up as a digital input named after its function, with
     * starting value false and enableWpu(false). The IN helper below does the same for its pin.
     */
    private void setCWG1FLTPin(Pin pin, String pinName) {
        pinCWG1FLT = pin;
        pinCWG1FLT.setCustomName(pinName);
        pinCWG1FLT.setDirection(Pin.INPUT);
        pinCWG1FLT.setDigital(true);
        pinCWG1FLT.setStartingValue(false);
        pinCWG1FLT.enableWpu(false);
    }

    private void setCWG1INPin(Pin pin, String pinName) {
        pinCWG1IN = pin;
        pinCWG1IN.setCustomName(pinName);
        pinCWG1IN.setDirection(Pin.INPUT);
        pinCWG1IN.setDigital(true);
        pinCWG1IN.setStartingValue(false);
        pinCWG1IN.enableWpu(false);
    }

    /**
     * Records the A pin and sets it up as a digital output named after its function, with starting
     * value false and enableWpu(false). The B helper below matches it.
     */
    private void setCWG1APin(Pin pin, String pinName) {
        pinCWG1A = pin;
        pinCWG1A.setCustomName(pinName);
        pinCWG1A.setDirection(Pin.OUTPUT);
        pinCWG1A.setDigital(true);
        pinCWG1A.setStartingValue(false);
        pinCWG1A.enableWpu(false);
    }

    private void setCWG1BPin(Pin pin, String pinName) {
        pinCWG1B = pin;
        pinCWG1B.setCustomName(pinName);
        pinCWG1B.setDirection(Pin.OUTPUT);
        pinCWG1B.setDigital(true);
        pinCWG1B.setStartingValue(false);
        pinCWG1B.enableWpu(false);
    }

    /**
     * Formats seconds as text in s, ms, us or ns with up to three decimals. The loop counts how
     * many times the value is multiplied by ten before it reaches 1, and that count picks the
     * unit. For example, 6.25e-8 needs 8 multiplications, so it prints as "62.5 ns".
     */
    public String getDoubleToStringTime(double time) {
        int counter;
        // Zero or negative times skip the loop, which would never end for zero, and are treated as
        // nanoseconds, so 0 prints as "0.0 ns".
        if (time > 0.0) {
            double time2 = time;
            counter = 0;
            while (time2 < 1) {
                time2 *= 10.0;
                counter++;
            }
        } else {
            counter = 7;
        }

        String units;
        // A count of 0 means the value is already at least 1 s. Counts 1 to 3 give milliseconds
        // (0.005 gives "5.0 ms"), 4 to 6 give microseconds (0.0005 gives "500.0 us"), and above 6
        // gives nanoseconds.
        if (counter == 0) {
            time = roundThreeDecimals(time);
            units = " s";
        } else if (counter > 6) { //nano
            time = roundThreeDecimals(time * 1000000000);
            units = " ns";
        } else if (counter > 3) { //micro
            time = roundThreeDecimals(time * 1000000);
            units = " us";
        } else { //milli
            time = roundThreeDecimals(time * 1000);
            units = " ms";
        }

        // Concatenating the double gives Java's default text, so whole values keep a ".0", as in
        // "5.0 ms".
        return time + units;
    }

    /**
     * One clock period in seconds, for example 6.25e-8 at 16 MHz. A zero clock gives Infinity.
     */
    public double getDBPeriod(double clock) {
        return 1.0 / clock;
    }

    /**
     * Dead-band time is linear in counts, so 0 counts is 0 seconds whatever the clock.
     */
    public double getDBTime(double clock, int counts) {
        return getDBPeriod(clock) * counts;
    }

    /**
     * Rounds to at most three decimals through DecimalFormat's default HALF_EVEN rounding, with
     * the text then parsed back to a double.
     */
    private double roundThreeDecimals(double d) {
        DecimalFormat df = new DecimalFormat("#.###");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // The decimal separator is forced to '.' so that Double.valueOf can parse the formatted
        // text under locales that use a comma.
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        return Double.valueOf(df.format(d));
    }
}
