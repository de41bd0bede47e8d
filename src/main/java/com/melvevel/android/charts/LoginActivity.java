/*
 * Declares an empty activity that adds nothing to AppCompatActivity.
 */
package com.melvevel.android.charts;

import android.support.v7.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
}
