/*
 * A write-only bean as declared: thirteen string fields filled through setters and readable only
 * through toString.
 */
package com.syverio.client.api.entity;

/**
 * The player's role as the game reports it to the SDK.
 */
public class RoleInfo {
    private String uid;
    private String roleId;
    private String roleName;
    private String serverId;
    private String zoneId;
    /**
     * Levels and balance are strings too, so a level of 10 is set as "10"; nothing parses or
     * checks them.
     */
    private String roleLevel;
    private String serverName;
    private String zoneName;
    private String roleVipLevel;
    private String balance;
    private String partyName;
    private String gender;
    private String roleType;

    /**
     * Setters store values unchecked; a field never set stays null.
     */
    public void setUid(String uid) { this.uid = uid; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setZoneName(String zoneName) { this.zoneName = zoneName; }
    public void setRoleVipLevel(String roleVipLevel) { this.roleVipLevel = roleVipLevel; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setGender(String gender) { this.gender = gender; }
    public void setRoleType(String roleType) { this.roleType = roleType; }

    @Override
    public String toString() {
        // Null fields print as the text null, and fields appear in declaration order, e.g.
        // roleId=null when it was never set.
        return "RoleInfo{uid=" + uid + ", roleId=" + roleId + ", roleName=" + roleName + ", serverId=" + serverId
                + ", zoneId=" + zoneId + ", roleLevel=" + roleLevel + ", serverName=" + serverName + ", zoneName="
                + zoneName + ", roleVipLevel=" + roleVipLevel + ", balance=" + balance + ", partyName=" + partyName
                + ", gender=" + gender + ", roleType=" + roleType + "}";
    }
}
