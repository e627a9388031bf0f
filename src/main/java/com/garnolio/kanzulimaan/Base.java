package com.garnolio.kanzulimaan;

/**
 * Initializing any subclass first runs this, loading libsheenfigure.so.
 */
abstract class Base {
  static {
    // loads the native sheenfigure library
    System.loadLibrary("sheenfigure");
  }
}
