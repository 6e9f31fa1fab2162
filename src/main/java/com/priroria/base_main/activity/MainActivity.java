package com.priroria.base_main.activity;

import android.os.Bundle;

import com.priroria.base_main.R;
import com.priroria.base_main.activity.fragment.PlaceholderFragment;
import com.priroria.commonlib.activity.BaseActivity;

/**
 * The main screen (route /base_main/MainActivity): holds the map fragment and hands it this
 * intent's extras, where ARouter puts a launch URI (a QR link) under ARouter.RAW_URI.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment, and adding another would stack
        // two maps.
        if (savedInstanceState == null) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            // Extras are null when the screen is started without any; the fragment then gets no
            // arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}
