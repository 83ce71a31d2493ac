/*
 * On launch, runs the database helper's preparation step, closes the helper, then starts
 * MainActivity and finishes itself. Because it finishes, pressing Back from the main screen does
 * not return to this screen.
 */
package com.welvirix.champions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvirix.champions.activities.MainActivity;
import com.welvirix.champions.helpers.DatabaseHelper;

public class SplashScreen extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DatabaseHelper dh = new DatabaseHelper(this);
        dh.prepareDB();
        dh.close();

        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        finish();
        
    }
    }
