/*
 * Checks that the three home-screen buttons each start one activity, read back in order from
 * Robolectric's started-activity queue. The create button also passes mode "create", which makes
 * SelectBgActivity crop a pick and open the editor rather than return it.
 */
package com.dalrabex.postermaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrabex.postermaker.activity.HomeActivity;
import com.dalrabex.postermaker.activity.MyTemplateActivity;
import com.dalrabex.postermaker.activity.PosterCatActivity;
import com.dalrabex.postermaker.activity.SelectBgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void theButtonsOpenTemplatesANewDesignAndMyDesigns() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_templates).performClick();
        assertEquals(PosterCatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_create).performClick();
        Intent create = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectBgActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("create", create.getStringExtra("mode"));
        home.findViewById(R.id.btn_my_designs).performClick();
        assertEquals(MyTemplateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
