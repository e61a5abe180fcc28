// Stand-in for the configurator that loads this module (it can't be had here); see README.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import priveria.Cwgv2DefaultMode;

/**
 * The configurator's part and no more: loads a device, opens CWG1 in its default mode, shows its
 * panel and runs commands from standard input, one a line, on the Swing event thread.
 * Usage: Host [DEVICE [SAVED_FILE]]; DEVICE is dual-comparator unless given.
 */
public class Host {
    private final PCGManager manager = PCGManager.getManager();
    private final Module module;
    private final ModuleMode mode;
    private boolean ended;

    /**
     * Loads the device and opens the mode on CWG1, on the saved configuration when one is given.
     */
    public Host(String device, Path saved) throws IOException {
        module = new Module("CWG1", manager.loadDevice(device));
        mode = new Cwgv2DefaultMode(module);
        if (saved != null) {
            mode.reloadConfiguration(new ReloadModuleData(Files.readAllLines(saved)));
        }
        mode.enableMode();
        mode.additionalActions();
    }

    public ModuleMode getMode() {
        return mode;
    }

    /**
     * Runs one command and returns what to print.
     */
    public String run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "clock":
                    manager.setClockFrequency(Double.parseDouble(words[1]));
                    return "system clock " + words[1] + " Hz";
                case "pin":
                    return done(manager.allocatePin(words[1], words[2], mode));
                case "unpin":
                    return done(manager.deallocatePin(words[1], mode));
                case "pins":
                    StringBuilder pins = new StringBuilder();
                    for (Pin pin : manager.getPins()) {
                        if (pin.getFunctionName() != null) {
                            pins.append(pins.length() > 0 ? "\n" : "").append(pin);
                        }
                    }
                    return pins.length() > 0 ? pins.toString() : "no pin assigned";
                case "generate":
                    return generate(Paths.get(words[1]));
                case "save":
                    Files.write(Paths.get(words[1]), mode.getSaveConfiguration().toLines());
                    return "saved " + words[1];
                case "remove":
                    ended = true;
                    return remove();
                case "quit":
                    ended = true;
                    return "bye";
                default:
                    return "commands: clock HZ, pin FUNCTION PIN, unpin FUNCTION, pins, generate DIR, save FILE, remove, quit";
            }
        } catch (IOException | RuntimeException e) {
            return "failed: " + e;
        }
    }

    private static String done(String refused) {
        return refused == null ? "done" : refused;
    }

    /**
     * Renders the templates of each mode waiting for generation into DIR, named after its module.
     */
    private String generate(Path dir) throws IOException {
        if (manager.getGenerateList().isEmpty()) {
            return "nothing waits for generation";
        }
        Files.createDirectories(dir);
        Configuration config = new Configuration(Configuration.VERSION_2_3_35);
        config.setClassForTemplateLoading(Host.class, "/");
        StringBuilder out = new StringBuilder();
        for (ModuleMode waiting : new ArrayList<>(manager.getGenerateList())) {
            Path file = dir.resolve(waiting.getModuleName().toLowerCase(Locale.ROOT));
            try {
                Map<String, Object> model = templateModel(waiting);
                render(config, waiting.getCTemplate(), model, Paths.get(file + ".c"));
                render(config, waiting.getHTemplate(), model, Paths.get(file + ".h"));
                waiting.codeGenerationSuccessful();
                out.append("generated ").append(file).append(".c and .h\n");
            } catch (IOException | TemplateException e) {
                waiting.codeGenerationFailed();
                out.append("generation failed: ").append(e.getMessage()).append('\n');
            }
        }
        return out.toString().trim();
    }

    private static void render(Configuration config, String template, Map<String, Object> model, Path file)
            throws IOException, TemplateException {
        try (Writer writer = Files.newBufferedWriter(file)) {
            config.getTemplate(template).process(model, writer);
        }
    }

    /**
     * The module name and, for each initializer, its name, comment and registers: name, value in
     * hex and the option of each setting.
     */
    private static Map<String, Object> templateModel(ModuleMode mode) {
        List<Map<String, Object>> initializers = new ArrayList<>();
        for (Initializer initializer : mode.getDataModel().getInitializers()) {
            List<Map<String, Object>> registers = new ArrayList<>();
            for (Register register : initializer.getRegisters()) {
                List<String> options = new ArrayList<>();
                for (Map.Entry<Setting, String> option : register.getOptions().entrySet()) {
                    options.add(option.getKey().getName() + " = " + option.getValue());
                }
                registers.add(Map.of("name", register.getName(),
                        "value", String.format("%02X", register.getValue()), "options", options));
            }
            initializers.add(Map.of("name", initializer.getName(), "comment", initializer.getComment(),
                    "registers", registers));
        }
        return Map.of("moduleName", mode.getModuleName(), "initializers", initializers);
    }

    /**
     * Removes the module: cleanUp, then the peripherals it still holds are given back.
     */
    private String remove() {
        List<Pin> held = new ArrayList<>();
        for (Pin pin : manager.getPins()) {
            if (pin.getHolder() == module) {
                held.add(pin);
            }
        }
        mode.cleanUp();
        StringBuilder out = new StringBuilder("removed " + mode.getModuleName());
        for (Pin pin : held) {
            if (pin.getFunctionName() == null) {
                out.append("\nreleased pin ").append(pin.getName());
            }
        }
        for (String peripheral : manager.getPeripherals()) {
            if (mode.usesModule(peripheral)) {
                mode.releaseModule(peripheral, mode);
            }
        }
        if (!manager.getPCGListeners().contains(mode)) {
            out.append("\nreleased the clock listener");
        }
        if (!manager.getGenerateList().contains(mode)) {
            out.append("\nleft the generate list");
        }
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        String device = args.length > 0 ? args[0] : "dual-comparator";
        Path saved = args.length > 1 ? Paths.get(args[1]) : null;
        Host[] host = new Host[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                host[0] = new Host(device, saved);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            JFrame frame = new JFrame(host[0].getMode().getConfigurationDescription());
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(host[0].getMode().getViewer());
            frame.pack();
            frame.setVisible(true);
        });
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!host[0].ended && (line = in.readLine()) != null) {
            String command = line;
            SwingUtilities.invokeAndWait(() -> System.out.println(host[0].run(command)));
        }
        System.exit(0);
    }
}
