/*
 * Shows one beneficiary's name and Aadhaar number, taken from the launching intent's extras, with
 * the number masked on screen. Back starts the beneficiary list again with the secretariat code
 * this screen was given, then closes this screen.
 */
package com.cyrira.honorariumtopastors.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrira.honorariumtopastors.R;
import com.cyrira.honorariumtopastors.Utility.Textview;
import com.cyrira.honorariumtopastors.Utility.Utility;

public class BeneficiaryEkycDetailsActivity extends AppCompatActivity {

    String sec_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficiary_ekyc_details);
        // getExtras is null for an intent without extras, so this screen must be opened by the
        // list's row click, which puts sec_code, beneficiaryName and beneficiaryAadhaarNo.
        Bundle extras = getIntent().getExtras();
        sec_code = extras.getString("sec_code");
        Textview nametxt = findViewById(R.id.nametxt);
        Textview idtxt = findViewById(R.id.idtxt);
        nametxt.setText(extras.getString("beneficiaryName"));
        idtxt.setText(extras.getString("beneficiaryAadhaarNo"));
        // Only the display is masked: 110000007890 shows as XXXXXXXX7890, while the view's text
        // keeps all twelve digits.
        idtxt.setTransformationMethod(new Utility.CustomPasswordTransformationMethod());
    }

    @Override
    public void onBackPressed() {
        // Back reloads the beneficiary list of the same secretariat.
        Intent backintent = new Intent(BeneficiaryEkycDetailsActivity.this, BeneficiaryListActivity.class);
        backintent.putExtra("sec_code", sec_code);
        startActivity(backintent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
        super.onBackPressed();
    }
}
