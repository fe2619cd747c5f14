package org.welredor.loader;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.netbeans.api.sendopts.CommandException;
import org.netbeans.spi.sendopts.Env;
import org.netbeans.spi.sendopts.Option;
import org.netbeans.spi.sendopts.OptionProcessor;
import org.openide.util.lookup.ServiceProvider;

/**
 * Handles bare command line arguments, given with no option prefix, and passes them to the same
 * file handling as the '-o' option and to the 'QAlive=host:port' handling.
 */
@ServiceProvider(service = OptionProcessor.class)
public class ArgumentDefaultProcessor extends OptionProcessor {
    private Option defaultOption = Option.defaultArguments();

    @Override
    public Set getOptions() {
        Set<Option> set = new HashSet<Option>();
        set.add(defaultOption);
        return set;
    }

    /**
     * In spite of ArgumentFileProcessor.java arguments format with '-o'
     * prefix, file name is passed directly as a parameter(a default parameter).
     */
    @Override
    public void process(Env env, Map<Option, String[]> values) throws CommandException {
        // Absent when no bare arguments were given. An empty array is skipped too.
        String[] args = values.get(defaultOption);
        if (args != null) {
            if (args.length > 0) {
                ArgumentFileProcessor.processDefault(env, args);
                new ArgumentInitMsgProcessor().processDefault(env, args);
            }
        }
    }
}
