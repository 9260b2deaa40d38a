/*
 * Lists the templates saved with type "USER" in the local database as a two-column grid, with a
 * message when there are none. loadUserTemplates reads the rows, closes the database helper and
 * binds a new adapter each time. onCreate calls it once, and onResume calls it again whenever an
 * adapter exists. The adapter gets a TemplateClickListener that holds this activity and can show
 * the empty message.
 */
package com.dalrabex.postermaker.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.model.TemplateInfo;

import app.poster.adapter.MyTemplateAdapter;
import app.callback.MarkerListener;
import lib.poster.app.utils.ActivityTracker;

import java.util.ArrayList;

public class MyTemplateActivity extends AppCompatActivity {
    public int columnWidth, columnHeight;
    public RecyclerView recyclerView;
    public TextView emptyMessageText;
    public MyTemplateAdapter templateAdapter;
    public int templateId, templatePosition;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_template);
        ImageView ic_back = findViewById(R.id.ic_back);
        recyclerView = findViewById(R.id.recyclerView);
        emptyMessageText = findViewById(R.id.txtEmptyMsg);
        ic_back.setOnClickListener(v -> onBackPressed());
        loadUserTemplates();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (templateAdapter != null) {
            loadUserTemplates();
        }
    }

    /**
     * The helper is closed right after the read, before any view work.
     */
    public final void loadUserTemplates() {
        ActivityTracker databaseHelper = new ActivityTracker(MyTemplateActivity.this);
        ArrayList<TemplateInfo> templateInfoArrayList = databaseHelper.getTemplatesByType("USER");
        databaseHelper.close();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The two-column grid replaces the linear manager set just above.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = this.getResources().getDisplayMetrics().density;
        int margin = 42;
        // Same sizing as the poster grid. For example, at 720 px and density 2.0 this gives (720 -
        // 84) / 2 = 318 px wide and 318 * 700 / 507 = 439 px tall.
        int itemWidth = (int) (displayMetrics.widthPixels - (margin * density))/2;
        int itemHeight = (itemWidth*700)/507;

        templateAdapter = new MyTemplateAdapter(MyTemplateActivity.this, templateInfoArrayList, itemWidth, itemHeight, new TemplateClickListener(this));
        recyclerView.setAdapter(templateAdapter);
        // Hides the message only when at least one template was found.
        if(templateInfoArrayList.size() > 0){
            emptyMessageText.setVisibility(View.GONE);
        }else {
            emptyMessageText.setVisibility(View.VISIBLE);
        }
    }

    /** The adapter's listener; TemplateOptionHandler reads the activity from it. */
    public static class TemplateClickListener implements MarkerListener {
        public final MyTemplateActivity activity;

        public TemplateClickListener(MyTemplateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onEmpty() {
            activity.emptyMessageText.setVisibility(View.VISIBLE);
        }
    }
}
