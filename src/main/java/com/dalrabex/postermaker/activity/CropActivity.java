/*
 * Lets the user crop one image and returns the result to the caller. onCreate reads an image URI
 * string from the "selectedImage" extra and starts LoadBitmapTask, which decodes it with Glide off
 * the main thread at screen size and places it in the CropImageView. Ratio buttons set fixed or
 * free aspect ratios. The done button asks the view to crop, and onCropImageComplete passes the
 * bitmap to SaveBitmapTask, which saves it and returns the saved string in the "sticker" extra
 * with RESULT_OK. Each task shows its own uncancellable loading dialog from onPreExecute until
 * onPostExecute.
 */
package com.dalrabex.postermaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ads.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.cropper.CropImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class CropActivity extends AppCompatActivity implements CropImageView.OnCropImageCompleteListener {
    public String imagePath;
    public ImageView backButton, doneButton;
    public CropImageView cropImageView;
    public RelativeLayout freeRatioLayout, ratio1Layout, ratio2Layout, ratio3Layout, ratio4Layout, ratio5Layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        backButton = findViewById(R.id.btn_bck);
        doneButton = findViewById(R.id.done);
        cropImageView = findViewById(R.id.cropImageView);

        // Read once here; LoadBitmapTask parses it with Uri.parse, so it is expected to be a URI
        // string.
        imagePath = getIntent().getStringExtra("selectedImage");

        freeRatioLayout = findViewById(R.id.freeRatio);
        ratio1Layout = findViewById(R.id.ratio1);
        ratio2Layout = findViewById(R.id.ratio2);
        ratio3Layout = findViewById(R.id.ratio3);
        ratio4Layout = findViewById(R.id.ratio4);
        ratio5Layout = findViewById(R.id.ratio5);

        cropImageView.setAutoZoomEnabled(false);
        // Registering this activity routes finished crops to onCropImageComplete.
        cropImageView.setOnCropImageCompleteListener(this);

        backButton.setOnClickListener(view -> onBackPressed());

        // Loading runs as an AsyncTask, so the crop view has no image until its onPostExecute.
        LoadBitmapTask task = new LoadBitmapTask(imagePath);
        task.execute();

        freeRatioLayout.setOnClickListener(view -> setFreeRatio(view));
        // Ratios are given as width then height, so 16:9 is landscape and 9:16 is portrait.
        ratio1Layout.setOnClickListener(view -> cropImageView.setAspectRatio(1, 1));
        ratio2Layout.setOnClickListener(view -> cropImageView.setAspectRatio(16, 9));
        ratio3Layout.setOnClickListener(view -> cropImageView.setAspectRatio(9, 16));
        ratio4Layout.setOnClickListener(view -> cropImageView.setAspectRatio(4, 3));
        ratio5Layout.setOnClickListener(view -> cropImageView.setAspectRatio(3, 4));
        // Screen size is read once here and reused for every crop request.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        doneButton.setOnClickListener(view -> fitCropToScreen(displayMetrics,view));
    }

    /**
     * Requests the crop at the screen size captured in onCreate. The view parameter is unused and
     * exists only to match the click lambda.
     */
    public void fitCropToScreen(DisplayMetrics displayMetrics,View view){
        cropImageView.cropImage(displayMetrics.widthPixels, displayMetrics.heightPixels, CropImageView.RequestSizeOptions.RESIZE_INSIDE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Resets the ratio values to 1:1 and unlocks the aspect ratio for a free crop
    public void setFreeRatio(View view) {
        cropImageView.cropOverlayView.setAspectRatioX(1);
        cropImageView.cropOverlayView.setAspectRatioY(1);
        cropImageView.setFixedAspectRatio(false);
    }

    @Override
    public void onCropImageComplete(CropImageView view, Bitmap bitmap) {
        // Saving runs on a background thread, and the activity finishes only when it completes.
        new SaveBitmapTask(bitmap).execute();
    }

    /**
     * Saves the cropped bitmap on a worker thread and ends the activity with the result. The
     * dialog is built in onPreExecute on the UI thread, so it exists before doInBackground runs.
     */
    public class SaveBitmapTask extends AsyncTask<String, Integer, String> {

        public MaterialDialog loadingDialog;
        public Bitmap bitmap;

        public SaveBitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public String doInBackground(String... strings) {
            return AppUtils.saveBitmap("temp", bitmap);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // s is not checked, so the caller always gets RESULT_OK with whatever string
            // saveBitmap returned, null included, under "sticker".
            Intent intent = new Intent();
            intent.putExtra("sticker", s);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(CropActivity.this);
            builder.customView(R.layout.lottie_anim_dialog, false);
            builder.backgroundColor(0);
            builder.widgetColor(0);
            loadingDialog = builder.build();
            Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * Decodes the image at sourceUri into a bitmap sized to the screen. viewWidth and viewHeight
     * are filled in onPreExecute, which runs before doInBackground, so the Glide request gets the
     * real screen size.
     */
    public class LoadBitmapTask extends AsyncTask<String, Integer, Bitmap> {
        public String sourceUri;

        public MaterialDialog loadingDialog;
        public int viewWidth, viewHeight;

        public LoadBitmapTask(String sourceUri) {
            this.sourceUri = sourceUri;
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            try {
                // get() blocks this worker thread until Glide finishes. A failed load or an
                // interruption leaves bitmap null, which onPostExecute handles.
                FutureTarget<Bitmap> request = Glide.with(CropActivity.this).load(Uri.parse(sourceUri)).asBitmap().into(viewWidth, viewHeight);
                bitmap = request.get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
            return bitmap;
        }


        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // An image that could not be read closes the screen with a message.
            if (bitmap == null) {
                Toast.makeText(CropActivity.this, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            cropImageView.setImageBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(CropActivity.this);
            builder.customView(R.layout.lottie_anim_dialog, false);
            builder.backgroundColor(0);
            builder.widgetColor(0);
            loadingDialog = builder.build();
            Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // Screen size has to be set here because doInBackground reads it.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            viewWidth = displayMetrics.widthPixels;
            viewHeight = displayMetrics.heightPixels;
        }
    }
}
