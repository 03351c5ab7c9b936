/*
 * Shows the NMOS panel on an MTGenericPanel joined to a tracker that runs the feature. It feeds
 * the panel the eight SETTINGS through the owner's proxy, then finds fields and buttons by walking
 * the component tree. Fields 0 to 3 are mode, address, mask and gateway of the primary server, and
 * 4 to 7 are the same for the secondary, as the first test checks. Edits are made with setText,
 * and a field counts as marked when it turns magenta and enables Apply and Cancel.
 */
package com.gv.card.service.features.nmosconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gv.card.service.commons.key.Key;
import com.gv.card.service.features.nmosconfig.common.NmosConfigConstants;
import com.gv.card.service.features.nmosconfig.common.NmosConfigTokens;
import com.gv.card.service.features.nmosconfig.ui.NmosNetworkConfigUI;
import com.gv.card.service.tracker.StateTracker;
import com.miranda.icontrol.beans.MTBeanConstants;
import com.miranda.icontrol.panel.MTGenericPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.Before;
import org.junit.Test;

/**
 * The NMOS panel on the panel host stand-in, joined to a StateTracker with NmosConfigFeature as
 * the start joins them. Runs headless.
 */
public class NmosNetworkConfigUITest {

    /**
     * Interface 1's four values first, then interface 2's; "true" shows as "Static" and "false" as
     * "Unknown Mode".
     */
    private static final List<String> SETTINGS = Arrays.asList("true", "192.0.2.10", "255.255.255.0", "192.0.2.1", "false",
            "198.51.100.20", "255.255.0.0", "198.51.100.1");

    private StateTracker tracker;
    private NmosNetworkConfigUI panel;
    private List<JTextField> fields;
    private JButton apply;
    private JButton cancel;

    @Before
    public void showPanel() throws Exception {
        tracker = new StateTracker();
        NmosConfigMain.startFeature(tracker);
        MTGenericPanel owner = new MTGenericPanel(tracker::connect);
        panel = new NmosNetworkConfigUI(owner, NmosConfigMain.STATIC_MODE, "Title", "Description");
        // The tracker works synchronously, so the panel already shows these values once
        // setParameter returns.
        owner.getProxy().setParameter(NmosConfigConstants.NETWORK_CONFIG_KEY.name(), "SET", SETTINGS);

        // The indices used below rely on the panel's layout order, which is fixed by this
        // depth-first walk.
        fields = components(panel, JTextField.class);
        List<JButton> buttons = components(panel, JButton.class);
        // Buttons are told apart only by position: Apply first, Cancel second.
        apply = buttons.get(0);
        cancel = buttons.get(1);
    }

