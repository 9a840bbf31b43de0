/*
 * Registers the settings module with React Native. getModule builds a fresh GalraToModule only for
 * its exact name. The info provider describes the module as lazily created, non-Turbo, non-C++ and
 * having constants.
 */
package com.galrato;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class GalraToPackage extends TurboReactPackage {
  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    if (name.equals(GalraToModule.NAME)) {
      return new GalraToModule(reactContext);
    } else {
      // Any other name, including one that differs only in case, yields null.
      return null;
    }
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    // The provider builds a new one-entry map on every call.
    return () -> {
      final Map<String, ReactModuleInfo> moduleInfos = new HashMap<>();
      moduleInfos.put(
        GalraToModule.NAME,
        new ReactModuleInfo(
          GalraToModule.NAME,
          GalraToModule.NAME,
          false, // canOverrideExistingModule
          false, // needsEagerInit
          true, // hasConstants
          false, // isCxxModule
          false // isTurboModule
        ));
      return moduleInfos;
    };
  }
}
