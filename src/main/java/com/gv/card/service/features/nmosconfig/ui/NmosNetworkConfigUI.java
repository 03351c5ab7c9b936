/*
 * Shows and edits the mode, IP address, subnet mask and gateway of a primary and a secondary NMOS
 * server, kept in step with a device through the owner panel. Eight device parameters are bound to
 * one NetworkSettingsListener, which stores each pushed value in a field and shows it in the
 * matching text box. Editing an address field so that it differs from the stored device value
 * turns it magenta and enables Apply and Cancel. Apply sends all eight values in one SET call, and
 * Cancel writes the stored values back. The constructor builds the listeners before the components
 * that attach them, and binds the device parameters last.
 */
package com.gv.card.service.features.nmosconfig.ui;

import static com.gv.card.service.features.nmosconfig.common.NmosConfigConstants.NETWORK_CONFIG_KEY;
import static com.gv.card.service.features.nmosconfig.common.NmosConfigConstants.SYSTEM_DEFAULT_GATEWAY;
import static com.gv.card.service.features.nmosconfig.common.NmosConfigConstants.SYSTEM_IP_ADDRESS;
import static com.gv.card.service.features.nmosconfig.common.NmosConfigConstants.SYSTEM_NETWORK_MODE;
import static com.gv.card.service.features.nmosconfig.common.NmosConfigConstants.SYSTEM_SUBNET_MASK;

