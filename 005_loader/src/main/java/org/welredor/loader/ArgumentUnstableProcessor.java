/*
 * Sets the system property "welredor.develVersion" from whether the '--unstable' option is
 * present, so other code can read the flag from system properties.
 */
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
 * Processes argument to switch on/off devel/beta options.
 */
@ServiceProvider(service = OptionProcessor.class)
public class ArgumentUnstableProcessor extends OptionProcessor {
    private Option develOption = Option.optionalArgument(Option.NO_SHORT_NAME, "unstable");

    @Override
    public Set getOptions() {
        Set<Option> set = new HashSet<Option>();
        set.add(develOption);
        return set;
    }

    /**
     * Process option parameter to activate unstable beta-development options.
     */
    @Override
    public void process(Env env, Map<Option, String[]> values) throws CommandException {
        // Only presence matters: a present entry, with or without a value, gives "true", and a
        // missing entry gives "false".
        Object obj = values.get(develOption);
        System.setProperty("welredor.develVersion", Boolean.toString((obj != null)));
    }
}
