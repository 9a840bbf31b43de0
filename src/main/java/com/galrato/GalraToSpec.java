/*
 * Abstract base between the module and ReactContextBaseJavaModule that only forwards the React
 * context to the superclass.
 */
package com.galrato;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

abstract class GalraToSpec extends ReactContextBaseJavaModule {
  GalraToSpec(ReactApplicationContext context) {
    super(context);
  }
}
