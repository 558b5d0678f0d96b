package com.obdetix.sdk;

/**
 * Process-wide holder of the signed-in account fields and the game's event listener; the fields
 * are not synchronized.
 */
public class GameAccount {

	private String uid;
	private String token;	
	private static GameAccount account = null;
	private EventListener eventListener = null;	
	private String passportId;
	
	private GameAccount(){}
	
	public static synchronized GameAccount getInstance(){
		if(null == account){
			account = new GameAccount();
		}
		return account;
	}
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPassportId() {
		return passportId;
	}

	public void setPassportId(String passportId) {
		this.passportId = passportId;
	}

	/**
	 * Only one listener is kept; binding a new one replaces the previous.
	 */
	public final void bindEventListener(EventListener el) {
		    this.eventListener = el;
    }
    public final EventListener getEventListener() {
		return eventListener;
	}
    /**
     * Callbacks the game implements to learn SDK results; all are abstract except the cancel-login
     * hook, which defaults to doing nothing.
     */
    public static abstract class EventListener {

    	/**
    	 * 手游通行证登录成功
    	 * @param uid 用户编号
    	 */
        public abstract void onLoginToPassportSuccess(String uid);
    	/**
    	 * 手游通行证登录失败
    	 * @param errorCode 错误码
    	 * @param message 失败信息描述
    	 */
        public abstract void onLoginToPassportFail(String errorCode, String message);
        /**
         * 自动登录成功
         */
        public abstract void onAutoLoginSuccess();
        /**
         * 自动登录失败
         */
        public abstract void onAutoLoginFail();
        /**
         * 手游通行证注册成功
         * @param uid 用户通行证编号
         */
        public abstract void onRegistToPassportSuccess(String uid);
        /**
         * 手游通行证注册失败
         * @param errorCode 错误码
         * @param message 失败信息
         */
        public abstract void onRegistToPassportFail(String errorCode, String message);
        /**
         * 取消登录（密码输入，登录，第三方授权取消）
         */
        public  void onLoginToPassportCancel() {};
        /**
         * 支付成功
         * @param retCode 错误码
         * @param cpProductId 商品编号
         * @param orderId 订单编号
         * @param userName 用户姓名
         */
        public abstract void onPaySuccess(int retCode, String cpProductId, String orderId, String userName);
        /**
         * 支付失败
         * @param retCode 支付错误码
         * @param cpProductId 商品编号
         * @param orderId 订单编号
         * @param userName 用户姓名
         */
        public abstract void onPayFail(int retCode, String cpProductId, String orderId, String userName);
        /**
         * 分享成功
         * @param shareToken 分享品牌
         */
        public abstract void onShareSuccess(String shareToken);
        /**
         * 分享失败
         * @param shareToken 分享品牌
         * @param errorMessage 失败错误信息
         */
        public abstract void onShareFail(String shareToken, String errorMessage);
        /**
         * 快速登录成功
         * @param uid 用户编号
         */
        public abstract void onQuickLoginSuccess(String uid);
        /**
         * 快速登录失败
         * @param error_code 错误码
         */
        public abstract void onQuickLoginFail(String error_code);
        /**
         * 商通登录用户修改信息成功
         */
        public abstract void onModifyPassportInformationSuccess();
        /**
         * 登出手游通行证
         */
        public abstract void onLogoutSuccess();
        /**
         * 关闭sdk网页
         */
        public abstract void onCloseWindow(int view_code);
    }

}
