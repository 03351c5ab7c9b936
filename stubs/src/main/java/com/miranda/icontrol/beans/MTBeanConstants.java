package com.miranda.icontrol.beans;

import java.awt.Color;
import java.awt.Font;

/**
 * Stand-in for the panel host's shared look: the fonts and colours panels use.
 */
public final class MTBeanConstants {

    public static final Font fnt10 = new Font(Font.DIALOG, Font.PLAIN, 10);

    public static final Color TEXTFIELD_FORECOLOR = Color.BLACK;

    private MTBeanConstants() {
    }
}
