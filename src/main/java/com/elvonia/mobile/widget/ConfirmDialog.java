package com.elvonia.mobile.widget;

/**
 * Only declared: a screen keeps a field of this type but builds none.
 */
public class ConfirmDialog {
}
