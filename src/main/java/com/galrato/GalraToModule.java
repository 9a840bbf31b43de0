/*
 * Exposes device-settings actions to React Native JavaScript under the name "GalraTo", handing
 * each one to SettingsLauncher. The open calls hop onto the UI queue thread and read the current
 * activity only when the runnable runs. The notification check answers through a promise using the
 * application context.
 */
package com.galrato;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

public class GalraToModule extends GalraToSpec {
  public static final String NAME = "GalraTo";

  /**
   * Kept so each bridge call can reach both the UI queue thread and the foreground activity.
   */
  private final ReactApplicationContext context;

  GalraToModule(ReactApplicationContext context) {
    super(context);
    this.context = context;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void openNotificationSettings() {
    // The activity is looked up inside the runnable, so it reflects whichever activity is current
    // when the UI thread runs it, and it can be null.
    this.context.runOnUiQueueThread(new Runnable() {
      @Override
      public void run() {
        SettingsLauncher.openNotificationSettings(GalraToModule.this.context.getCurrentActivity());
      }
    });
  }

  @ReactMethod
  public void openSystemSettings() {
    this.context.runOnUiQueueThread(new Runnable() {
      @Override
      public void run() {
        SettingsLauncher.openSystemSettings(GalraToModule.this.context.getCurrentActivity());
      }
    });
  }

  @ReactMethod
  public void isNotificationEnabled(Promise promise) {
    // Unlike the open methods, this runs on the calling thread, passes the application context and
    // resolves the promise with whatever SettingsLauncher returns.
    promise.resolve(SettingsLauncher.isNotificationEnabled(this.context));
  }

  @ReactMethod
  public void openApplicationSettings() {
    this.context.runOnUiQueueThread(new Runnable() {
      @Override
      public void run() {
        SettingsLauncher.openApplicationSettings(GalraToModule.this.context.getCurrentActivity());
      }
    });
  }

  @ReactMethod
  public void openPermissionSetting() {
    this.context.runOnUiQueueThread(new Runnable() {
      @Override
      public void run() {
        SettingsLauncher.openPermissionSettings(GalraToModule.this.context.getCurrentActivity());
      }
    });
  }
}
