/*
 * Takes a "host:port" value, either from the '--QAlive' option or from a bare argument starting
 * with "QAlive=", resolves the host and starts UDP processing with that address and port. Bad
 * input never throws. A missing colon, an unknown host or a rejected port is reported in one
 * information dialog built by ValidatorHandler, and nothing is started. ValidatorHandler also
 * receives the PortValidator's failure events, so both kinds of error appear in the same dialog.
 */
package org.welredor.loader;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.welredor.loader.msgs.UDPProcessorManager;
import org.welredor.util.LocatorDialog;
import org.netbeans.api.sendopts.CommandException;
import org.netbeans.spi.sendopts.Env;
import org.netbeans.spi.sendopts.Option;
import org.netbeans.spi.sendopts.OptionProcessor;
import org.openide.util.lookup.ServiceProvider;

/**
 * Processes startup params of type <b>
 * --QAlive={IP-Address}:{port}
 * </b>
 * For more info on reserved port number see
 * <a href="http://www.iana.org/assignments/port-numbers">
 * http://www.iana.org/assignments/port-numbers</a>.
 */
@ServiceProvider(service = OptionProcessor.class)
public class ArgumentInitMsgProcessor extends OptionProcessor {
    private static final String longName = "QAlive";    // NOI18N
    /**
     * With an optional argument, process only acts when at least one value is present, and it uses
     * only the first value.
     */
    private Option msgInitOption = Option.optionalArgument(Option.NO_SHORT_NAME, ArgumentInitMsgProcessor.longName);

    @Override
    public Set getOptions() {
        Set<Option> retSet = new HashSet<Option>();
        retSet.add(msgInitOption);
        return retSet;
    }

    @Override
    public void process(Env env, Map<Option, String[]> values) throws CommandException {
        String[] args = values.get(msgInitOption);
        if (args != null) {
            if (args.length > 0) {
                processAddress(args[0]);
            }
        }
    }

    public void processDefault(Env env, String[] args) {
        for (String fparam : args) {
            if (fparam.startsWith(longName + "=")) {
                processAddress(fparam.substring(longName.length() + 1));
                return;
            }
        }
    }

    /**
     * @param param is a part after equal sign of command line argument.
     */
    private void processAddress(String param) {
        // Built before any check, so every message repeats the whole argument as given.
        ValidatorHandler handler = new ValidatorHandler(param);
        if (param != null && !param.isEmpty()) {
            String sep = ":";
            // indexOf finds the first colon, and pos > 0 requires a host before it, so ":9000" is
            // rejected. Everything after the first colon is the port, so "h:1:2" gives "1:2",
            // which then fails integer parsing.
            int pos = param.indexOf(sep);
            if (pos > 0 && pos < param.length()) {
                /* format y.y.y.y:port */
                String addr = param.substring(0, pos);
                InetAddress inetAddr;
                try {
                    // getByName accepts a host name or a literal address; resolving a name may
                    // need a lookup.
                    inetAddr = InetAddress.getByName(addr);
                } catch (UnknownHostException ex) {
                    handler.showMessage("Unknown host: '" + addr + "'");
                    return;
                }
                String portStr = param.substring(pos + 1);
                // The validator reports its own failure through the handler, so this method only
                // has to return.
                PortValidator validator = new PortValidator(handler);
                if (!validator.isValid(portStr)) {
                    /* validation of port number fails */
                    return;
                }
                /* process address and port number */
                UDPProcessorManager.getDefault().startUDPProcessing(inetAddr, Integer.parseInt(portStr));
                // The parseInt call above cannot fail, because isValid has already parsed the same
                // string.
                return;
            }
            // Reached when the value has no colon or starts with one.
            handler.showMessage("Bad argument format: '" + param + "'.");
        } else {
            handler.showMessage("Bad argument format: '" + param + "'.");
        }
    }

    /**
     * Implements PortValidatorEventHandler so that validator failures and this class's own format
     * errors share one dialog format, with the dialog title naming the option.
     */
    private static class ValidatorHandler implements PortValidatorEventHandler {
        private String arg;

        public ValidatorHandler(String arg) {
            this.arg = arg;
        }

        @Override
        public void handleEvent(PortValidationEvent evt) {
            showMessage(evt.getMessage());
        }

        public void showMessage(String msg) {
            LocatorDialog.PlainMessage.showInformation("Argument " + longName + " error '" + arg + "' \n" + msg, "Argument " + longName + " error");
        }
    }
}
