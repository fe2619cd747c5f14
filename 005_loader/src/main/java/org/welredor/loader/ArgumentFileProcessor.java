/*
 * Reads file names from the '-o'/'--open' option, or from bare arguments passed in through
 * processDefault, and opens the first name ending in ".jml" or ".JML" as a JMLFileProcessor on the
 * shared SourceHandler. A relative name is resolved against the directory the Env reports as
 * current, so it names the file the launching shell would see. The processor is set and started
 * later on the Swing event thread, not during option parsing.
 */
package org.welredor.loader;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.welredor.api.loader.SourceHandler;
import org.welredor.loader.sources.JMLFileProcessor;
import org.welredor.util.LocatorDialog;
import org.netbeans.api.sendopts.CommandException;
import org.netbeans.spi.sendopts.Env;
import org.netbeans.spi.sendopts.Option;
import org.netbeans.spi.sendopts.OptionProcessor;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = OptionProcessor.class)
public class ArgumentFileProcessor extends OptionProcessor {
    /**
     * additionalArguments collects the values that follow the option, and process receives them as
     * one array.
     */
    private Option openOption = Option.additionalArguments('o', "open");

    @Override
    public Set getOptions() {
        Set<Option> set = new HashSet<Option>();
        set.add(openOption);
        return set;
    }

    @Override
    public void process(Env env, Map<Option, String[]> values) throws CommandException {
        String[] filenames = values.get(openOption);
        if (filenames != null) {
            processFilename(env, filenames);
        }
    }

    /**
     * Entry point for arguments given without the '-o' prefix; it shares the same matching and
     * opening rules as the option.
     */
    public static void processDefault(Env env, String[] args) {
        processFilename(env, args);
    }

    /**
     * Names are checked in order and only the first with a matching suffix is used; other names
     * are skipped without a message. For ["a.txt", "b.jml", "c.jml"] only b.jml is opened, and an
     * empty list opens nothing.
     */
    private static void processFilename(final Env env, String[] filenameList) {
        for (String fname : filenameList) {
            if (fname.endsWith(".jml") || fname.endsWith(".JML")) {
                File file = new File(fname);
                if (!file.isAbsolute()) {
                    file = new File(env.getCurrentDirectory(), fname);
                }
                /*
                 * Final for closure. Relative names are resolved against
                 * the current directory of the environment.
                 */
                final File f = file;
                if (file.getAbsolutePath().endsWith(".jml") || file.getAbsolutePath().endsWith(".JML")) {
                    // Queued with invokeLater, so switching the source and the change events it
                    // fires run on the event dispatch thread after option processing has returned.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            SourceHandler sh = SourceHandler.getDefault();
                            sh.setAndStartProcessing(new JMLFileProcessor(f));
                        }
                    });
                } else {
                    LocatorDialog.PlainMessage.showInformation(file.toString(), "Problem file");
                }
                /*
                 * Only one file argument is recognized.
                 */
                return;
            }
        }
    }
}
