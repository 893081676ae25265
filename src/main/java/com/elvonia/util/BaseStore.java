package com.elvonia.util;

/**
 * Common parent of the app's store holders.
 */
public class BaseStore {
}
