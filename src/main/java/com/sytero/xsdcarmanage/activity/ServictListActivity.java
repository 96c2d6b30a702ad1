/*
 * Shows the activity_servict_list layout and nothing else; the screen has no logic of its own.
 */
package com.sytero.xsdcarmanage.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sytero.xsdcarmanage.R;

public class ServictListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servict_list);
    }
}
