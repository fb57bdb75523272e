/*
 * The environment details that the game hands to showPersonalInfo.
 */
package com.galnotra.sdk.base.model;

import java.io.Serializable;

public class EnvInfo implements Serializable {
}
