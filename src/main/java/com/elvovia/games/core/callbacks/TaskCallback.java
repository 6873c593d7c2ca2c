package com.elvovia.games.core.callbacks;

/**
 * Declares no methods, so any class can implement it.
 */
public interface TaskCallback {

}
