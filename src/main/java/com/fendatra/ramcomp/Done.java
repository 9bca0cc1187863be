/*
 * Shows a completion screen with its action bar hidden, and sends Back to MainActivity instead of
 * the default behaviour.
 */
package com.fendatra.ramcomp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Done extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);

        getSupportActionBar().hide();
    }

        @Override
        public void onBackPressed() {
            // Without the super call this activity is not finished, so it stays in the back stack
            // beneath the new MainActivity.
            Intent intent = new Intent( this , MainActivity.class);
            startActivity(intent);
            return;


    }
}
