package com.cyrira.honorariumtopastors.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SharedPreferenceManager {

    // The volunteer details are stored here by the login, which is not part of this program.
    public static final String PREF_NAME = "VolunteerDetails";

    SharedPreferences pref;

    public SharedPreferenceManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All four keys are always in the map. A key never stored maps to null rather than being
     * absent.
     */
    public HashMap<String, String> getvolunteerdetails() {
        HashMap<String, String> map = new HashMap<>();
        for (String key : new String[]{"DISTRICT_CODE", "mandal_code", "SECRETARIAT_CODE", "Mobile"}) {
            map.put(key, pref.getString(key, null));
        }
        return map;
    }
}
