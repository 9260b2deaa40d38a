/*
 * Drives the background picker (SelectBgActivity) and its per-category grid (MoreBgActivity) under
 * Robolectric. It checks list loading, category filtering, locked items, colour, camera and
 * gallery picks, permissions, and the hand-off to the cropper or the editor. Every test opens the
 * screen through start(), which returns only once the main list has rows. Helpers then wait for
 * Glide thumbnails, take the next intent started for a result, and read the cropper's input Uri.
 * setUp runs before each test, so all tests begin with the same server, granted permissions and ad
 * state.
 */
package com.dalrabex.postermaker;

import static android.Manifest.permission.*;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppUtils;
import com.dalrabex.postermaker.activity.*;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SelectBgActivity and MoreBgActivity against the poster server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {
    /**
     * These are the uCrop extra keys for the input and output Uris. Tests read them off the crop
     * intent, and they put the output key on the crop result they fake.
     */
    static final String IN = "com.yalantis.ucrop.InputUri", OUT = "com.yalantis.ucrop.OutputUri";

    @Before
    public void setUp() {
        // Points the app at the test server before any activity is built, so the first background
        // request already goes there.
        TestServer.pointAt(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
        // Rewarded ads start unfilled, so any watched-ad path fails unless a test sets fill to
        // true, as the locked-pick test does halfway through.
        RewardedVideoAd.fill = false;
    }

    /**
     * Polls a condition, running queued main-looper tasks and sleeping 20 ms between checks,
     * because network and Glide work complete off the test thread. It fails after 250 rounds,
     * which is about 250 × 20 ms = 5 s of sleeping.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 250);
            shadowOf(getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * The mode extra selects the flow. "create" sends picks to the cropper and then the editor,
     * while "user" returns the pick to the caller.
     */
    static SelectBgActivity start(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectBgActivity.class).putExtra("mode", mode);
        SelectBgActivity a = Robolectric.buildActivity(SelectBgActivity.class, intent).setup().get();
        // Returns only after the first rows are laid out, so callers can index rows with
        // getChildAt at once.
        waitFor(() -> a.mainRecycler.getChildCount() > 0);
        return a;
    }

    /** The thumbnail at pos of a list, once Glide has filled it. */
    static View thumb(RecyclerView list, int pos) {
        // Scrolling first makes the RecyclerView bind a holder for pos, since an off-screen
        // position has none. The later drawable wait covers the image load, which finishes
        // asynchronously.
        list.scrollToPosition(pos);
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        ImageView image = list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.iv_image);
        waitFor(() -> image.getDrawable() != null);
        return image;
    }

    static View row(SelectBgActivity a, int row, int id) {
        // getChildAt counts laid-out children, so row indexes only reach rows currently on screen.
        return a.mainRecycler.getChildAt(row).findViewById(id);
    }

    /**
     * The one-element array lets the lambda keep the intent it polled, since a lambda can only
     * capture effectively final locals. Each Robolectric call takes the next queued intent, so
     * repeated calls return later ones.
     */
    static IntentForResult next(android.app.Activity a) {
        IntentForResult[] next = new IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /**
     * Asserts that the next result-started intent carries request code 69, which these tests treat
     * as the crop request, and returns the image Uri handed to the cropper.
     */
    static Uri cropInput(SelectBgActivity a) {
        IntentForResult crop = next(a);
        assertEquals(69, crop.requestCode);
        return crop.intent.getParcelableExtra(IN);
    }

    /**
     * Builds the expected cropper input for a server image: the file Uri of the local path that
     * AppUtils.toLocalPath gives for it, as a string.
     */
    static String local(String path) {
        return Uri.fromFile(new File(AppUtils.toLocalPath(path))).toString();
    }

    @Test
    public void loadsOneRowPerCategoryWithBadgesLocksAndCategoryPanel() {
        SelectBgActivity a = start("create");
        // Three categories load. The category panel below lists four entries, because position 0
        // is the show-all entry that onCategorySelected(0) handles.
        assertEquals(3, a.bgList.size());
        assertEquals("Plain", ((android.widget.TextView) row(a, 0, R.id.snapTextView)).getText().toString());
        RecyclerView first = (RecyclerView) row(a, 0, R.id.recyclerView);
        View tile0 = (View) thumb(first, 0).getParent();
        // Within the first row, the tile at 0 shows the popular badge and no lock, while the tile
        // at 5 is locked. The locked-pick test relies on that tile.
        assertEquals(View.VISIBLE, tile0.findViewById(R.id.iv_popular).getVisibility());
        assertEquals(View.GONE, tile0.findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.VISIBLE, ((View) thumb(first, 5).getParent()).findViewById(R.id.iv_lock).getVisibility());
        assertFalse(a.loadingDialog.isShowing());
        a.findViewById(R.id.ic_category_filter).performClick();
        assertEquals(View.VISIBLE, a.categoryLayout.getVisibility());
        assertEquals(4, a.categoryRecycler.getAdapter().getItemCount());
    }

    @Test
    public void categoryZeroShowsAllAndTheCurrentCategoryIsNotReloaded() {
        SelectBgActivity a = start("create");
        // Selecting category 2 narrows the adapter to that one category. Selecting it again keeps
        // the very same list object, which assertSame proves, so nothing is reloaded. Selecting 0
        // restores the full bgList instance and hides the panel.
        a.onCategorySelected(2);
        assertEquals(1, a.backgroundAdapter.categories.size());
        assertEquals("Bright", a.backgroundAdapter.categories.get(0).getCategory_name());
        java.util.ArrayList<?> shown = a.backgroundAdapter.categories;
        a.onCategorySelected(2);
        assertSame(shown, a.backgroundAdapter.categories);
        a.onCategorySelected(0);
        assertSame(a.bgList, a.backgroundAdapter.categories);
        assertEquals(View.GONE, a.categoryLayout.getVisibility());
    }

    @Test
    public void aFailedRequestOrAnEmptyListShowsTheErrorDialogAndClosesTheLoadingDialog() {
        // Overwrites a stored preference before the activity starts; in this test that makes the
        // first request fail. The wait ends once any dialog other than the loading dialog is the
        // latest one.
        RuntimeEnvironment.getApplication().getSharedPreferences("poster_prefs", 0).edit().putString("field_38", "nothing").commit();
        SelectBgActivity a = Robolectric.buildActivity(SelectBgActivity.class, new Intent().putExtra("mode", "create")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != a.loadingDialog);
        assertFalse(a.loadingDialog.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // The loading dialog is reopened before each direct call, so the closed-dialog check that
        // follows proves the call closed it.
        a.showLoadingDialog();
        // An empty list, Base64-encoded twice with flag 8 (Base64.URL_SAFE), must end like a
        // failed request, and so must a string that is not Base64 at all.
        a.onBackgroundsReceived(Base64.encodeToString(Base64.encodeToString("{field_39: []}".getBytes(), 8).getBytes(), 8));
        assertFalse(a.loadingDialog.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        a.showLoadingDialog();
        a.onBackgroundsReceived("not base64!");
        assertFalse(a.loadingDialog.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
    }

    @Test
    public void freePickIsCroppedThenOpensTheEditor() {
        SelectBgActivity a = start("create");
        // A free tile is not cropped directly: the tap starts the cropper with 8 aspect-ratio
        // options, the one at index 1 selected, and the tile's image as local input.
        thumb((RecyclerView) row(a, 0, R.id.recyclerView), 0).performClick();
        IntentForResult crop = next(a);
        assertEquals(69, crop.requestCode);
        assertEquals(local(a.bgList.get(0).getCategory_list().get(0).getImage_url()), crop.intent.getParcelableExtra(IN).toString());
        assertEquals(8, crop.intent.getParcelableArrayListExtra("com.yalantis.ucrop.AspectRatioOptions").size());
        assertEquals(1, crop.intent.getIntExtra("com.yalantis.ucrop.AspectRatioSelectedByDefault", 0));
        Uri out = crop.intent.getParcelableExtra(OUT);
        // receiveResult feeds the fake crop result to onActivityResult, and the cropper never
        // runs. The output Uri placed there is what PosterActivity then receives as bg_path.
        shadowOf(a).receiveResult(crop.intent, RESULT_OK, new Intent().putExtra(OUT, out));
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(PosterActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(out.toString(), editor.getStringExtra("bg_path"));
    }

    @Test
    public void userModeReturnsThePickInsteadOfCropping() {
        SelectBgActivity a = start("user");
        // In "user" mode a tap finishes the picker with bg_image set to the local path and local
        // set to false, and starts no activity.
        thumb((RecyclerView) row(a, 0, R.id.recyclerView), 1).performClick();
        waitFor(a::isFinishing);
        assertNull(shadowOf(a).getNextStartedActivity());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(AppUtils.toLocalPath(a.bgList.get(0).getCategory_list().get(1).getImage_url()), result.getStringExtra("bg_image"));
        assertFalse(result.getBooleanExtra("local", true));
    }

    @Test
    public void seeMoreShowsTheCategoryGridAndItsPickComesBackUnder1121() {
        SelectBgActivity a = start("create");
        // Row 1's "see more" opens the grid under request code 1121. The header check below shows
        // the grid was opened for that row's category, "Bright".
        row(a, 1, R.id.seeMoreTextView).performClick();
        IntentForResult more = next(a);
        assertEquals(1121, more.requestCode);
        // The grid is built from the intent the picker sent, so that intent alone decides the
        // header and the three items.
        MoreBgActivity m = Robolectric.buildActivity(MoreBgActivity.class, more.intent).setup().get();
        assertEquals("Bright", ((android.widget.TextView) m.findViewById(R.id.txthead)).getText().toString());
        assertEquals(3, m.recyclerView.getAdapter().getItemCount());
        thumb(m.recyclerView, 0).performClick();
        waitFor(m::isFinishing);
        Intent picked = shadowOf(m).getResultIntent();
        assertFalse(picked.getBooleanExtra("isRewarded", true));
        // Feeding the grid's result back under 1121 leads straight to a crop of the picked image's
        // local file.
        shadowOf(a).receiveResult(more.intent, RESULT_OK, picked);
        assertEquals(local(picked.getStringExtra("bg_image")), cropInput(a).toString());
    }

    @Test
    public void lockedPickOpensThePurchaseScreenAndAWatchedAdUnlocksIt() {
        SelectBgActivity a = start("create");
        // Tile 5 is locked, so the tap opens BuySubscriptionActivity under 4353 instead of
        // cropping.
        thumb((RecyclerView) row(a, 0, R.id.recyclerView), 5).performClick();
        IntentForResult buy = next(a);
        assertEquals(4353, buy.requestCode);
        assertEquals(BuySubscriptionActivity.class.getName(), buy.intent.getComponent().getClassName());
        // Returning from the purchase screen with no data brings up a dialog whose button2 starts
        // a rewarded ad. With fill false, the ad fails with a toast and rewardEarned stays false.
        shadowOf(a).receiveResult(buy.intent, RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.rewardEarned);
        RewardedVideoAd.fill = true;
        // The second round, with fill true, earns the reward. The first entry in selectedPaths
        // goes to the cropper, and rewardEarned becomes true.
        shadowOf(a).receiveResult(buy.intent, RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertEquals(local(a.selectedPaths.get(0)), cropInput(a).toString());
        assertTrue(a.rewardEarned);
    }

    @Test
    public void aColourOrACustomColourBecomesASolidImageThatIsCropped() {
        SelectBgActivity a = start("create");
        // A palette colour is written as a solid image to .temp.jpg in external storage, and that
        // file is cropped. The file has to be non-empty.
        a.findViewById(R.id.ic_pallete).performClick();
        Dialog palette = ShadowDialog.getLatestDialog();
        RecyclerView colours = palette.findViewById(R.id.rv_sub_list);
        waitFor(() -> colours.getChildCount() > 0);
        colours.getChildAt(2).findViewById(R.id.iv_image).performClick();
        File temp = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        assertEquals(Uri.fromFile(temp), cropInput(a));
        assertTrue(temp.length() > 0);
        // "Custom" closes the palette and opens a colour AlertDialog. Its positive button writes
        // the same temp file and crops it again.
        palette.findViewById(R.id.tv_custom).performClick();
        assertFalse(palette.isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.fromFile(temp), cropInput(a));
    }

    @Test
    public void cameraUnder905AndGalleryUnder907AreCropped() {
        SelectBgActivity a = start("create");
        // The camera request uses code 905 and an output Uri from the app's FileProvider
        // authority. A RESULT_OK with no data crops the activity's tempImageFile.
        a.findViewById(R.id.ic_camera).performClick();
        IntentForResult camera = next(a);
        assertEquals(905, camera.requestCode);
        assertEquals("com.dalrabex.postermaker.provider", ((Uri) camera.intent.getParcelableExtra("output")).getAuthority());
        shadowOf(a).receiveResult(camera.intent, RESULT_OK, null);
        assertEquals(Uri.fromFile(a.tempImageFile), cropInput(a));
        a.findViewById(R.id.ic_gallery).performClick();
        IntentForResult gallery = next(a);
        assertEquals(907, gallery.requestCode);
        // A gallery result under 907 passes its data Uri to the cropper unchanged.
        Uri picked = Uri.parse("content://media/external/images/7");
        shadowOf(a).receiveResult(gallery.intent, RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, cropInput(a));
        // The screen was recreated while the camera app was open.
        SelectBgActivity recreated = start("create");
        // A fresh instance that never started the camera still crops .temp.jpg from external
        // storage on a 905 result.
        recreated.onActivityResult(905, RESULT_OK, null);
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ".temp.jpg")), cropInput(recreated));
    }

    @Test
    public void withoutPermissionsTheFirstAskGoesToTheSystemAndLaterOnesToTheSettingsDialog() {
        SelectBgActivity a = start("create");
        // Storage reading and camera are denied only after start, so the list still loads before
        // the taps.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE, CAMERA);
        thumb((RecyclerView) row(a, 0, R.id.recyclerView), 0).performClick();
        // The first tile tap asks the system for both storage permissions, read then write.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(a).clearNextStartedActivities(); // the system's prompt, answered "don't ask again"
        // A gallery tap with permission still missing starts nothing and shows the dialog with the
        // settings button.
        a.findViewById(R.id.ic_gallery).performClick();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_settings));
        a.findViewById(R.id.ic_camera).performClick();
        // The camera tap still issues a system request, for CAMERA first and then both storage
        // permissions.
        assertArrayEquals(new String[]{CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aCancelledCropClearsTheRewards() {
        SelectBgActivity a = start("create");
        // rewardEarned is set by hand, and a 1121 result with isRewarded true sets isRewarded. A
        // 69 result with RESULT_CANCELED must then clear both flags.
        a.rewardEarned = true;
        a.onActivityResult(1121, RESULT_OK, new Intent().putExtra("bg_image", "http://x/bg1.png").putExtra("isRewarded", true));
        assertTrue(a.isRewarded);
        a.onActivityResult(69, RESULT_CANCELED, null);
        assertFalse(a.isRewarded);
        assertFalse(a.rewardEarned);
    }
}
