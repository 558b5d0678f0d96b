/*
 * A write-only bean as declared: twenty fields filled one by one through setters, with toString
 * the only way to read them back. Unset strings stay null and unset ints stay 0.
 */
package com.syverio.client.api.entity;

/**
 * One purchase as the game describes it to the SDK.
 */
public class PayInfo {
    private String uid;
    private String productId;
    private String productName;
    private String productDesc;
    private String productUnit;
    /**
     * Amounts are plain ints with no unit stated here.
     */
    private int productUnitPrice;
    private int productQuantity;
    /**
     * Nothing here derives totalAmount from unit price times quantity: a price of 6 and a quantity
     * of 2 need totalAmount set to 12 explicitly, and payAmount is set on its own.
     */
    private int totalAmount;
    private int payAmount;
    private String currencyName;
    private String roleId;
    private String roleName;
    /**
     * Role and VIP levels are strings, so a level of 10 is set as "10"; nothing parses them.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String serverId;
    private String zoneId;
    private String partyName;
    /**
     * The balance is a string, unlike the int amounts above.
     */
    private String virtualCurrencyBalance;
    private String customInfo;
    private String gameTradeNo;

    /**
     * Setters store values unchecked, so null, empty or negative values are kept as given.
     */
    public void setUid(String uid) { this.uid = uid; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public void setProductUnit(String productUnit) { this.productUnit = productUnit; }
    public void setProductUnitPrice(int productUnitPrice) { this.productUnitPrice = productUnitPrice; }
    public void setProductQuantity(int productQuantity) { this.productQuantity = productQuantity; }
    public void setTotalAmount(int totalAmount) { this.totalAmount = totalAmount; }
    public void setPayAmount(int payAmount) { this.payAmount = payAmount; }
    public void setCurrencyName(String currencyName) { this.currencyName = currencyName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleVipLevel(String roleVipLevel) { this.roleVipLevel = roleVipLevel; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setVirtualCurrencyBalance(String virtualCurrencyBalance) { this.virtualCurrencyBalance = virtualCurrencyBalance; }
    public void setCustomInfo(String customInfo) { this.customInfo = customInfo; }
    public void setGameTradeNo(String gameTradeNo) { this.gameTradeNo = gameTradeNo; }

    @Override
    public String toString() {
        // Concatenation prints null fields as the text null, e.g. an unset roleName gives
        // roleName=null; all twenty fields appear in declaration order, customInfo included.
        return "PayInfo{uid=" + uid + ", productId=" + productId + ", productName=" + productName
                + ", productDesc=" + productDesc + ", productUnit=" + productUnit + ", productUnitPrice="
                + productUnitPrice + ", productQuantity=" + productQuantity + ", totalAmount=" + totalAmount
                + ", payAmount=" + payAmount + ", currencyName=" + currencyName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", roleVipLevel=" + roleVipLevel
                + ", serverId=" + serverId + ", zoneId=" + zoneId + ", partyName=" + partyName
                + ", virtualCurrencyBalance=" + virtualCurrencyBalance + ", customInfo=" + customInfo
                + ", gameTradeNo=" + gameTradeNo + "}";
    }
}
