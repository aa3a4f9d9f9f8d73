/*
 * Activity base whose getDialogContext returns the activity itself, a context that can show
 * dialogs.
 */
package com.evvirex.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public Context getDialogContext() {
        return this;
    }
}
