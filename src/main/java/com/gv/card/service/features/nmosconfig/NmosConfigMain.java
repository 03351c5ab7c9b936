/*
 * Builds the card's per-interface keys under a "Card" filter and starts NmosConfigFeature on an
 * in-memory StateTracker with them. It then builds the NMOS panel on the Swing event thread, on an
 * MTGenericPanel connected to the same tracker. It optionally passes eight command-line settings
 * as a SET of the network config key, and shows the panel in a frame. The tests call cardKeys and
 * startFeature themselves, so they run on the same keys and wiring as this start.
 */
package com.gv.card.service.features.nmosconfig;

import com.gv.card.service.commons.key.Filter;
import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.key.KeyWorker;
import com.gv.card.service.commons.key.Token;
import com.gv.card.service.features.nmosconfig.common.NmosConfigConstants;
import com.gv.card.service.features.nmosconfig.common.NmosConfigIndexes;
import com.gv.card.service.features.nmosconfig.common.NmosConfigTokens;
import com.gv.card.service.features.nmosconfig.ui.NmosNetworkConfigUI;
import com.gv.card.service.tracker.StateTracker;
import com.miranda.icontrol.panel.MTGenericPanel;

import java.beans.PropertyVetoException;
import java.rmi.RemoteException;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Starts the card's state tracker with NmosConfigFeature, and shows the NMOS panel in a window
 * through the panel host stand-in. Eight arguments are the card's present settings, in the order
 * the panel's Apply sends them.
 */
public class NmosConfigMain {

    private static final Logger log = Logger.getLogger(NmosConfigMain.class);

    static final String STATIC_MODE = "Static";

    /**
     * Filter has a single method, so the lambda is the filter, and its name "Card" starts every
     * card key.
     */
    private static final Filter CARD = () -> "Card";

    /**
     * The card's own key with the given token, for each interface.
     */
    static Key[] cardKeys(Token token) {
        // One key per interface, so the array length is NUMBER_OF_ETH_INTERFACE.
        Key[] keys = new Key[NmosConfigConstants.NUMBER_OF_ETH_INTERFACE];
        for (int i = 0; i < keys.length; ++i) {
            // Element i names interface i + 1, so element 0 is interface 1, as in the system keys.
            // A null filterIndex adds no number after "Card", giving names of the form
            // "Card.<index name>1.<token name>".
            keys[i] = KeyWorker.filter(CARD, null).index(NmosConfigIndexes.ETH_INTERFACE_CONFIG, i + 1).token(token);
        }
        return keys;
    }

    /**
     * Creates NmosConfigFeature on the card's keys and starts it on the tracker.
     */
    static void startFeature(StateTracker tracker) {
        // AbstractFeature's constructor hands itself to tracker::connect, so the feature is
        // connected before init runs. Each cardKeys call builds fresh keys with the same names, so
        // other callers reach the same state entries.
        new NmosConfigFeature(tracker::connect, STATIC_MODE, cardKeys(NmosConfigTokens.MODE),
                cardKeys(NmosConfigTokens.IP_ADDRESS), cardKeys(NmosConfigTokens.SUBNET_MASK),
                cardKeys(NmosConfigTokens.DEFAULT_GATEWAY)).init();
    }

    public static void main(String[] args) {
        // One tracker joins the feature and the panel, so the panel's SET reaches the feature, and
        // card values reach the panel.
        StateTracker tracker = new StateTracker();
        startFeature(tracker);

        // startFeature has returned before this task is queued, so the tracker is not called from
        // the main thread and the event thread at once.
        SwingUtilities.invokeLater(() -> {
            MTGenericPanel owner = new MTGenericPanel(tracker::connect);
            try {
                NmosNetworkConfigUI panel = new NmosNetworkConfigUI(owner, STATIC_MODE, "NMOS Network Configuration",
                        "Network settings of the primary and secondary NMOS servers. Edit an address and press Apply"
                                + " to send it to the card, or Cancel to go back to the card's values.");
                // Exactly eight values, as in the tests: mode flag, address, mask and gateway of
                // interface 1, then the same four of interface 2.
                if (args.length == 8) {
                    owner.getProxy().setParameter(NmosConfigConstants.NETWORK_CONFIG_KEY.name(), "SET", Arrays.asList(args));
                } else if (args.length > 0) {
                    // Any other non-zero count only logs, and no arguments at all is silent; the
                    // panel then shows whatever the card holds.
                    log.warn("main - expected eight settings, got " + args.length + "; none sent");
                }

                JFrame frame = new JFrame("NMOS Network Configuration");
                // Closing the window ends the JVM, and with it the tracker.
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
            } catch (PropertyVetoException | RemoteException e) {
                // Either exception ends the task before the frame is built, so no window appears.
                log.error("main - could not start the panel", e);
            }
        });
    }
}
