package com.cyrira.honorariumtopastors.Utility;

public class ConfigUrl {

    // The web service; on this machine the stand-in stubs/BeneficiaryService.java listens here.
    public static final String BASE_URL = "http://localhost:8090/";

    public static final String Key = "HonorariumToPastors";

    /**
     * BASE_URL already ends in a slash, so none is added here.
     */
    public static final String GetWEAPasterList_SecWise = BASE_URL + "GetWEAPasterList_SecWise";
}
