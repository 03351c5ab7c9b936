package com.miranda.icontrol.beans;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the panel host's grid layout: splits the container into rows x cols equal cells
 * and sizes each component to the cells of its MTGridLayoutConstraint.
 */
public class MTGridLayout implements LayoutManager2 {

    private final int rows;
    private final int cols;
    private final Map<Component, MTGridLayoutConstraint> constraints = new HashMap<>();

    public MTGridLayout(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraint) {
        constraints.put(comp, (MTGridLayoutConstraint) constraint);
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int height = parent.getHeight() - insets.top - insets.bottom;
        for (Component comp : parent.getComponents()) {
            MTGridLayoutConstraint c = constraints.get(comp);
            if (c != null) {
                int x = insets.left + c.col * width / cols;
                int y = insets.top + c.row * height / rows;
                comp.setBounds(x, y, insets.left + (c.col + c.width) * width / cols - x,
                        insets.top + (c.row + c.height) * height / rows - y);
            }
        }
    }

    /**
     * The grid whose cells are large enough for every component's preferred size.
     */
    @Override
    public Dimension preferredLayoutSize(Container parent) {
        int cellWidth = 1;
        int cellHeight = 1;
        for (Component comp : parent.getComponents()) {
            MTGridLayoutConstraint c = constraints.get(comp);
            if (c != null) {
                Dimension size = comp.getPreferredSize();
                cellWidth = Math.max(cellWidth, (size.width + c.width - 1) / c.width);
                cellHeight = Math.max(cellHeight, (size.height + c.height - 1) / c.height);
            }
        }
        Insets insets = parent.getInsets();
        return new Dimension(cols * cellWidth + insets.left + insets.right, rows * cellHeight + insets.top + insets.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
