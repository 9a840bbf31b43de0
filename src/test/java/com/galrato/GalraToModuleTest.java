/*
 * Checks GalraToModule as React Native's host would reach it under Robolectric. setUp builds a
 * host context with an activity in front and finds the module by the name its package advertises.
 * Each test calls one bridge method, then drains the UI queue and reads the screen it started from
 * the activity's shadow. One test repeats the calls with no activity to show that nothing starts.
 * Notification state is read through a promise that the module is expected to settle before
 * returning.
 */
package com.galrato;

import static com.galrato.GalraToExample.advertisedModule;
import static com.galrato.GalraToExample.hostContext;
import static com.galrato.GalraToExample.startedScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.module.model.ReactModuleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalraToModuleTest {
  private Activity activity;
  private GalraToModule module;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    module = (GalraToModule) advertisedModule(hostContext(activity));
  }

  @Test
  public void registrationAdvertisesAndBuildsOnlyGalraTo() {
    GalraToPackage reactPackage = new GalraToPackage();
    ReactModuleInfo info = reactPackage.getReactModuleInfoProvider().getReactModuleInfos().get("GalraTo");
    assertEquals("GalraTo", info.name());
    assertEquals("GalraTo", module.getName());
    // A name the package does not advertise is expected to give null, not a module.
    assertNull(reactPackage.getModule("Other", hostContext(activity)));
  }

  @Test
  public void openNotificationSettingsOpensThisAppsNotificationScreen() {
    module.openNotificationSettings();
    Intent intent = startedScreen(activity);
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
    // The package extra is what points the notification screen at this app rather than at the
    // settings in general.
    assertEquals(activity.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
  }

  @Test
  public void openSystemSettingsOpensSettings() {
    module.openSystemSettings();
    assertEquals(Settings.ACTION_SETTINGS, startedScreen(activity).getAction());
  }

  @Test
  public void openApplicationSettingsOpensThisAppsDetails() {
    module.openApplicationSettings();
    assertAppDetailsOpened();
  }

  @Test
  public void openPermissionSettingOpensThisAppsDetails() {
    module.openPermissionSetting();
    assertAppDetailsOpened();
  }

  private void assertAppDetailsOpened() {
    Intent intent = startedScreen(activity);
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
    // Uri.fromParts with a null fragment renders as scheme:part, so the expected string is
    // "package:" followed by the package name.
    assertEquals("package:" + activity.getPackageName(), intent.getDataString());
  }

  @Test
  public void nothingOpensWithNoActivityInFront() {
    GalraToModule alone = (GalraToModule) advertisedModule(hostContext(null));
    alone.openNotificationSettings();
    alone.openSystemSettings();
    alone.openApplicationSettings();
    alone.openPermissionSetting();
    // The UI queue is drained first, so a start posted to it would be recorded. The application's
    // shadow is read because there is no activity to record one.
    shadowOf(Looper.getMainLooper()).idle();
    Application application = RuntimeEnvironment.getApplication();
    assertNull(shadowOf(application).getNextStartedActivity());
  }

  @Test
  public void isNotificationEnabledResolvesWhetherNotificationsAreOn() {
    // Robolectric reports notifications as enabled by default, so the first call resolves true
    // before the shadow switches them off.
    assertEquals(true, notificationEnabled());

    NotificationManager manager =
        (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    shadowOf(manager).setNotificationsEnabled(false);
    assertEquals(false, notificationEnabled());
  }

  /** What the promise resolved to; a promise settles once, so each call takes a new one. */
  private Object notificationEnabled() {
    // A one-slot array lets the lambdas write back. The reject branch stores the whole args array,
    // so a rejection can never equal a Boolean and fails the assertion.
    Object[] resolved = new Object[1];
    module.isNotificationEnabled(
        new PromiseImpl(args -> resolved[0] = args[0], args -> resolved[0] = args));
    // Read at once: the test relies on the promise being settled by the time isNotificationEnabled
    // returns.
    return resolved[0];
  }
}
