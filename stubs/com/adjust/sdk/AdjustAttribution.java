// Stand-in for Adjust's attribution (see Adjust).
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;
}
