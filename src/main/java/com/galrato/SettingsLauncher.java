package com.galrato;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the settings screens that GalraToModule offers. A null activity (nothing in front) opens
 * nothing.
 */
final class SettingsLauncher {
  private SettingsLauncher() {}

  static void openNotificationSettings(Activity activity) {
    if (activity != null) {
      activity.startActivity(
          new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
              .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
    }
  }

  static void openSystemSettings(Activity activity) {
    if (activity != null) {
      activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
  }

  static void openApplicationSettings(Activity activity) {
    if (activity != null) {
      activity.startActivity(
          new Intent(
              Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
              Uri.fromParts("package", activity.getPackageName(), null)));
    }
  }

  /** The app's details screen is where Android lets the user grant its permissions. */
  static void openPermissionSettings(Activity activity) {
    openApplicationSettings(activity);
  }

  static boolean isNotificationEnabled(Context context) {
    return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
  }
}
