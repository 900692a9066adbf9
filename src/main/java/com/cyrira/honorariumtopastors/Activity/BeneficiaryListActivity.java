/*
 * Loads the beneficiaries for one secretariat code with a POST request, shows them in a scrolling
 * list that can be narrowed by typing, and opens a details screen when a row is tapped. onCreate
 * reads the stored volunteer codes, lets an intent extra replace the secretariat code, and then
 * calls getBeneficiaryData. The Volley response fills benflistarray, which the search listener
 * filters into search_modalarraylist. Both lists reach the screen through the inner adapter
 * surveylist and its holder Myholder. onResume checks the location providers each time the screen
 * comes back to the foreground, and onDestroy stops the last request queue.
 */
package com.cyrira.honorariumtopastors.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyrira.honorariumtopastors.ModalClass.BeneficiarylistModal;
import com.cyrira.honorariumtopastors.R;
import com.cyrira.honorariumtopastors.Utility.ConfigUrl;
import com.cyrira.honorariumtopastors.Utility.SharedPreferenceManager;
import com.cyrira.honorariumtopastors.Utility.Textview;
import com.cyrira.honorariumtopastors.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeneficiaryListActivity extends AppCompatActivity {

    /**
     * Shows either the full list or the current search result, whichever adapter was set last.
     */
    RecyclerView ricecard_rec_view;
    /**
     * Each time the shown list changes, a new adapter is built and set; the old one is not
     * updated.
     */
    private surveylist adapter;
    LinearLayout secrariatlayout,searchlayout;
    SearchView searchView;
    PackageInfo pInfo = null;
    Textview versiontxt,subtitle;
    Toolbar toolbar;
    /**
     * Filled from the stored volunteer map. sec_code may then be replaced by the launching intent,
     * and it is the value sent to the server and handed to the details screen.
     */
    String sec_code,dis_id,mnd_id,EntryUser;
    Utility utility;
    SharedPreferenceManager pref;
    /**
     * If getvolunteerdetails returns null, the four codes below stay null.
     */
    HashMap<String, String> map;
    RequestQueue requestQueue;
    /**
     * benflistarray holds the whole server result. search_modalarraylist holds only the rows
     * matching the current query.
     */
    ArrayList<BeneficiarylistModal> benflistarray,search_modalarraylist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficiary_list);
        toolbar = findViewById(R.id.toolbar);

        subtitle=toolbar.findViewById(R.id.subtitle);
        versiontxt=toolbar.findViewById(R.id.versiontxt);

        setSupportActionBar(toolbar);
        subtitle.setText("Beneficiary List");

        ricecard_rec_view = findViewById(R.id.ricecard_rec_view);
        searchlayout = findViewById(R.id.searchlayout);
        searchView = findViewById(R.id.searchView);
        benflistarray=new ArrayList<>();
        search_modalarraylist=new ArrayList<>();

        utility=new Utility();
        pref = new SharedPreferenceManager(this);
        map = pref.getvolunteerdetails();
        if(map!=null) {
            dis_id=map.get("DISTRICT_CODE");
            mnd_id=map.get("mandal_code");
            sec_code=map.get("SECRETARIAT_CODE");
            EntryUser=map.get("Mobile");
            Log.e("Mobile","Mobile-->"+mnd_id+"--->"+sec_code);
        }

        // GINGERBREAD is API level 9, so any later device passes this check and permitAll removes
        // StrictMode's thread checks.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Stays null if the package lookup fails, and the toolbar then reads "Ver - null".
        String versionName = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versiontxt.setText("Ver - "+versionName);
        // Both branches make the same request. When extras exist, Bundle.getString returns null if
        // "sec_code" is absent, so the stored code is replaced by null.
        if (getIntent().getExtras() !=null) {
            sec_code= getIntent().getExtras().getString("sec_code");
            getBeneficiaryData();
        }
        else{
            getBeneficiaryData();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty or one-character query shows the full list again. From two characters
                // on, a row is kept if its id contains the text anywhere: with ids "123456" and
                // "781234", "23" keeps both and "56" keeps only the first.
                if(newText.length()>1) {
                    // The filtered list is rebuilt from benflistarray on every keystroke into a new
                    // list, so matches from earlier queries don't pile up and the adapter keeps the
                    // list it shows.
                    search_modalarraylist = new ArrayList<>();
                    for (BeneficiarylistModal beneficiary : benflistarray) {
                        if (beneficiary.getBeneficiaryAadhaarNo().contains(newText)) {
                            search_modalarraylist.add(beneficiary);
                        }
                    }
                    // With no match the adapter is not replaced, so the previous rows stay on
                    // screen.
                    if (search_modalarraylist.size() > 0) {
                        adapter=new surveylist(BeneficiaryListActivity.this,search_modalarraylist);
                        ricecard_rec_view.setLayoutManager(new LinearLayoutManager(BeneficiaryListActivity.this));
                        ricecard_rec_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
                else{
                    if (benflistarray.size() > 0) {
                        adapter=new surveylist(BeneficiaryListActivity.this,benflistarray);
                        ricecard_rec_view.setLayoutManager(new LinearLayoutManager(BeneficiaryListActivity.this));
                        ricecard_rec_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        checkGPSStatus();

    }
    /**
     * Pops an alert when neither GPS nor network location is enabled, and its Ok button opens the
     * system location settings. Because onResume runs again after the user returns from settings,
     * the check repeats until a provider is on.
     */
    private void checkGPSStatus() {
        // locationManager is a local that starts as null, so the system service is looked up again
        // on every call.
        LocationManager locationManager = null;
        boolean gps_enabled = false;
        boolean network_enabled = false;

        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

        // Any exception from a provider query is swallowed, so that provider counts as disabled
        // and can trigger the dialog.
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }
        if(!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("GPS not enabled");
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                    dialogInterface.dismiss();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        }
    }
    /**
     * Shows the progress dialog and posts {"Key", "SecCode"} to GetWEAPasterList_SecWise. On a
     * "true" status it rebuilds benflistarray from the "Data" array. The success, non-true,
     * JSON-error, Volley-error and offline paths each hide the progress dialog.
     */
    public void getBeneficiaryData(){
        utility.ShowProgressDialog(BeneficiaryListActivity.this);
        JSONObject jsonObject = new JSONObject();
        String url=ConfigUrl.GetWEAPasterList_SecWise;
        try {

            jsonObject.put("Key", ConfigUrl.Key);
            // With a null sec_code, org.json's put removes the key instead of storing null, so the
            // body then carries only "Key".
            jsonObject.put("SecCode", sec_code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("jsonObject","SecCode-->"+sec_code);
        Log.e("url","url-->"+url);
        if (Utility.isInternetConnection(BeneficiaryListActivity.this)) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", "response===> status " + response.optString("status"));
                    try {
                        utility.HideProgressDialog();
                        // The response text is parsed again. getString throws JSONException when
                        // "status" is missing, and the catch below handles it.
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String status=jsonObject.getString("status");
                        // getString turns a JSON boolean true into "true", so a boolean or a
                        // string of any case passes.
                        if(status.equalsIgnoreCase("true")){
                            // The list is cleared before refilling, so repeated calls don't
                            // duplicate rows.
                            benflistarray.clear();
                            searchlayout.setVisibility(View.VISIBLE);
                            // getString on an array value returns its JSON text, which is then
                            // parsed back into a JSONArray.
                            String Data= jsonObject.getString("Data");
                            JSONArray jsonArray = new JSONArray(Data);
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                                BeneficiarylistModal beneficiary=new BeneficiarylistModal();
                                // Each element needs "Uida" and "Member_Name". A missing key
                                // throws JSONException, which leaves benflistarray partly filled
                                // and the adapter unchanged.
                                beneficiary.setBeneficiaryAadhaarNo(jsonObject2.getString("Uida"));
                                beneficiary.setBeneficiaryName(jsonObject2.getString("Member_Name"));
                                benflistarray.add(beneficiary);
                            }
                            // When "Data" is empty, no adapter is set and the recycler keeps what
                            // it showed before.
                            if (benflistarray.size() > 0) {
                                adapter=new surveylist(BeneficiaryListActivity.this,benflistarray);
                                ricecard_rec_view.setLayoutManager(new LinearLayoutManager(BeneficiaryListActivity.this));
                                ricecard_rec_view.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            // For a non-true status the search box is hidden and the server's
                            // "Msg" text is shown in an alert.
                            searchlayout.setVisibility(View.GONE);
                            String Msg= jsonObject.getString("Msg");
                            Log.e("Msg","Msg---->>"+Msg);
                            utility.showErrorAlert(BeneficiaryListActivity.this, Msg);
                            utility.HideProgressDialog();
                            Log.e("progelse", "progelse===> prog");
                        }

                    } catch (JSONException jse) {
                        // The raw exception text is shown to the user as the alert message.
                        utility.showErrorAlert(BeneficiaryListActivity.this, jse.toString());
                        utility.HideProgressDialog();
                        Log.e("progcatch", "progcatch===> prog");
                        jse.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    utility.HideProgressDialog();

                    error.printStackTrace();
                    Log.e("error","error--->"+error.toString());
                    // The error type is judged by substring of toString, which for Volley errors
                    // contains the class name, e.g. "com.android.volley.TimeoutError". The checks
                    // run in order, and any other type falls to the generic message.
                    if(error.toString().contains("NoConnectionError")){
                        Toast.makeText(BeneficiaryListActivity.this, "Internet Not Available!", Toast.LENGTH_LONG).show();
                    }
                    else if(error.toString().contains("ServerError")){
                        Toast.makeText(BeneficiaryListActivity.this, "Bad Request !", Toast.LENGTH_LONG).show();
                    }else if(error.toString().contains("TimeoutError")){
                        Toast.makeText(BeneficiaryListActivity.this, "Webservice not responding!Time out", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(BeneficiaryListActivity.this, "Webservice not responding!", Toast.LENGTH_LONG).show();

                    }
                }
            });
            // 1,800,000 ms is the initial timeout. With Volley's default of one retry and backoff
            // multiplier 1, the retry's timeout grows by 1,800,000 × 1, giving 3,600,000 ms.
            int socketTimeout = 1800000;//30 minutes
            // A new request queue is created on every call, and each one starts its own worker
            // threads. They are stopped when the screen is destroyed.
            requestQueue = Volley.newRequestQueue(this);
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            requestQueue.add(jsonObjectRequest);
            Log.e("requestQueue", "requestQueue--> "+requestQueue);
        } else {
            // Offline, the dialog is hidden and only a log line is written; the list is left as it
            // was and no message is shown.
            utility.HideProgressDialog();
            Log.e("No Network", "No Network-->");
        }
    }
    @Override
    protected void onDestroy() {
        // requestQueue is null when no request was ever queued, for example when the device was
        // offline in onCreate.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Always goes to HomeActivity explicitly and finishes this screen, using a
        // slide-in-from-left transition.
        Intent backintent = new Intent(BeneficiaryListActivity.this, HomeActivity.class);
        startActivity(backintent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
        super.onBackPressed();
    }
    /**
     * Keeps a reference to the list it is given, not a copy, so clearing benflistarray also
     * empties an adapter built on it.
     */
    private class surveylist extends RecyclerView.Adapter<Myholder> {
        private ArrayList<BeneficiarylistModal> list;
        Context context;

        public surveylist(Context activity, ArrayList<BeneficiarylistModal> beneficiarylist) {
            context = activity;
            list = beneficiarylist;
        }
        @Override
        public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_recycle, parent, false);
            return new Myholder(itemView);
        }
        @Override
        public void onBindViewHolder(Myholder myholder, int position) {
            // beneficiary is final because the click listener below captures it for this row.
            final BeneficiarylistModal beneficiary = list.get(position);
            myholder.idtxt.setText(beneficiary.getBeneficiaryAadhaarNo());
            myholder.nametxt.setText(beneficiary.getBeneficiaryName());
            // Only the displayed id is masked; the unmasked value is still put into the intent on
            // tap.
            myholder.idtxt.setTransformationMethod(new Utility.CustomPasswordTransformationMethod());
            myholder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's id and name, the current sec_code and the marker
                    // "search"="list", then finishes this screen.
                    Intent inten = new Intent(BeneficiaryListActivity.this, BeneficiaryEkycDetailsActivity.class);
                    inten.putExtra("beneficiaryAadhaarNo", beneficiary.getBeneficiaryAadhaarNo());
                    inten.putExtra("beneficiaryName", beneficiary.getBeneficiaryName());
                    inten.putExtra("sec_code", sec_code);
                    inten.putExtra("search", "list");
                    startActivity(inten);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }
            });
        }
        @Override
        public int getItemCount() {
            return list.size();
        }
        @Override
        public long getItemId(int position) {
            // Row ids equal their positions, so an id does not follow a beneficiary when the list
            // changes.
            return position;
        }
        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so a holder is only reused
            // for the same position.
            return position;
        }
    }
    /**
     * Looks up the id and name text views and the CardView whose click opens the details screen.
     */
    private class Myholder extends RecyclerView.ViewHolder {
        TextView idtxt, nametxt;
        CardView layout;

        public Myholder(View itemView) {
            super(itemView);
            idtxt = itemView.findViewById(R.id.idtxt);
            nametxt = itemView.findViewById(R.id.nametxt);
            layout = itemView.findViewById(R.id.layout);

        }
    }
}
