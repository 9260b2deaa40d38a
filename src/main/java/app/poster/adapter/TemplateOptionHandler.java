/*
 * Receives the result of a task started for one template row of MyTemplateAdapter, identified by
 * its position. Either outcome dismisses the owner's progress dialog if it is showing. Failure
 * shows a toast and deletes the temporary directory when write permission allows. Success stores
 * the template id and position on the MyTemplateActivity behind the adapter's listener and, with a
 * network, opens PosterActivity on that user template.
 */
package app.poster.adapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dalrabex.postermaker.activity.MyTemplateActivity;
import com.dalrabex.postermaker.activity.PosterActivity;

import app.ads.AppUtils;
import app.callback.TaskListener;
import lib.poster.app.utils.AdConfig;

import java.io.File;

public class TemplateOptionHandler implements TaskListener {

    public final MyTemplateAdapter owner;
    public final int position;

    public TemplateOptionHandler(MyTemplateAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onFailure() {
        Toast.makeText(owner.context, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
        if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }
        // Clean up the temporary directory left by the failed task
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API level M on, the folder is deleted only if write permission was granted at
            // runtime; without it nothing is removed, but the toast still shows.
            if (owner.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                File outputFolder = AppUtils.getTempDirectory();
                if (outputFolder.exists()) {
                    AppUtils.deleteRecursively(outputFolder);
                }
            }
        } else {
            // Before M the permission is granted at install, so the folder is deleted without a
            // check.
            File outputFolder = AppUtils.getTempDirectory();
            if (outputFolder.exists()) {
                AppUtils.deleteRecursively(outputFolder);
            }
        }
    }

    @Override
    public void onSuccess() {
        if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }
        // templates is read at callback time, so the stored position must still point at the same
        // row.
        int templateId = owner.templates.get(position).getTEMPLATE_ID();
        // The listener is the template activity's click listener; open the template in the editor
        MyTemplateActivity.TemplateClickListener clickListener = (MyTemplateActivity.TemplateClickListener) owner.listener;
        // The cast throws ClassCastException if the adapter was given any other listener type.
        MyTemplateActivity activity = clickListener.activity;
        activity.templateId = templateId;
        activity.templatePosition = position;
        // The id and position are stored on the activity before this check, so they stay set even
        // when only the toast appears.
        if (AdConfig.isNetworkAvailable(activity)) {
            Intent intent = new Intent(activity, PosterActivity.class);
            intent.putExtra("loadUserFrame", false);
            intent.putExtra("Temp_Type", "USER");
            intent.putExtra("template_id", activity.templateId);
            intent.putExtra("position", activity.templatePosition);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "Make sure you are connected to internet!!", Toast.LENGTH_SHORT).show();
        }
    }
}
