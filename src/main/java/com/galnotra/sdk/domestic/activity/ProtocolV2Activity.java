package com.galnotra.sdk.domestic.activity;

/** The terms screen of a domestic release; it works as the abroad one does. */
public class ProtocolV2Activity extends com.galnotra.sdk.abroad.activity.ProtocolV2Activity {
}
