package com.galrato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays React Native's host for GalraTo, which cannot run here: gives a ReactApplicationContext its
 * queue threads and an activity in front, asks GalraToPackage for the module it advertises, and
 * calls each method as JavaScript would. Run with: mvn -q test -Dtest=GalraToExample
 */
@RunWith(RobolectricTestRunner.class)
public class GalraToExample {
  /** The host's context, with its queue threads and, unless null, the activity in front. */
  static ReactApplicationContext hostContext(Activity activity) {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    context.initializeMessageQueueThreads(
        ReactQueueConfigurationImpl.create(
            ReactQueueConfigurationSpec.createDefault(),
            e -> {
              throw new RuntimeException(e);
            }));
    if (activity != null) {
      context.onHostResume(activity);
    }
    return context;
  }

  /** The module as the host finds it: by the name that the package advertises. */
  static NativeModule advertisedModule(ReactApplicationContext context) {
    GalraToPackage reactPackage = new GalraToPackage();
    String name = reactPackage.getReactModuleInfoProvider().getReactModuleInfos().keySet().iterator().next();
    return reactPackage.getModule(name, context);
  }

  /** Lets the UI queue thread run, then gives the screen that it started, or null. */
  static Intent startedScreen(Activity activity) {
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void run() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    GalraToModule module = (GalraToModule) advertisedModule(hostContext(activity));
    System.out.println("module: " + module.getName());

    module.openNotificationSettings();
    print("openNotificationSettings", startedScreen(activity));
    module.openSystemSettings();
    print("openSystemSettings", startedScreen(activity));
    module.openApplicationSettings();
    print("openApplicationSettings", startedScreen(activity));
    module.openPermissionSetting();
    print("openPermissionSetting", startedScreen(activity));
    module.isNotificationEnabled(
        new PromiseImpl(
            args -> System.out.println("isNotificationEnabled resolved: " + args[0]),
            args -> System.out.println("isNotificationEnabled rejected: " + args[0])));
  }

  private static void print(String call, Intent intent) {
    System.out.println(call + " opened: " + intent.getAction() + " " + intent.getData()
        + " " + intent.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));
  }
}
