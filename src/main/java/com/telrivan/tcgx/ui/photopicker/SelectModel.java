package com.telrivan.tcgx.ui.photopicker;

/**
 * How many photos the picker lets the user choose: one, or several up to a maximum.
 */
public enum SelectModel {
    SINGLE, MULTI
}
