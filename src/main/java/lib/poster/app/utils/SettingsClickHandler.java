/*
 * Builds the app's two custom MaterialDialogs and the action behind the permission dialog's
 * settings button. Neither dialog can be closed by back or an outside tap, so its buttons are the
 * only way out. The error dialog's OK only dismisses it; the permission dialog offers cancel or a
 * jump to the system settings.
 */
package lib.poster.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrabex.postermaker.R;

/**
 * Opens the app's page in the system settings, where a denied permission can be granted.
 */
public class SettingsClickHandler {

    public static void onSettingsClick(MaterialDialog dialog, Activity activity, View view) {
        dialog.dismiss();
        // A package URI with this app's name opens its own details page in the system settings;
        // the dialog is dismissed before the page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static class DialogUtils {

        public static void showErrorDialog(Activity activity, String message) {
            MaterialDialog dialog = new MaterialDialog.Builder(activity).customView(R.layout.error_dialog, false)
                    .backgroundColor(0).cancelable(false).canceledOnTouchOutside(false).show();
            ((TextView) dialog.findViewById(R.id.description)).setText(message);
            dialog.findViewById(R.id.btn_ok).setOnClickListener(new DialogDismissListener(dialog, activity));
        }

        public static void showPermissionDialog(Activity activity) {
            MaterialDialog dialog = new MaterialDialog.Builder(activity).customView(R.layout.permission_dialog, false)
                    .backgroundColor(0).cancelable(false).canceledOnTouchOutside(false).show();
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(dialog));
            dialog.findViewById(R.id.btn_settings).setOnClickListener(v -> onSettingsClick(dialog, activity, v));
        }
    }
}
