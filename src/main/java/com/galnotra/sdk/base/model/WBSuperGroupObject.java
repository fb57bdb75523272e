/*
 * A Weibo super group to share to. The Weibo integration is absent from this build, so the facade
 * only passes it on.
 */
package com.galnotra.sdk.base.model;

import java.io.Serializable;

public class WBSuperGroupObject implements Serializable {
}
