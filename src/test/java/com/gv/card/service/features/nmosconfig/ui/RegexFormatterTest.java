/*
 * Reads the panel's private static IP and subnet formatters by reflection and checks that they
 * take a text only when the whole of it matches.
 */
package com.gv.card.service.features.nmosconfig.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.gv.card.service.features.common.formatter.RegexFormatter;

import java.lang.reflect.Field;
import java.text.ParseException;

import org.junit.Test;

/**
 * The panel's own IP and subnet formatters.
 */
public class RegexFormatterTest {

    /**
     * field.get(null) works because the field is static; setAccessible lifts the private access.
     */
    private static RegexFormatter panelFormat(String name) throws ReflectiveOperationException {
        Field field = NmosNetworkConfigUI.class.getDeclaredField(name);
        field.setAccessible(true);
        return (RegexFormatter) field.get(null);
    }

    private static void assertRefused(RegexFormatter format, String text) {
        try {
            // A text without a full match throws ParseException; a text that matches is returned
            // as it is.
            format.stringToValue(text);
            fail("took " + text);
        } catch (ParseException expected) {
            // refused
        }
    }

    @Test
    public void takesOnlyAWholeMatch() throws Exception {
        RegexFormatter ip = panelFormat("IP_FORMAT");
        assertEquals("192.0.2.10", ip.stringToValue("192.0.2.10"));
        // Refused because an octet is above 255.
        assertRefused(ip, "192.0.2.256");
        // Refused because of the leading character before a valid address.
        assertRefused(ip, "x192.0.2.10");
        // Refused because only three octets are given.
        assertRefused(ip, "192.0.2");

        RegexFormatter subnet = panelFormat("SUBNET_FORMAT");
        assertEquals("255.255.240.0", subnet.stringToValue("255.255.240.0"));
        // A mask whose set bits are not one run from the left is refused.
        assertRefused(subnet, "255.0.255.0");
    }
}