import com.gv.card.service.features.common.formatter.RegexFormatter;
import com.miranda.icontrol.beans.GenericProxyProcessor;
import com.miranda.icontrol.beans.MTBeanConstants;
import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;
import com.miranda.icontrol.beans.ProxyProcessorListener;
import com.miranda.icontrol.panel.MTGenericPanel;
import com.miranda.icontrol.panel.MTGenericPanelInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class NmosNetworkConfigUI extends JPanel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Used to log a failed Apply and, at info level, each device value received.
	 */
	private static final Logger				log = Logger.getLogger(NmosNetworkConfigUI.class);
	
	private static final String MODE_LABEL = "Mode";
	private static final String IP_ADDRESS_LABEL = "IP Address";
	private static final String SUBNET_MASK_LABEL = "Subnet Mask";
	private static final String GATEWAY_LABEL = "Gateway";
	
	
	private static final RegexFormatter IP_FORMAT = new RegexFormatter("(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
	private static final RegexFormatter SUBNET_FORMAT = new RegexFormatter("^(((255\\.){3}(255|254|252|248|240|224|192|128|0+))|((255\\.){2}(255|254|252|248|240|224|192|128|0+)\\.0)|((255\\.)(255|254|252|248|240|224|192|128|0+)(\\.0+){2})|((255|254|252|248|240|224|192|128|0+)(\\.0+){3}))$");

	private Font FONT_TYPE = MTBeanConstants.fnt10;
	private final String title;
	private final String			description;

	/**
	 * Supplies the proxy that Apply's SET goes through and the binding of the device parameters.
	 */
	private MTGenericPanelInterface	owner;
	/**
	 * One handler serves all eight bindings and tells them apart by key name.
	 */
	private final NetworkSettingsListener			proxyValueHandler = new NetworkSettingsListener();
	/**
	 * These three listeners are created in initListeners before initComponents attaches them.
	 */
	private PropertyChangeListener jFormattedTextFieldListener;
	private ActionListener applyListener;
	private ActionListener cancelListener;
	
	/**
	 * The mode boxes are read-only: only device values and Cancel write them, and Apply reads
	 * their text.
	 */
	private JTextField primaryModeTextBox;
	private JFormattedTextField primaryIpAddressTextBox;
	private JFormattedTextField primarySubnetMaskTextBox;
	private JFormattedTextField primaryDefaultGatewayTextBox;
	
	private JTextField secondaryModeTextBox;
	private JFormattedTextField secondaryIpAddressTextBox;
	private JFormattedTextField secondarySubnetMaskTextBox;
	private JFormattedTextField secondaryDefaultGatewayTextBox;

	private JButton applyButton;
	private JButton cancelButton;
	
	/**
	 * These are the last values received from the device, one per box, and are null until the
	 * first value arrives. The change listener compares edits against them, and Cancel restores
	 * them.
	 */
	private String primaryMode;
	private String primaryIpAddress;
	private String primarySubnetMask;
	private String primaryDefaultGateway;
	
	private String secondaryMode;
	private String secondaryIpAddress;
	private String secondarySubnetMask;
	private String secondaryDefaultGateway;
	
	/**
	 * Apply sends "true" for a mode box whose text equals this string and "false" for any other
	 * text.
	 */
	private final String staticModeString;

		
	
	public NmosNetworkConfigUI(MTGenericPanelInterface owner, String staticModeString, String title, String description) throws PropertyVetoException {
		this.owner = owner;
		this.title = title;
		this.description = description;
		this.staticModeString = staticModeString;
		
		// Both formatters are static templates: a formatter serves one field at a time, so each field
		// gets its own copy, made after these settings. Commit-on-valid-edit makes the "value" property
		// fire as the user types a matching address, which the change listener relies on.
		IP_FORMAT.setOverwriteMode(false);
		SUBNET_FORMAT.setOverwriteMode(false);
		IP_FORMAT.setCommitsOnValidEdit(true);
		SUBNET_FORMAT.setCommitsOnValidEdit(true);
		
		// The order matters: initComponents attaches the listeners, so they must exist first.
		// registerInterests runs last, so any value pushed through a binding finds the text boxes
		// built. These settings change the shared static formatters, which every later instance
		// also clones.
		initListeners();
		initComponents();
		registerInterests();
	}
	
	private void initComponents() {
		
		// The title and description are optional, and the server panel is placed at the same
		// position whether or not they are shown.
		setLayout(new MTGridLayout(38,14));
		if (title!= null && title.length() > 0) {
			add(createMainPanelTitle(title), new MTGridLayoutConstraint(0,0,3,14));
		} 
		if (description!= null && description.length() > 0) {
			add(createMainPanelDescription(description), new MTGridLayoutConstraint(3,1,5,12));
		}
		
		add(setupNmosPanel(),new MTGridLayoutConstraint(10,0,28,14));
		
	}
	
	private Component createMainPanelDescription(String description) {
		return getTextArea(description);
	}

	/**
	 * The text area is read-only and word-wrapped, and it takes this panel's background so that it
	 * reads as a label of several lines.
	 */
	private JTextArea getTextArea(String text) {
		JTextArea textArea = new JTextArea(text);
		textArea.setBackground(getBackground());
		textArea.setFont(FONT_TYPE);
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		return textArea;
	}

	private Component createMainPanelTitle(String title) {
		return new JLabel(title,SwingConstants.CENTER);
	}

	
	
	
	
	/**
	 * Both server groups are built by the same helper, each box with its own formatter copy. Apply
	 * and Cancel follow and start disabled until an edit marks a field.
	 */
	private JPanel setupNmosPanel() {
		JPanel componentsPanel = new JPanel();
		componentsPanel.setLayout(new MTGridLayout(9, 27));
		
		/******************  PRIMARY NMOS ************************/

		JPanel primary = MTGenericPanel.createGroupPane(componentsPanel,"PRIMARY NMOS SERVER", 25, 14, 0, 0, 6, 13);		
		primaryModeTextBox = new JTextField();
		primaryIpAddressTextBox = new JFormattedTextField(IP_FORMAT.clone());
		primarySubnetMaskTextBox = new JFormattedTextField(SUBNET_FORMAT.clone());
		primaryDefaultGatewayTextBox = new JFormattedTextField(IP_FORMAT.clone());
		
		setupNmosServerPanel(primary, primaryModeTextBox, primaryIpAddressTextBox, primarySubnetMaskTextBox, primaryDefaultGatewayTextBox);
		
		
		/********************** SECONDARY NMOS **************************/
		JPanel secondary = MTGenericPanel.createGroupPane(componentsPanel,"SECONDARY NMOS SERVER", 25, 14, 0, 14, 6, 13);
		secondaryModeTextBox = new JTextField();
		secondaryIpAddressTextBox = new JFormattedTextField(IP_FORMAT.clone());
		secondarySubnetMaskTextBox = new JFormattedTextField(SUBNET_FORMAT.clone());
		secondaryDefaultGatewayTextBox = new JFormattedTextField(IP_FORMAT.clone());
				
		setupNmosServerPanel(secondary, secondaryModeTextBox, secondaryIpAddressTextBox, secondarySubnetMaskTextBox, secondaryDefaultGatewayTextBox);
		
        applyButton = new JButton("Apply");
		applyButton.addActionListener(applyListener);
		applyButton.setEnabled(false);
		componentsPanel.add(applyButton, new MTGridLayoutConstraint(7,8,1,5));
		
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(cancelListener);
		cancelButton.setEnabled(false);
		componentsPanel.add(cancelButton, new MTGridLayoutConstraint(7,14,1,5));
		
		
		return componentsPanel;
	}

	/**
	 * Lays out one server group as four label and field rows. The mode box is read-only and gets
	 * no listener, so only the three address fields can mark an edit.
	 */
	private void setupNmosServerPanel(JPanel panel,JTextField modeTextBox, JFormattedTextField ipAddressTextBox,
			JFormattedTextField subnetMaskTextBox,
			JFormattedTextField defaultGatewayTextBox) {
		
		// Mode label
		JLabel modeLabel = new JLabel();
		modeLabel.setText(MODE_LABEL);
		modeLabel.setFont(MTBeanConstants.fnt10);
		panel.add(modeLabel, new MTGridLayoutConstraint(1, 1, 5, 4));
		modeTextBox.setFont(MTBeanConstants.fnt10);
		modeTextBox.setEditable(false);
		panel.add(modeTextBox, new MTGridLayoutConstraint(1,6,5,7));
			
		// IP Address label
		JLabel ipAddressLabel = new JLabel();
		ipAddressLabel.setText(IP_ADDRESS_LABEL);
		ipAddressLabel.setFont(MTBeanConstants.fnt10);
		panel.add(ipAddressLabel, new MTGridLayoutConstraint(7, 1, 5, 4));
		
		ipAddressTextBox.setFont(MTBeanConstants.fnt10);
		ipAddressTextBox.addPropertyChangeListener(jFormattedTextFieldListener);
		panel.add(ipAddressTextBox, new MTGridLayoutConstraint(7,6,5,7));
		
		// Subnet Mask Label
		JLabel subnetMaskLabel = new JLabel();
		subnetMaskLabel.setText(SUBNET_MASK_LABEL);
		subnetMaskLabel.setFont(MTBeanConstants.fnt10);
		panel.add(subnetMaskLabel, new MTGridLayoutConstraint(13, 1, 5, 4));
		
		subnetMaskTextBox.setFont(MTBeanConstants.fnt10);
		subnetMaskTextBox.addPropertyChangeListener(jFormattedTextFieldListener);
		panel.add(subnetMaskTextBox, new MTGridLayoutConstraint(13,6,5,7));
		
		// Gateway label
		JLabel gatewayLabel = new JLabel();
		gatewayLabel.setText(GATEWAY_LABEL);
		gatewayLabel.setFont(MTBeanConstants.fnt10);
		panel.add(gatewayLabel, new MTGridLayoutConstraint(19, 1, 5, 4));
		
		defaultGatewayTextBox.setFont(MTBeanConstants.fnt10);
		defaultGatewayTextBox.addPropertyChangeListener(jFormattedTextFieldListener);
		panel.add(defaultGatewayTextBox, new MTGridLayoutConstraint(19,6,5,7));
		
	}
	
	/**
	 * Creates the field, Apply and Cancel listeners. They all read and write the same stored
	 * device values, text boxes and button states.
	 */
	private void initListeners() {
		
		jFormattedTextFieldListener = new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				
				// Only value changes count: colour, edit-validity and other property changes are ignored
				if (!"value".equals(evt.getPropertyName())) {
					return;
				}
				
				// The cast holds because this listener is attached only to the six formatted
				// address fields.
				JFormattedTextField source = (JFormattedTextField) evt.getSource();
	
				if ((evt.getOldValue() != null && !evt.getOldValue().equals(""))) {
					if (!evt.getOldValue().equals(evt.getNewValue())){
						// A field is magenta only while its value differs from the last value
						// received from the device for that field. Editing it back to that value
						// restores the normal colour. A field the device has not reported yet has a
						// null stored value, so any value typed into it differs.
						if ((source == primaryIpAddressTextBox && !Objects.equals(primaryIpAddress, evt.getNewValue())) 
								|| (source == primarySubnetMaskTextBox && !Objects.equals(primarySubnetMask, evt.getNewValue())) 
								|| (source == primaryDefaultGatewayTextBox && !Objects.equals(primaryDefaultGateway, evt.getNewValue()))
								|| (source == secondaryIpAddressTextBox && !Objects.equals(secondaryIpAddress, evt.getNewValue())) 
								|| (source == secondarySubnetMaskTextBox && !Objects.equals(secondarySubnetMask, evt.getNewValue())) 
								|| (source == secondaryDefaultGatewayTextBox && !Objects.equals(secondaryDefaultGateway, evt.getNewValue()))) {
							
							// Set foreground of textbox to magenta
							source.setForeground(Color.magenta);
							
							applyButton.setEnabled(true);
							cancelButton.setEnabled(true);
						} else {
							source.setForeground(MTBeanConstants.TEXTFIELD_FORECOLOR);
							// Apply and Cancel stay enabled while another field still holds an edit
							boolean edited = false;
							// The foreground colour is the only record of which fields hold edits,
							// so the six address fields are scanned. The buttons stay on if any of
							// them is still magenta.
							for (JFormattedTextField textBox : Arrays.asList(primaryIpAddressTextBox, primarySubnetMaskTextBox, primaryDefaultGatewayTextBox,
									secondaryIpAddressTextBox, secondarySubnetMaskTextBox, secondaryDefaultGatewayTextBox)) {
								edited |= Color.magenta.equals(textBox.getForeground());
							}
							applyButton.setEnabled(edited);
							cancelButton.setEnabled(edited);
						}
					}
				}
			}
		};


		applyListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				
				// For example, if the primary mode text equals staticModeString, "true" is sent
				// for primary; any other text sends "false".
				String primaryModeBoolean = primaryModeTextBox.getText().equals(staticModeString) ? "true" : "false";
				String secondaryModeBoolean = secondaryModeTextBox.getText().equals(staticModeString) ? "true" : "false";

								
				// Do the setParameter
				try {
					// All eight values go as one SET of the network-config parameter in a fixed
					// order: primary mode, IP, mask and gateway, then the same four for secondary.
					// Each address is the field's last committed value rather than its current
					// text.
					owner.getProxy().setParameter(
							NETWORK_CONFIG_KEY.name(),
							"SET", 
							Arrays.asList(primaryModeBoolean, primaryIpAddressTextBox.getValue().toString(), primarySubnetMaskTextBox.getValue().toString(), primaryDefaultGatewayTextBox.getValue().toString(),
									secondaryModeBoolean, secondaryIpAddressTextBox.getValue().toString(), secondarySubnetMaskTextBox.getValue().toString(), secondaryDefaultGatewayTextBox.getValue().toString()));
					// Only a sent change clears the marks; a failed one stays marked to apply or cancel
					setForegroundColorForTextBoxes(MTBeanConstants.TEXTFIELD_FORECOLOR);
					applyButton.setEnabled(false);
					cancelButton.setEnabled(false);
				} catch (RemoteException ex) {
					log.warn("applyListener#actionPerformed - Failed setting parameter value", ex);
				}
			}
		};
		
		// Restores both servers to the last device values and clears every edit mark.
		cancelListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// When a field was edited, writing its stored value back fires a value change that
				// equals the stored value, so the listener takes its restore branch for that
				// field.
				primaryModeTextBox.setText(primaryMode);
				primaryIpAddressTextBox.setValue(primaryIpAddress);
				primarySubnetMaskTextBox.setValue(primarySubnetMask);
				primaryDefaultGatewayTextBox.setValue(primaryDefaultGateway);
				
				secondaryModeTextBox.setText(secondaryMode);
				secondaryIpAddressTextBox.setValue(secondaryIpAddress);
				secondarySubnetMaskTextBox.setValue(secondarySubnetMask);
				secondaryDefaultGatewayTextBox.setValue(secondaryDefaultGateway);
				
				// Colours and buttons are reset here whatever the listener did, so no field stays
				// marked after Cancel.
				setForegroundColorForTextBoxes(MTBeanConstants.TEXTFIELD_FORECOLOR);
				applyButton.setEnabled(false);
				cancelButton.setEnabled(false);
			}
		};
	}
	

	/**
	 * Covers only the six address fields, because the mode boxes are never coloured.
	 */
	private void setForegroundColorForTextBoxes(Color theColor) {
		
		primaryIpAddressTextBox.setForeground(theColor); 
		primarySubnetMaskTextBox.setForeground(theColor); 
		primaryDefaultGatewayTextBox.setForeground(theColor);
		
		secondaryIpAddressTextBox.setForeground(theColor); 
		secondarySubnetMaskTextBox.setForeground(theColor); 
		secondaryDefaultGatewayTextBox.setForeground(theColor);
		
	}
	

	/**
	 * Binds each device parameter to its own processor, index 0 for primary and 1 for secondary.
	 * All the processors feed proxyValueHandler, which routes by key name.
	 */
	private void registerInterests() {
		
		GenericProxyProcessor pp = new GenericProxyProcessor(SYSTEM_NETWORK_MODE[0].name(), proxyValueHandler);
		owner.bindItem(pp, SYSTEM_NETWORK_MODE[0].name(), null);
		
		pp = new GenericProxyProcessor(SYSTEM_IP_ADDRESS[0].name(), proxyValueHandler);
		owner.bindItem(pp, SYSTEM_IP_ADDRESS[0].name(), null);
		
		pp = new GenericProxyProcessor(SYSTEM_SUBNET_MASK[0].name(), proxyValueHandler);
		owner.bindItem(pp, SYSTEM_SUBNET_MASK[0].name(), null);
		
		pp = new GenericProxyProcessor(SYSTEM_DEFAULT_GATEWAY[0].name(), proxyValueHandler);
		owner.bindItem(pp, SYSTEM_DEFAULT_GATEWAY[0].name(), null);
		
		pp = new GenericProxyProcessor(SYSTEM_NETWORK_MODE[1].name(), proxyValueHandler);
		owner.bindItem(pp, SYSTEM_NETWORK_MODE[1].name(), null);
		
		pp = new GenericProxyProcessor(SYSTEM_IP_ADDRESS[1].name(), proxyValueHandler);
		owner.bindItem(pp, SYSTEM_IP_ADDRESS[1].name(), null);
		
		pp = new GenericProxyProcessor(SYSTEM_SUBNET_MASK[1].name(), proxyValueHandler);
		owner.bindItem(pp, SYSTEM_SUBNET_MASK[1].name(), null);
		
		pp = new GenericProxyProcessor(SYSTEM_DEFAULT_GATEWAY[1].name(), proxyValueHandler);
		owner.bindItem(pp, SYSTEM_DEFAULT_GATEWAY[1].name(), null);
	}

	
	
	
	/**
	 * Receives the values the device pushes for the eight bound keys.
	 */
	private class NetworkSettingsListener implements ProxyProcessorListener {

        /**
         * Info updates are ignored, and only values feed the panel.
         */
        @Override
        public void newInfo(String key, Object val) {
        }

        @Override
        public void newVal(String key, Object newValue) {
            // A null key is dropped before logging, while a key that matches none of the eight
            // branches is only logged.
            if (key == null) {
                return; 
            } else if (key.equals(SYSTEM_NETWORK_MODE[0].name())) {
            	// The mode box has no value listener, so the pushed value is cast to String and
            	// shown as text.
            	primaryMode = newValue.toString();
            	primaryModeTextBox.setText((String) newValue);
            } else if (key.equals(SYSTEM_IP_ADDRESS[0].name())) {
            	primaryIpAddress = newValue.toString();
            	primaryIpAddressTextBox.setValue(newValue);
            } else if (key.equals(SYSTEM_SUBNET_MASK[0].name())) {
            	primarySubnetMask = newValue.toString();
            	primarySubnetMaskTextBox.setValue(newValue);
            } else if (key.equals(SYSTEM_DEFAULT_GATEWAY[0].name())) {
            	primaryDefaultGateway = newValue.toString();
            	primaryDefaultGatewayTextBox.setValue(newValue);
            } else if (key.equals(SYSTEM_NETWORK_MODE[1].name())) {
            	secondaryMode = newValue.toString();
            	secondaryModeTextBox.setText((String) newValue);
            } else if (key.equals(SYSTEM_IP_ADDRESS[1].name())) {
            	secondaryIpAddress = newValue.toString();
            	secondaryIpAddressTextBox.setValue(newValue);
            } else if (key.equals(SYSTEM_SUBNET_MASK[1].name())) {
            	secondarySubnetMask = newValue.toString();
            	secondarySubnetMaskTextBox.setValue(newValue);
            } else if (key.equals(SYSTEM_DEFAULT_GATEWAY[1].name())) {
            	secondaryDefaultGateway = newValue.toString();
            	secondaryDefaultGatewayTextBox.setValue(newValue);
            } 

            // Every value with a non-null key is logged, whether or not it matched a branch.
            if (log.isInfoEnabled()) {
                log.info("newVal - " + key + " = " + newValue);
            }
        }
    }

}
