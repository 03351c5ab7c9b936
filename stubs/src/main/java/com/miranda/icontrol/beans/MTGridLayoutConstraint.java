package com.miranda.icontrol.beans;

/**
 * Stand-in for the panel host's grid constraint: the cells a component covers in an MTGridLayout.
 */
public class MTGridLayoutConstraint {

    final int row;
    final int col;
    final int height;
    final int width;

    public MTGridLayoutConstraint(int row, int col, int height, int width) {
        this.row = row;
        this.col = col;
        this.height = height;
        this.width = width;
    }
}
