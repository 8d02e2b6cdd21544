package com.zenbefen.android.factory.interfaces;

/**
 * Marks a module's main screen that handles the back key itself (through its goBack).
 */
public interface ModuleBackEvent {
}
