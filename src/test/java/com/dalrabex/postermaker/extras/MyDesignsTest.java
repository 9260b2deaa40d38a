/*
 * Tests the My designs screen, MyTemplateActivity, on a design saved through the editor.
 * savedDesignListed opens the editor from EditorExtrasTest, adds one sticker and saves, and only
 * then builds the list activity, so the list reads the saved record. Opening a design is awaited
 * with CropActivityTest.await. The offline test removes the active network to reach the toast
 * branch instead.
 */
package com.dalrabex.postermaker.extras;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.MyTemplateActivity;
import com.dalrabex.postermaker.activity.PosterActivity;

import lib.poster.app.utils.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDesignsTest {

    /** A design saved through the editor, then My designs started. */
    static MyTemplateActivity savedDesignListed() throws Exception {
        PosterActivity editor = EditorExtrasTest.editor();
        // Adds one sticker so the design has an element, then saves it.
        editor.onNameSelected("stickers/Love/love1.png");
        editor.findViewById(R.id.btn_save).performClick();
        MyTemplateActivity activity = Robolectric.buildActivity(MyTemplateActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void savedDesignIsListedAndOpensInTheEditor() throws Exception {
        MyTemplateActivity activity = savedDesignListed();
        assertEquals(1, activity.templateAdapter.getItemCount());
        assertEquals(View.GONE, activity.emptyMessageText.getVisibility());
        // The id is taken from the adapter's list so it can be compared with the launch intent's
        // template_id.
        int id = activity.templateAdapter.templates.get(0).getTEMPLATE_ID();
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_template).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still finds it.
        CropActivityTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PosterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("USER", open.getStringExtra("Temp_Type"));
        assertEquals(id, open.getIntExtra("template_id", 0));
        // The default of -1 means the 0 read here was really put on the intent.
        assertEquals(0, open.getIntExtra("position", -1));
        // The progress dialog is dismissed by the time the editor is started.
        assertEquals(false, activity.templateAdapter.progressDialog.isShowing());
    }

    @Test
    public void offlineOpenShowsTheMessageInstead() throws Exception {
        MyTemplateActivity activity = savedDesignListed();
        // With a null active network, the click shows the connection toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_template).performClick();
        CropActivityTest.await(() -> "Make sure you are connected to internet!!".equals(ShadowToast.getTextOfLatestToast()));
        // Null means no activity was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deletingTheLastDesignEmptiesTheDatabaseAndShowsTheMessage() throws Exception {
        MyTemplateActivity activity = savedDesignListed();
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        assertEquals(0, activity.templateAdapter.getItemCount());
        // Opens its own ActivityTracker on the same data to check that the USER design is gone,
        // then closes it.
        ActivityTracker tracker = new ActivityTracker(activity);
        assertEquals(0, tracker.getTemplatesByType("USER").size());
        tracker.close();
        assertEquals(View.VISIBLE, activity.emptyMessageText.getVisibility());
    }

    @Test
    public void emptyListShowsTheMessage() {
        // Nothing is saved in this test, so the message shows as soon as the screen is set up.
        MyTemplateActivity activity = Robolectric.buildActivity(MyTemplateActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.emptyMessageText.getVisibility());
    }
}
