package com.galnotra.sdk.base.model;

import java.io.Serializable;

/** The game role the player is using, as the game reports it. */
public class RoleInfo implements Serializable {
    public String roleId;

    public String getRoleId() {
        return roleId;
    }

    @Override
    public String toString() {
        return "RoleInfo{roleId=" + roleId + "}";
    }
}
