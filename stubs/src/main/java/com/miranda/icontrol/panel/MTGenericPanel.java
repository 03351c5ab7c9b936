package com.miranda.icontrol.panel;

import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Stand-in for the panel host's generic panel.
 */
public class MTGenericPanel {

    /**
     * Adds a titled group on a rows x cols grid to the parent at the given cells and returns it.
     */
    public static JPanel createGroupPane(JPanel parent, String title, int rows, int cols, int row, int col, int height,
            int width) {
        JPanel group = new JPanel(new MTGridLayout(rows, cols));
        group.setBorder(BorderFactory.createTitledBorder(title));
        parent.add(group, new MTGridLayoutConstraint(row, col, height, width));
        return group;
    }
}
