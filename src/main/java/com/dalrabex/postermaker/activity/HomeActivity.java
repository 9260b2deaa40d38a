/*
 * Shows the home screen and starts the ad requests with the value stored under field_0. Its three
 * buttons open the template catalogue, the background picker and the saved designs.
 */
package com.dalrabex.postermaker.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrabex.postermaker.R;

import app.ads.AdLoader;
import lib.poster.app.utils.AppPrefs;

/**
 * The home screen after the tutorial: templates, a new design from a background, saved designs.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        AppPrefs appPrefs = new AppPrefs(this);
        AdLoader.requestAdUnits(this, appPrefs.preferences.getString("field_0", ""), appPrefs);

        findViewById(R.id.btn_templates).setOnClickListener(v -> startActivity(new Intent(this, PosterCatActivity.class)));
        // The "create" mode sets this start apart from the editor's own "user" request to the same
        // screen.
        findViewById(R.id.btn_create).setOnClickListener(v -> startActivity(new Intent(this, SelectBgActivity.class).putExtra("mode", "create")));
        findViewById(R.id.btn_my_designs).setOnClickListener(v -> startActivity(new Intent(this, MyTemplateActivity.class)));
    }
}
