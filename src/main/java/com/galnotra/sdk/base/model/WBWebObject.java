/*
 * A web page to share on Weibo. The Weibo integration is absent from this build, so the facade
 * only passes it on.
 */
package com.galnotra.sdk.base.model;

import java.io.Serializable;

public class WBWebObject implements Serializable {
}
