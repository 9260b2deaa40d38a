package com.dalrabex.postermaker.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The poster editor: hosts the background, the stickers and texts in stickerLayer, and every
 * editing part.
 */
public class PosterActivity extends AppCompatActivity {
    public static RelativeLayout stickerLayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
