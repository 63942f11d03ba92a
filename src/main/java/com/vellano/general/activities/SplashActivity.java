/*
 * Opens HomeActivity at once and shows no screen of its own.
 */
package com.vellano.general.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack.
        finish();
    }
}
