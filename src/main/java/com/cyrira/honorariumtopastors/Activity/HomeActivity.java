/*
 * Start screen whose one button opens the beneficiary list with no extras, so the list uses the
 * secretariat code stored in preferences.
 */
package com.cyrira.honorariumtopastors.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrira.honorariumtopastors.R;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.beneficiarylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, BeneficiaryListActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // Finishing takes home off the back stack; back on the list does not return here
                // by itself but starts HomeActivity anew.
                finish();
            }
        });
    }
}
