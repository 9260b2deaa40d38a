/*
 * Covers the templates list and everything a poster tap can lead to, against the server set by
 * TestServer.pointAt. This includes category rows, the filter panel, badges and locks, the
 * see-more grid, file downloads before the editor opens, and the purchase and rewarded-ad path for
 * locked posters. It also covers storage permission handling and the error dialogs for bad
 * answers. Tests build list rows by hand with bind and wait for background work with waitFor.
 * setUp empties the download folder so each test fetches its files afresh.
 */
package com.dalrabex.postermaker;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.dalrabex.postermaker.activity.BuySubscriptionActivity;
import com.dalrabex.postermaker.activity.MorePosterActivity;
import com.dalrabex.postermaker.activity.PosterActivity;
import com.dalrabex.postermaker.activity.PosterCatActivity;
import com.dalrabex.postermaker.activity.SplashScreenActivity;
import com.dalrabex.postermaker.model.PosterCo;
import com.dalrabex.postermaker.model.PosterThumbFull;
import com.dalrabex.postermaker.model.Sticker_info;
import com.dalrabex.postermaker.model.Text_info;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import app.ads.AppUtils;
import app.callback.TaskListener;
import app.poster.adapter.CategoryAdapter.CategoryViewHolder;
import app.poster.adapter.PosterAdapter.PosterViewHolder;
import app.task.DownloadIfMissingTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    /**
     * Both storage permissions, in the order the activity requests them, so assertArrayEquals can
     * compare the request directly.
     */
    static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.pointAt(app);
        // Cleared before each test, so an earlier test's downloads cannot make a file count as
        // already present.
        AppUtils.deleteRecursively(AppUtils.getDownloadFolder());
    }

    @After
    public void tearDown() {
        // RewardedVideoAd.fill is static; resetting it keeps one test's fill from reaching the
        // next.
        RewardedVideoAd.fill = false;
    }

    /**
     * Tries up to 250 times with a 20 ms sleep, about 5 s in all. It idles the main looper each
     * round so results posted from other threads get handled, and fails the test if the condition
     * is still false at the end.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue(done.getAsBoolean());
    }

    static PosterCatActivity start() {
        PosterCatActivity a = Robolectric.buildActivity(PosterCatActivity.class).setup().get();
        // Waits until the list gets an adapter, which the tests treat as the categories having
        // arrived.
        waitFor(() -> a.recyclerView.getAdapter() != null);
        return a;
    }

    /** A holder made and bound as the list makes it. */
    @SuppressWarnings("unchecked")
    static <T extends RecyclerView.ViewHolder> T bind(RecyclerView list, int pos) {
        // Creates and binds a holder directly with view type 0, so any position can be checked
        // without a layout pass or scrolling.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, pos);
        return (T) holder;
    }

    static PosterViewHolder poster(PosterCatActivity a, int row, int pos) {
        // Binds the category row first, then a poster in that row's nested list; row and pos are
        // both zero-based.
        return bind(TemplatesTest.<CategoryViewHolder>bind(a.recyclerView, row).posterList, pos);
    }

    /** The editor intent, once the downloads are done, as it arrives in another process. */
    static Intent editorOpened(Activity a) {
        // The editor starts only after the downloads end, so its intent is waited for before it is
        // taken off the queue.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(PosterActivity.class.getName(), sent.getComponent().getClassName());
        // Writing the intent to a parcel and reading it back checks that every extra survives
        // parceling, as it would between processes.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent got = Intent.CREATOR.createFromParcel(parcel);
        // Parcelable extras are read with this class loader so that the model classes can be
        // found.
        got.setExtrasClassLoader(PosterCo.class.getClassLoader());
        return got;
    }

    /**
     * The template extra holds a list whose first entry carries the post id.
     */
    static int templateId(Intent editor) {
        ArrayList<PosterCo> template = editor.getParcelableArrayListExtra("template");
        return template.get(0).getPost_id();
    }

    static String twice(String json) {
        Base64.Encoder e = Base64.getUrlEncoder();
        // Encodes the JSON as URL-safe Base64 twice over, which is the form these tests hand to
        // the answer handlers.
        return e.encodeToString(e.encodeToString(json.getBytes()).getBytes());
    }

    @Test
    public void listsCategoriesAndTheFilterPanelReloadsOne() {
        PosterCatActivity a = start();
        // Three category rows arrive. Only the last one shows the end text and the
        // titanicTextView.
        assertEquals(3, a.recyclerView.getAdapter().getItemCount());
        CategoryViewHolder first = bind(a.recyclerView, 0);
        assertEquals("Birthday", first.snapText.getText().toString());
        assertEquals(8, first.posterList.getAdapter().getItemCount());
        assertEquals(View.GONE, first.endText.getVisibility());
        CategoryViewHolder last = bind(a.recyclerView, 2);
        assertEquals(View.VISIBLE, last.endText.getVisibility());
        assertEquals(View.VISIBLE, last.itemView.findViewById(R.id.titanicTextView).getVisibility());

        // The filter panel lists four entries. Picking position 2 hides the panel and reloads the
        // main list with just that category, so the adapter is waited for again, while the panel
        // keeps its four entries.
        a.findViewById(R.id.ic_category_filter).performClick();
        assertEquals(View.VISIBLE, a.categoryLayout.getVisibility());
        assertEquals(4, a.catListView.getAdapter().getItemCount());
        bind(a.catListView, 2).itemView.performClick();
        assertEquals(View.GONE, a.categoryLayout.getVisibility());
        waitFor(() -> a.recyclerView.getAdapter() != null);
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
        assertEquals("Sale", TemplatesTest.<CategoryViewHolder>bind(a.recyclerView, 0).snapText.getText().toString());
        assertEquals(4, a.catListView.getAdapter().getItemCount());
    }

    @Test
    public void badgeOnTheFirstPosterLockFromTheSixthUnlessSubscribed() {
        PosterCatActivity a = start();
        // Only the first poster in a row gets the badge. Positions 0 to 4 are free and 5 onward
        // are locked until the subscribed flag is set; after that, the same binding shows no lock.
        assertEquals(View.VISIBLE, poster(a, 0, 0).popularIcon.getVisibility());
        assertEquals(View.GONE, poster(a, 0, 1).popularIcon.getVisibility());
        assertEquals(View.GONE, poster(a, 0, 4).lockIcon.getVisibility());
        assertEquals(View.VISIBLE, poster(a, 0, 5).lockIcon.getVisibility());
        a.prefs.setSubscribed(true);
        assertEquals(View.GONE, poster(a, 0, 5).lockIcon.getVisibility());
    }

    /** Launches the app that many times at once and waits until each splash is gone. */
    static void launch(int times) {
        List<SplashScreenActivity> splashes = new ArrayList<>();
        // Every splash is set up before the wait begins, so they run together instead of one after
        // another.
        for (int i = 0; i < times; i++) splashes.add(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        waitFor(() -> splashes.stream().allMatch(Activity::isFinishing));
    }

    @Test
    public void adsIconShowsANonBuyerPastFiveOpens() {
        // Five launches leave the ads icon hidden; the sixth makes it show for a user who has not
        // bought.
        launch(5);
        assertEquals(View.GONE, start().adsImage.getVisibility());
        launch(1);
        assertEquals(View.VISIBLE, start().adsImage.getVisibility());
    }

    @Test
    public void seeMoreShowsTheCategoryInTwoColumns() {
        PosterCatActivity a = start();
        TemplatesTest.<CategoryViewHolder>bind(a.recyclerView, 1).seeMoreText.performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        MorePosterActivity m = Robolectric.buildActivity(MorePosterActivity.class, more).setup().get();
        assertEquals("Sale", m.headerText.getText().toString());
        // The see-more screen shows row 1's category, Sale, in a two-column grid with its three
        // posters.
        assertEquals(2, ((GridLayoutManager) m.recycler.getLayoutManager()).getSpanCount());
        assertEquals(3, m.recycler.getAdapter().getItemCount());
    }

    @Test
    public void seeMoreOnlyClosesAnOpenPanel() {
        PosterCatActivity a = start();
        a.findViewById(R.id.ic_category_filter).performClick();
        // A see-more tap while the filter panel is open only closes the panel, and no screen
        // starts.
        TemplatesTest.<CategoryViewHolder>bind(a.recyclerView, 0).seeMoreText.performClick();
        assertEquals(View.GONE, a.categoryLayout.getVisibility());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void freePosterDownloadsItsFilesThenOpensTheEditor() {
        shadowOf(app).grantPermissions(STORAGE);
        PosterCatActivity a = start();
        poster(a, 0, 0).image.performClick();
        Intent editor = editorOpened(a);
        assertEquals(101, templateId(editor));
        ArrayList<PosterCo> template = editor.getParcelableArrayListExtra("template");
        assertEquals("1:1", template.get(0).getRatio());
        ArrayList<Sticker_info> stickers = editor.getParcelableArrayListExtra("sticker");
        assertEquals("stickers/st2.png", stickers.get(1).getSt_image());
        assertEquals(15f, stickers.get(1).getSt_rotation(), 0);
        ArrayList<Text_info> texts = editor.getParcelableArrayListExtra("text");
        assertEquals("Happy Birthday", texts.get(0).getText());
        assertEquals("DejaVuSerif.ttf", texts.get(1).getFont_family());
        // Every file the template names must be on disk and non-empty by the time the editor
        // intent arrives.
        for (String name : new String[]{"bg1.png", "st1.png", "st2.png", "DejaVuSans.ttf", "DejaVuSerif.ttf"}) {
            assertTrue(name, new File(AppUtils.getDownloadFolder(), name).length() > 0);
        }
    }

    @Test
    public void posterFromTheMoreScreenOpensTheEditor() {
        shadowOf(app).grantPermissions(STORAGE);
        Bundle bundle = new Bundle();
        // The more screen gets its posters through a bundle, so one is built here pointing at the
        // test server's thumbnail.
        bundle.putSerializable("posterDataLists", new ArrayList<>(List.of(
                new PosterThumbFull(112, "http://127.0.0.1:" + TestServer.port() + "/thumbs/th3.png"))));
        Intent intent = new Intent(app, MorePosterActivity.class).putExtra("BUNDLE", bundle)
                .putExtra("cat_id", 3).putExtra("cat_name", "Wedding");
        MorePosterActivity m = Robolectric.buildActivity(MorePosterActivity.class, intent).setup().get();
        TemplatesTest.<PosterViewHolder>bind(m.recycler, 0).image.performClick();
        assertEquals(112, templateId(editorOpened(m)));
    }

    @Test
    public void lockedPosterGoesToPurchaseThenTheRewardUnlocksOneDownload() {
        shadowOf(app).grantPermissions(STORAGE);
        PosterCatActivity a = start();
        poster(a, 0, 5).image.performClick();
        IntentForResult buy = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BuySubscriptionActivity.class.getName(), buy.intent.getComponent().getClassName());
        // Position 5 is locked, so the tap starts the purchase screen for a result with request
        // code 4353 instead of downloading.
        assertEquals(4353, buy.requestCode);
        shadowOf(a).clearNextStartedActivities();

        // Back from the purchase screen unpaid: the offer; the stand-in has no fill.
        shadowOf(a).receiveResult(buy.intent, RESULT_OK, null);
        // Accepting the offer through button2 while fill is off ends in the error toast and opens
        // nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Something went wrong!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivity());

        RewardedVideoAd.fill = true;
        // With fill on, the same steps download post 106 and open the editor. rewarded is false
        // again afterwards, so the reward covers that one download only.
        shadowOf(a).receiveResult(buy.intent, RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertEquals(106, templateId(editorOpened(a)));
        assertFalse(a.rewarded);

        // A subscriber coming back from the purchase screen downloads it directly.
        a.prefs.setSubscribed(true);
        // Once subscribed, returning from purchase downloads the poster at once, with no offer
        // dialog to press.
        shadowOf(a).receiveResult(buy.intent, RESULT_OK, null);
        assertEquals(106, templateId(editorOpened(a)));
    }

    @Test
    public void storagePermissionIsAskedAndTheDownloadResumesAfterTheGrant() {
        PosterCatActivity a = start();
        // Even with the rationale flag set, the request goes out. The grant is then fed to
        // onRequestPermissionsResult by hand, and the pending poster, 102, downloads without
        // another tap.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        poster(a, 0, 1).image.performClick();
        assertArrayEquals(STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(a).clearNextStartedActivities(); // the system's prompt
        shadowOf(app).grantPermissions(STORAGE);
        a.onRequestPermissionsResult(0, STORAGE, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(102, templateId(editorOpened(a)));
    }

    @Test
    public void theFirstTapAsksForStorageAndAfterDontAskAgainTheSettingsDialogShows() {
        PosterCatActivity a = start();
        poster(a, 0, 1).image.performClick();
        assertArrayEquals(STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(a).clearNextStartedActivities(); // the system's prompt, answered "don't ask again"
        // A second tap with no grant counts as "don't ask again": nothing starts, and the dialog
        // with the settings button appears.
        poster(a, 0, 1).image.performClick();
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_settings));
    }

    @Test
    public void aFreePosterAfterAFailedRewardedDownloadLeavesNoLoadingDialogBehind() {
        shadowOf(app).grantPermissions(STORAGE);
        PosterCatActivity a = start();
        poster(a, 0, 5).image.performClick();
        IntentForResult buy = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).clearNextStartedActivities();
        RewardedVideoAd.fill = true;
        shadowOf(a).receiveResult(buy.intent, RESULT_OK, null);
        // The server fails the rewarded poster's request.
        String path = a.prefs.preferences.getString("field_36", "");
        a.prefs.preferences.edit().putString("field_36", "gone").commit();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        // The error dialog comes from the failed download, and by then the loading dialog must
        // already be closed.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        assertFalse(a.animDialog.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        a.prefs.preferences.edit().putString("field_36", path).commit();
        poster(a, 0, 1).image.performClick();
        editorOpened(a);
        // After the free poster opens the editor, no dialog may still be showing, including any
        // loading dialog left from the failed attempt.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Answers that are no Base64, no JSON, an empty list or an unknown code. */
    static final String[] BAD = {"not base64!", twice("{}"), twice("{\"field_3\":1,\"field_4\":[]}"), twice("{\"field_3\":2}")};

    @Test
    public void aBadPosterAnswerClosesTheLoadingDialogWithAnError() {
        PosterCatActivity a = start();
        Bundle bundle = new Bundle();
        bundle.putSerializable("posterDataLists", new ArrayList<PosterThumbFull>());
        MorePosterActivity m = Robolectric.buildActivity(MorePosterActivity.class, new Intent(app, MorePosterActivity.class)
                .putExtra("BUNDLE", bundle).putExtra("cat_id", 3).putExtra("cat_name", "Wedding")).setup().get();
        // Each bad answer goes through three handlers: the activity's download and poster answers,
        // and the more screen's handleResponse. Each must close its loading dialog, and the first
        // two must also leave an error dialog with btn_ok.
        for (String answer : BAD) {
            a.showAnimDialog();
            a.onDownloadReceived(answer);
            assertFalse(answer, a.animDialog.isShowing());
            assertNotNull(answer, ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
            // A fresh loading dialog is shown each round, because the previous one was closed.
            m.loadingDialog = new MaterialDialog.Builder(m).customView(R.layout.lottie_anim_dialog, false).show();
            m.handleResponse(answer);
            assertFalse(answer, m.loadingDialog.isShowing());
            assertNotNull(answer, ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
            a.showAnimDialog();
            a.onPostersReceived(answer);
            assertFalse(answer, a.animDialog.isShowing());
        }
    }

    @Test
    public void code0And404AnEmptyListAndAFailedRequestEndInTheErrorDialog() {
        PosterCatActivity a = start();
        // Codes 0 and 404 and an empty list all end in the same something-went-wrong text. The
        // error is dismissed each round so that the next latest dialog is the new one.
        for (String json : new String[]{"{\"field_3\":0}", "{\"field_3\":404}", "{\"field_3\":1,\"field_4\":[]}"}) {
            a.showAnimDialog();
            a.onPostersReceived(twice(json));
            assertFalse(json, a.animDialog.isShowing());
            Dialog error = ShadowDialog.getLatestDialog();
            assertEquals(a.getString(R.string.something_went_wrong),
                    ((TextView) error.findViewById(R.id.description)).getText().toString());
            error.dismiss();
        }
        // A failed request reaches the same message through onPostersError.
        a.onPostersError(new VolleyError());
        assertEquals(a.getString(R.string.something_went_wrong),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void aFileAlreadyOnDiskIsNotFetchedAgainButAFailedDownloadLeavesNone() throws Exception {
        File folder = AppUtils.getDownloadFolder();
        folder.mkdirs();
        // bg1.png already holds the text "kept", so a download that skips existing files must
        // leave it untouched.
        Files.write(new File(folder, "bg1.png").toPath(), "kept".getBytes());
        String base = "http://127.0.0.1:" + TestServer.port();
        assertEquals("success", download(base + "/backgrounds/bg1.png", base + "/stickers/st1.png"));
        assertEquals("kept", new String(Files.readAllBytes(new File(folder, "bg1.png").toPath())));
        assertTrue(new File(folder, "st1.png").length() > 0);
        // A URL the server does not serve reports failure and leaves no partial file behind.
        assertEquals("failure", download(base + "/stickers/none.png"));
        assertFalse(new File(folder, "none.png").exists());
    }

    static String download(String... urls) {
        // One-slot array so the anonymous listener can set the outcome; null means it has not
        // reported yet.
        String[] result = new String[1];
        new DownloadIfMissingTask(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(urls)), new TaskListener() {
            public void onSuccess() { result[0] = "success"; }
            public void onFailure() { result[0] = "failure"; }
        }).execute();
        waitFor(() -> result[0] != null);
        return result[0];
    }
}
