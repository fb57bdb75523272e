package com.galnotra.sdk.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device's scores, one map per entry of the server's list. */
public class MobileScoreInfo implements Serializable {
    private final ArrayList<HashMap<String, String>> mobileScoreList = new ArrayList<>();

    public void addMobileScoreMap(Map<String, String> map) {
        mobileScoreList.add(new HashMap<>(map));
    }

    public List<HashMap<String, String>> getMobileScoreList() {
        return mobileScoreList;
    }
}
