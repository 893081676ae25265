package com.elvonia.mobile.widget;

/**
 * Only declared: a screen keeps a field of this type but no layout holds one.
 */
public class PullReloadView {
}