    /**
     * Depth-first, a parent before its children. A match that is also a Container is added and
     * searched too, so every Swing component is searched.
     */
    private static <T extends Component> List<T> components(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(components((Container) component, type));
            }
        }
        return found;
    }

    /**
     * Types a whole text into a field, replacing what it held.
     */
    private static void type(JTextField field, String text) {
        // Replaces the text in one call rather than keystroke by keystroke.
        field.setText(text);
    }

    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (JTextField field : fields) {
            texts.add(field instanceof JFormattedTextField ? (String) ((JFormattedTextField) field).getValue() : field.getText());
        }
        return texts;
    }

    private void assertUnmarked(JTextField field) {
        // Unmarked means the default foreground colour and both buttons disabled.
        assertEquals(MTBeanConstants.TEXTFIELD_FORECOLOR, field.getForeground());
        assertFalse(apply.isEnabled());
        assertFalse(cancel.isEnabled());
    }

    @Test
    public void showsTitleDescriptionGroupsAndTheDevicesValues() throws Exception {
        // The first label is the title, and the first text area is the description.
        assertEquals("Title", components(panel, JLabel.class).get(0).getText());
        assertEquals("Description", components(panel, JTextArea.class).get(0).getText());
        List<String> groups = new ArrayList<>();
        for (JComponent component : components(panel, JComponent.class)) {
            if (component.getBorder() instanceof TitledBorder) {
                groups.add(((TitledBorder) component.getBorder()).getTitle());
            }
        }
        // One titled group per server, primary first.
        assertEquals(Arrays.asList("PRIMARY NMOS SERVER", "SECONDARY NMOS SERVER"), groups);

        assertEquals(Arrays.asList("Static", "192.0.2.10", "255.255.255.0", "192.0.2.1", "Unknown Mode", "198.51.100.20",
                "255.255.0.0", "198.51.100.1"), shown());
        // With a null title and an empty description, the panel has a single direct child, unlike
        // the full panel above.
        assertEquals(1, new NmosNetworkConfigUI(new MTGenericPanel(tracker::connect), "Static", null, "").getComponentCount());
    }

    @Test
    public void anEditedAddressIsMarkedUntilItIsEditedBackAndOnlyAnAddressIsTaken() {
        // A partial address is not accepted, so it is neither marked nor enables Apply.
        type(fields.get(2), "255.255.");
        assertFalse(Color.magenta.equals(fields.get(2).getForeground()));
        assertFalse(apply.isEnabled());

        JTextField ipAddress = fields.get(1);
        // A valid address that differs from the device value is marked, and it enables both
        // buttons.
        type(ipAddress, "192.0.2.77");
        assertEquals(Color.magenta, ipAddress.getForeground());
        assertTrue(apply.isEnabled());
        assertTrue(cancel.isEnabled());

        // The mark compares with the device value, so typing that value back clears it.
        type(ipAddress, "192.0.2.10");
        assertUnmarked(ipAddress);

        JTextField subnetMask = fields.get(6);
        // The subnet formatter refuses this mask, so the field keeps the device value.
        type(subnetMask, "255.0.255.0");
        assertEquals("255.255.0.0", ((JFormattedTextField) subnetMask).getValue());
    }

    @Test
    public void anEditBeforeTheDeviceReportedIsMarked() throws Exception {
        // No feature runs on this tracker, so no device values ever arrive.
        NmosNetworkConfigUI unreported = new NmosNetworkConfigUI(new MTGenericPanel(new StateTracker()::connect), "Static", null, null);
        JTextField ipAddress = components(unreported, JTextField.class).get(1);
        type(ipAddress, "192.0.2.7");
        type(ipAddress, "192.0.2.");
        type(ipAddress, "192.0.2.77");
        // With no device value, any accepted address counts as an edit, even after a partial text.
        assertEquals(Color.magenta, ipAddress.getForeground());
    }

    @Test
    public void applySendsTheEditToTheCardAndTheFieldFollows() {
        Key secondaryGateway = NmosConfigMain.cardKeys(NmosConfigTokens.DEFAULT_GATEWAY)[1];
        // Watches the secondary gateway card key, field 7, to see what Apply sends.
        RecordingClient card = new RecordingClient(tracker, secondaryGateway);
        type(fields.get(7), "198.51.100.254");
        apply.doClick();

        // The applied text reaches the card as an integer list.
        assertEquals(Arrays.asList(198, 51, 100, 254), card.get(secondaryGateway));
        assertEquals("198.51.100.254", shown().get(7));
        // The applied value becomes the new device value, so the field is no longer marked.
        assertUnmarked(fields.get(7));

        type(fields.get(7), "198.51.100.1");
        // The old value is now an edit, because the reference moved to the applied one.
        assertEquals(Color.magenta, fields.get(7).getForeground());
    }

    @Test
    public void cancelRestoresTheDevicesValues() {
        type(fields.get(1), "192.0.2.77");
        type(fields.get(3), "192.0.2.254");
        type(fields.get(2), "255.255.0.0");
        // Field 2 is edited and then put back, so only fields 1 and 3 differ from the device.
        type(fields.get(2), SETTINGS.get(2));
        assertEquals(Color.magenta, fields.get(1).getForeground());
        assertTrue(cancel.isEnabled());
        // Cancel puts back the device values and clears every mark.
        cancel.doClick();

        assertEquals(SETTINGS.get(1), shown().get(1));
        assertEquals(SETTINGS.get(3), shown().get(3));
        assertUnmarked(fields.get(1));
    }
}
