/* How a purchase report (334) is read: one order paid now, a batch of reported orders, or orders being consumed. */
package com.galnotra.sdk;

public interface PayTypeConstants {
    int TYPE_SINGLE_ORDER = 1;
    int TYPE_REPORT = 2;
    int TYPE_CONSUME = 3;
}
