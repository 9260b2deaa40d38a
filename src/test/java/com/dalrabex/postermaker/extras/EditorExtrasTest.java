/*
 * Tests editor features beyond text: sticker packs with locked items and the purchase and reward
 * path, the layer list with its lock and drag reorder, effects, and adding a gallery photo through
 * CropActivity. RewardedVideoAd.fill is a static switch that sets whether a rewarded ad is
 * available. row() builds list rows straight from the adapter, so positions outside the visible
 * area can be clicked. editor() is also used by MyDesignsTest.
 */
package com.dalrabex.postermaker.extras;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.BuySubscriptionActivity;
import com.dalrabex.postermaker.activity.CropActivity;
import com.dalrabex.postermaker.activity.PosterActivity;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import app.poster.maker.element.ImageElement;
import app.poster.maker.element.TextElement;
import app.poster.maker.element.TextInfo;
import app.sticker.ui.StickerFragment;
import lib.poster.app.utils.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorExtrasTest {

    @After
    public void noFill() {
        // fill is static and one test turns it on part-way, so it is reset after every test to
        // keep it from carrying over.
        RewardedVideoAd.fill = false;
    }

    /** The editor opened on a background, the way the background screen opens it. */
    static PosterActivity editor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterActivity.class)
                .putExtra("bg_path", CropActivityTest.imageFile().toString()).putExtra("loadUserFrame", true);
        PosterActivity activity = Robolectric.buildActivity(PosterActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The row the list's adapter makes for a position (also rows scrolled out of sight). */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder for the position without attaching it to the list. The tests
        // click these rows and rely on the adapter's listeners being set at bind time.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static int lockIcon(View row) {
        // getCreatedFromResId gives the drawable's resource id, so the lock icon can be compared
        // with R.drawable ids.
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.img_lock)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void freeStickerIsAddedLockedOneOpensPurchaseThenTheRewardOffer() throws Exception {
        PosterActivity activity = editor();
        activity.findViewById(R.id.btn_sticker).performClick();
        shadowOf(getMainLooper()).idle();
        // The first fragment shown is the Love category, with 8 items.
        StickerFragment love = (StickerFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Love", love.categoryName);
        assertEquals(8, love.recyclerView.getAdapter().getItemCount());

        // Position 6, the seventh item, is free and is added at once as an image element.
        row(love.recyclerView, 6).performClick();
        assertEquals("stickers/Love/love7.png", ((ImageElement) PosterActivity.stickerLayer.getChildAt(0)).path);

        // Position 7, the eighth item, shows the lock. Clicking it starts BuySubscriptionActivity
        // for a result.
        View locked = row(love.recyclerView, 7);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());
        locked.performClick();
        Intent purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BuySubscriptionActivity.class.getName(), purchase.getComponent().getClassName());
        // Back from the purchase screen unpaid: the reward offer; the stand-in has no ad to show.
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Something went wrong!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PosterActivity.stickerLayer.getChildCount());

        // With fill on, the same path adds the locked sticker at index 1, above the first.
        RewardedVideoAd.fill = true;
        locked.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("stickers/Love/love8.png", ((ImageElement) PosterActivity.stickerLayer.getChildAt(1)).path);
    }

    @Test
    public void stickersPastTheSeventhAreLockedUnlessSubscribed() throws Exception {
        PosterActivity activity = editor();
        // With the subscribed flag set before the panel opens, the eighth sticker is added
        // straight away and no purchase screen is started.
        new AppPrefs(activity).setSubscribed(true);
        activity.findViewById(R.id.btn_sticker).performClick();
        shadowOf(getMainLooper()).idle();
        StickerFragment love = (StickerFragment) activity.getSupportFragmentManager().getFragments().get(0);
        row(love.recyclerView, 7).performClick();
        assertEquals("stickers/Love/love8.png", ((ImageElement) PosterActivity.stickerLayer.getChildAt(0)).path);
    }

    @Test
    public void layersListTheElementsTheLockStopsMovesADragReorders() throws Exception {
        PosterActivity activity = editor();
        activity.onNameSelected("stickers/Food/food1.png");
        TextInfo info = new TextInfo();
        info.text = "Sale";
        info.width = 400;
        info.height = 100;
        // The text is added after the image, so it is on top.
        activity.restoreTextView(new TextElement(activity), info);
        activity.findViewById(R.id.btn_layers).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.layerList.getRecyclerView();
        assertEquals(2, list.getAdapter().getItemCount());
        // The list is ordered top first, so row 0 is the text added last.
        assertEquals("Sale", ((android.widget.TextView) row(list, 0).findViewById(R.id.auto_fit_edit_text)).getText().toString());

        View imageRow = row(list, 1);
        ImageElement image = (ImageElement) PosterActivity.stickerLayer.getChildAt(0);
        assertEquals(R.drawable.ic_unlock, lockIcon(imageRow));
        // The lock click clears unlocked and swaps the icon.
        imageRow.findViewById(R.id.img_lock).performClick();
        assertEquals(false, image.unlocked);
        assertEquals(R.drawable.ic_lock, lockIcon(imageRow));
        float x = image.getX();
        // A drag on the locked image leaves its x unchanged.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
        assertEquals(x, image.getX(), 0);
        imageRow.findViewById(R.id.img_lock).performClick();
        assertEquals(true, image.unlocked);
        assertEquals(R.drawable.ic_unlock, lockIcon(imageRow));

        // the image's row (bottom) dragged above the text's: the image becomes the topmost element
        View handle = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout);
        // Half a row below the first row's height, which is the middle of row 1.
        float y = handle.getHeight() * 1.5f;
        activity.layerList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        // The long click starts the drag. The move to y 2 brings the row above row 0.
        handle.performLongClick();
        activity.layerList.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 2, 0));
        activity.layerList.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 2, 0));
        // Idles for a second so the drop settles before the order is checked.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Index 1 is the top of stickerLayer, so the image is now above the text.
        assertEquals(image, PosterActivity.stickerLayer.getChildAt(1));
    }

    @Test
    public void freeEffectLiesOverTheBackgroundLockedOneOpensPurchase() throws Exception {
        PosterActivity activity = editor();
        activity.findViewById(R.id.btn_effects).performClick();
        RecyclerView effects = activity.findViewById(R.id.effect_list);
        assertEquals(8, effects.getAdapter().getItemCount());
        // Free effect 6 sets a drawable on effectImage over the background.
        row(effects, 6).performClick();
        assertNotNull(activity.effectImage.getDrawable());
        row(effects, 7).performClick();
        // Locked effect 7 opens the purchase screen with a plain start, not for a result as the
        // stickers do.
        assertEquals(BuySubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryPhotoIsCroppedAndAddedAsASticker() throws Exception {
        PosterActivity activity = editor();
        activity.findViewById(R.id.btn_photo).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The gallery request targets the external images content URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        Uri photo = CropActivityTest.imageFile();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The photo returned from the gallery is passed to CropActivity as a Uri string.
        assertEquals(photo.toString(), crop.getStringExtra("selectedImage"));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("sticker", photo.getPath()));
        // The path in the crop result's "sticker" extra becomes the new image element's path.
        assertEquals(photo.getPath(), ((ImageElement) PosterActivity.stickerLayer.getChildAt(0)).path);
    }
}
