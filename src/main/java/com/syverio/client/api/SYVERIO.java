/*
 * Acts as a single lazily created instance that forwards a host app's lifecycle, account, payment,
 * role, analytics, share and feedback calls to components it looks up from SDKFactory: a channel
 * (XGChannel), a data monitor (XGDataMonitor), a share component (XGShare) and a feedback
 * component (XGFeedback). Components are fetched again on each call, and a null lookup simply
 * skips that step. Most delegate calls sit in try blocks that log and swallow exceptions, so one
 * failing component does not abort the host's call. Activity lifecycle, login, logout, pay and
 * exit first broadcast an XGEvent on XGEventBus so plugins can observe them.
 * onApplicationAttachBaseContext is the only method that calls SDKFactory.load, and
 * onApplicationCreate registers the shared user callback wrapper with the channel.
 */
package com.syverio.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.inner.XGDataMonitor;
import com.syverio.client.inner.XGFeedback;
import com.syverio.client.inner.XGShare;
import com.syverio.client.inner.XGWatchDog;
import com.syverio.client.inner.callback.ExitCallBackWrapper;
import com.syverio.client.inner.callback.PayCallBackWrapper;
import com.syverio.client.inner.callback.UserCallBackWrapper;
import com.syverio.client.inner.event.XGEvent;
import com.syverio.client.inner.event.XGEventBus;
import com.syverio.client.inner.event.XGEventType;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 对外统一呈现的接口
 */
public class SYVERIO implements IXGSDK {

    /**
     * Every catch block in this class logs with this message, so swallowed failures show up under
     * one search string together with their stack trace.
     */
    private static final String CATCH_UNEXPECT_EXCEPTION = "catch unexpect exception";

    /**
     * The field is volatile because getInstance uses double-checked locking; without it, a thread
     * passing the unsynchronized null check could see a reference to an instance that is not fully
     * constructed.
     */
    private static volatile SYVERIO sInstance = null;
    /**
     * Only this wrapper object is ever handed to the channel, in onApplicationCreate.
     * setUserCallBack passes the game's callback into the wrapper and does not touch the channel,
     * so the game can set its callback before or after the application is created without
     * registering it again.
     */
    private UserCallBackWrapper userCallbackWrapper = new UserCallBackWrapper();

    /**
     * The first null check skips locking once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each building an instance, so every caller
     * gets the same object and the same userCallbackWrapper.
     */
    public static SYVERIO getInstance() {
        if (sInstance == null) {
            synchronized (SYVERIO.class) {
                if (sInstance == null) {
                    sInstance = new SYVERIO();
                }
            }
        }
        return sInstance;
    }

    /**
     * Fetched from SDKFactory each time rather than cached, so xgFeedBack always sees the
     * factory's current value and skips the step when it is null.
     */
    private XGFeedback getFeedback() {
        return SDKFactory.getXGFeedback();
    }

    /**
     * This sends a broadcast with action "com.syverio.action" whose "xgpayload" extra holds the
     * given payload. Any extras are merged into the same intent afterwards, so an extra with the
     * key "xgpayload" replaces the payload.
     */
    private void xgBroadcastInThisApp(Context context, Serializable defalutXGPayload, Bundle extras, boolean onlyInThisApp) {
        // A new intent on each call, so extras from one broadcast never leak into the next.
        Intent intent = new Intent();
        // 自定义的广播需要传值可以通过intent.putExtra(key, value)的方式传入
        // key是自定义的key,value需是序列化后的对象
        intent.putExtra("xgpayload", defalutXGPayload);
        if (null != extras) {
            intent.putExtras(extras);
        }
        // Setting the package limits delivery to receivers inside the calling app; with
        // onlyInThisApp false, any installed app registered for the action can receive the payload
        // and extras.
        if (onlyInThisApp) {
            intent.setPackage(context.getPackageName());
        }
        // Receivers filter on this action string, so changing it silently cuts off every listener
        // that registered for the current one.
        intent.setAction("com.syverio.action");
        // 发广播
        context.sendBroadcast(intent);
    }
    
    /**
     * The ON_CREATE event goes out before any delegate runs. Unlike the other lifecycle methods,
     * the data monitor runs before the channel here, and each sits in its own try block, so a
     * monitor exception still lets the channel's onCreate run. shareInit runs last, after the
     * channel has started.
     */
    @Override
    public void onCreate(final Activity activity) {
        //插件集成: 发送Activity 的onCreate 生命周期事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            // Lifecycle events carry no payload; listeners get the activity through context().
            public Object eventPayload() {
                return null;
            }

            public String eventKey() {
                return XGEventType.ON_CREATE.getEventType();
            }

            public Context context() {
                return activity;
            }
        });
        XGLog.d(MessageFormat.format("begin to onCreate. activity={0}", activity));
        
        // This is a separate try from the channel block below, so a monitor failure is logged and
        // the channel still receives onCreate.
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if (null != dataMonitor) {
                dataMonitor.onCreate(activity);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }

        try {
            XGLog.i("***********syverio version is 2.1.0");
            XGChannel channel = getChannel();
            // A missing channel is logged as an error here, but onCreate still continues to
            // shareInit.
            if (null != channel) {
                channel.onCreate(activity);
            } else {
                XGLog.e("未发现任何渠道实现,请检查AndroidManifest.xml文件中Application是否已经参考西瓜文档进行配置");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }

        XGLog.d(MessageFormat.format("end to onCreate. activity={0}", activity));
        
        // This call is outside the try blocks above, but shareInit catches its own exceptions.
        shareInit(activity);
        
    }

    /**
     * The ON_DESTORY event is broadcast before the delegates. The channel and monitor share one
     * try block, so an exception from channel.onDestroy skips the monitor's onDestroy.
     */
    @Override
    public void onDestroy(final Activity activity) {
        XGLog.d(MessageFormat.format("begin to onDestroy. activity={0}", activity));
        
        //插件集成: 发送Activity 的onDestory 生命周期事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            public Object eventPayload() {
                return null;
            }

            public String eventKey() {
                return XGEventType.ON_DESTORY.getEventType();
            }

            public Context context() {
                return activity;
            }
        });
        
        // The channel runs first; any exception it throws jumps to the catch, and the monitor is
        // not notified for this call.
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onDestroy(activity);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if (null != dataMonitor) {
                dataMonitor.onDestroy(activity);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onDestroy. activity={0}", activity));
    }

    /**
     * Broadcasts ON_RESUME first, then resumes the channel and the monitor in that order inside
     * one try block; a channel exception leaves the monitor without onResume.
     */
    @Override
    public void onResume(final Activity activity) {
        //插件集成: 发送Activity 的onResume 生命周期事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            public Object eventPayload() {
                return null;
            }
            
            public String eventKey() {
                return XGEventType.ON_RESUME.getEventType();
            }

            public Context context() {
                return activity;
            }
        });
        
        XGLog.d(MessageFormat.format("begin to onResume. activity={0}", activity));
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onResume(activity);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if (null != dataMonitor) {
                dataMonitor.onResume(activity);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onResume. activity={0}", activity));
    }

    /**
     * Broadcasts ON_PAUSE, then pauses the channel before the monitor. They share one try, so a
     * failure in the channel skips the monitor.
     */
    @Override
    public void onPause(final Activity activity) {
        XGLog.d(MessageFormat.format("begin to onPause. activity={0}", activity));
        
        //插件集成: 发送Activity 的onPause 生命周期事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            
            public String eventKey() {
                return XGEventType.ON_PAUSE.getEventType();
            }
            
            public Context context() {
                return activity;
            }
            
            public Object eventPayload() {
                return null;
            }
        });
        
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onPause(activity);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if (null != dataMonitor) {
                dataMonitor.onPause(activity);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onPause. activity={0}", activity));
    }

    /**
     * Besides forwarding onStart to the channel and then the monitor, records screen size, package
     * name and app version in XGInfo. These steps sit in the same try block, so an exception from
     * the channel or monitor also leaves XGInfo without fresh values for this start.
     */
    @Override
    public void onStart(final Activity activity) {
        XGLog.d(MessageFormat.format("begin to onStart. activity={0}", activity));
        
        //插件集成: 发送Activity 的onStart 生命周期事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            public Object eventPayload() {
                return null;
            }
            
            public String eventKey() {
                return XGEventType.ON_START.getEventType();
            }
            
            public Context context() {
                return activity;
            }
        });
        
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onStart(activity);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if (null != dataMonitor) {
                dataMonitor.onStart(activity);
            }
            
            //获取手机分辨率
            DisplayMetrics outMetrics = new DisplayMetrics();
            // The default display's metrics reflect the current orientation, so the same device
            // can report width and height in either order depending on how it is held.
            activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // Stored as width, an asterisk, then height: for example 1080 and 1920 give
            // "1080*1920", and a landscape start on that device would give "1920*1080".
            XGInfo.setScreenSize(outMetrics.widthPixels + "*" + outMetrics.heightPixels);
            XGInfo.setPackageName(activity.getPackageName());
            // getPackageInfo can throw the checked NameNotFoundException; the catch for Exception
            // below covers it, and in that case the two version values below are not set.
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            XGInfo.setAppVersion(pinfo.versionName);
            // versionCode is an int and is stored as text, so 42 becomes "42".
            XGInfo.setAppVersionCode(String.valueOf(pinfo.versionCode));
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onStart. activity={0}", activity));
    }

    /**
     * Broadcasts ON_RESTART, then forwards to the channel and the monitor in that order under one
     * try block.
     */
    @Override
    public void onRestart(final Activity activity) {
        XGLog.d(MessageFormat.format("begin to onRestart. activity={0}", activity));
        //插件集成: 发送Activity 的onRestart 生命周期事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            public Object eventPayload() {
                return null;
            }
            
            public String eventKey() {
                return XGEventType.ON_RESTART.getEventType();
            }
            
            public Context context() {
                return activity;
            }
        });
        
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onRestart(activity);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if (null != dataMonitor) {
                dataMonitor.onRestart(activity);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onRestart. activity={0}", activity));
    }

    /**
     * Broadcasts ON_STOP, then stops the channel and the monitor in that order; a channel
     * exception means the monitor is not told.
     */
    @Override
    public void onStop(final Activity activity) {
        XGLog.d(MessageFormat.format("begin to onStop. activity={0}", activity));

        //插件集成: 发送Activity 的onStop 生命周期事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            
            public String eventKey() {
                return XGEventType.ON_STOP.getEventType();
            }
            
            public Context context() {
                return activity;
            }
            
            public Object eventPayload() {
                return null;
            }
        });
        
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onStop(activity);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if (null != dataMonitor) {
                dataMonitor.onStop(activity);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onStop. activity={0}", activity));
    }

    /**
     * Unlike the other lifecycle events, ON_NEW_INTENT carries the new intent as its payload, so
     * plugins can read it from eventPayload(). The channel and monitor then get the activity and
     * intent, channel first.
     */
    @Override
    public void onNewIntent(final Activity activity, final Intent intent) {
        XGLog.d(MessageFormat.format("begin to onNewIntent. activity={0},intent={1}", activity, intent));
        
        //插件集成: 发送Activity 的onNewIntent 生命周期事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            public Object eventPayload() {
                return intent;
            }
            
            public String eventKey() {
                return XGEventType.ON_NEW_INTENT.getEventType();
            }
            
            public Context context() {
                return activity;
            }
            
        });
        
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onNewIntent(activity, intent);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if (null != dataMonitor) {
                dataMonitor.onNewIntent(activity, intent);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onNewIntent. activity={0},intent={1}", activity, intent));
    }

    /**
     * The ON_ACTIVITY_RESULT event carries a null payload, so plugins see only the activity;
     * request code, result code and data go only to the channel and then the monitor.
     */
    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        XGLog.d(MessageFormat.format("begin to onNewIntent. activity={0},requestCode={1},resultCode={2},data={3}",
                activity, requestCode, resultCode, data));
        
        //插件集成: 发送Activity 的onActivityResult 生命周期事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            
            public String eventKey() {
                return XGEventType.ON_ACTIVITY_RESULT.getEventType();
            }
            
            public Context context() {
                return activity;
            }
            
            public Object eventPayload() {
                return null;
            }
        });
        
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onActivityResult(activity, requestCode, resultCode, data);
            }
            XGDataMonitor dataMonitor = getDataMonitor();
            if (null != dataMonitor) {
                dataMonitor.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onNewIntent. activity={0},requestCode={1},resultCode={2},data={3}",
                activity, requestCode, resultCode, data));
    }

    /**
     * Only updates the callback held by userCallbackWrapper. The channel gets that wrapper in
     * onApplicationCreate, so this call does not need to reach the channel again.
     */
    @Override
    public void setUserCallBack(UserCallBack userCallBack) {
        XGLog.d(MessageFormat.format("begin to setUserCallBack. userCallBack={0}", userCallBack));
        try {
            userCallbackWrapper.setUserCallBack(userCallBack);
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to setUserCallBack. userCallBack={0}", userCallBack));
    }

    /**
     * The order is: LOGIN_BEGIN event with customParams, then the monitor's login, then the
     * channel's login, then the LOGIN_END event. The monitor and channel have separate try blocks,
     * so a monitor failure does not block the channel login. LOGIN_END follows the return of
     * channel.login and is broadcast even when no channel exists or the call threw.
     */
    @Override
    public void login(final Activity activity, final String customParams) {
        XGLog.d(MessageFormat.format("begin to login. activity={0}, customParams={1}", activity, customParams));
        
        //插件集成: 发送登录接口前的事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            public Object eventPayload() {
                return customParams;
            }
            
            public String eventKey() {
                return XGEventType.LOGIN_BEGIN.getEventType();
            }
            
            public Context context() {
                return activity;
            }
        });
        
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if (null != dataMonitor) {
                dataMonitor.login(activity, customParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.login(activity, customParams);
            } else {
                // Logged at info level when SDKFactory yields no channel; in that case nothing in
                // this method performs a login.
                XGLog.i(
                        "can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }

        //插件集成: 发送登录接口后的事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            public Object eventPayload() {
                return customParams;
            }
            
            public String eventKey() {
                return XGEventType.LOGIN_END.getEventType();
            }
            
            public Context context() {
                return activity;
            }
        });
        
        XGLog.d(MessageFormat.format("end to login. activity={0}, customParams={1}", activity, customParams));
    }

    /**
     * Broadcasts LOGOUT_BEGIN with customParams, then forwards only to the channel; the data
     * monitor is not told, and no matching end event exists here.
     */
    @Override
    public void logout(final Activity activity, final String customParams) {
        XGLog.d(MessageFormat.format("begin to logout. activity={0}, customParams={1}", activity, customParams));
        
        //插件集成: 发送登出接口前的事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            public Object eventPayload() {
                return customParams;
            }
            
            public String eventKey() {
                return XGEventType.LOGOUT_BEGIN.getEventType();
            }
            
            public Context context() {
                return activity;
            }
        });
        
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.logout(activity, customParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to logout. activity={0}, customParams={1}", activity, customParams));
    }

    /**
     * Broadcasts PAY_BEGIN with payInfo, then records the payment with the monitor (null third
     * argument) before the channel starts the payment. This method never calls payCallBack itself:
     * without a channel, or if the channel throws, the game's callback is not invoked from here.
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final PayCallBack payCallBack) {
        XGLog.d(MessageFormat.format("begin to pay. activity={0}, payInfo={1}, payCallBack={2}", activity, payInfo, payCallBack));
        
        //插件集成: 发送商品支付接口前的事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            public Object eventPayload() {
                return payInfo;
            }
            
            public String eventKey() {
                return XGEventType.PAY_BEGIN.getEventType();
            }
            
            public Context context() {
                return activity;
            }
        });
        
        try {
            XGDataMonitor dataMonitor = getDataMonitor();
            if (null != dataMonitor) {
                dataMonitor.onPay(activity, payInfo, null);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                // The wrapper receives the game's callback and the data monitor as it stands now,
                // which may be null; the channel only ever sees the wrapper, not payCallBack.
                PayCallBackWrapper wrapper = new PayCallBackWrapper(payCallBack, getDataMonitor());
                channel.pay(activity, payInfo, wrapper);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        
        XGLog.d(MessageFormat.format("end to pay. activity={0}, payInfo={1}, payCallBack={2}", activity, payInfo, payCallBack));
    }

    /**
     * Broadcasts EXIT_BEGIN with customParams, then gives the channel a wrapper around
     * exitCallBack and the current data monitor. If no channel is loaded or it throws,
     * exitCallBack is never invoked by this method.
     */
    @Override
    public void exit(final Activity activity, final ExitCallBack exitCallBack, final String customParams) {
        XGLog.d(MessageFormat.format("begin to exit. activity={0}, exitCallBack={1}, customParams={2}", activity, exitCallBack, customParams));
        
        //插件集成: 发送退出游戏接口前的事件广播, 供第三方插件监听。
        XGEventBus.instance().broadcast(new XGEvent() {
            public Object eventPayload() {
                return customParams;
            }
            
            public String eventKey() {
                return XGEventType.EXIT_BEGIN.getEventType();
            }
            
            public Context context() {
                return activity;
            }
        });
        
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                ExitCallBackWrapper wrapper = new ExitCallBackWrapper(exitCallBack, getDataMonitor());
                channel.exit(activity, wrapper, customParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to exit. activity={0}, exitCallBack={1}, customParams={2}", activity, exitCallBack,
                customParams));
    }

    /**
     * Returns an empty string when no channel is loaded. This is not inside a try block, so an
     * exception from the channel's getChannelId reaches the caller instead of being logged.
     */
    @Override
    public String getChannelId() {
        XGLog.d("begin to getChannelId.");
        String channelId = "";
        if (null == getChannel()) {
            channelId = "";
        } else {
            channelId = getChannel().getChannelId();
        }
        XGLog.d(MessageFormat.format("end to getChannelId. channelId={0}", channelId));
        return channelId;
    }

    /**
     * Role creation goes only to the channel; the data monitor is not notified of it.
     */
    @Override
    public void onCreateRole(RoleInfo roleInfo) {
        XGLog.d(MessageFormat.format("begin to onCreateRole. roleInfo={0}", roleInfo));
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onCreateRole(roleInfo);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onCreateRole. roleInfo={0}", roleInfo));
    }

    /**
     * The channel is told first, then the monitor with an empty string as its second argument;
     * both are in one try, so a channel failure skips the monitor.
     */
    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        XGLog.d(MessageFormat.format("begin to onEnterGame. roleInfo={0}", roleInfo));
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onEnterGame(roleInfo);
            }

            XGDataMonitor monitor = getDataMonitor();
            if (null != monitor) {
                monitor.onEnterGame(roleInfo, "");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onEnterGame. roleInfo={0}", roleInfo));
    }

    /**
     * Forwarded to the channel's onRoleLevelup and then the monitor's onRoleLevelUp with an empty
     * second argument, under one shared try block.
     */
    @Override
    public void onRoleLevelup(RoleInfo roleInfo) {
        XGLog.d(MessageFormat.format("begin to onRoleLevelup. roleInfo={0}", roleInfo));
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onRoleLevelup(roleInfo);
            }
            XGDataMonitor monitor = getDataMonitor();
            if (null != monitor) {
                monitor.onRoleLevelUp(roleInfo, "");
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onRoleLevelup. roleInfo={0}", roleInfo));
    }

    /**
     * Channel only; this is a no-op apart from logging when no channel is loaded.
     */
    @Override
    public void openUserCenter(Activity activity, String customParams) {
        XGLog.d(MessageFormat.format("begin to openUserCenter. activity={0}, customParams={1}", activity, customParams));
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.openUserCenter(activity, customParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to openUserCenter. activity={0}, customParams={1}", activity, customParams));
    }

    /**
     * Channel only. Any account-change result is not returned here.
     */
    @Override
    public void switchAccount(Activity activity, String customParams) {
        XGLog.d(MessageFormat.format("begin to switchAccount. activity={0}, customParams={1}", activity, customParams));
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.switchAccount(activity, customParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to switchAccount. activity={0}, customParams={1}", activity, customParams));
    }

    /**
     * Defaults to false, so a missing channel or an exception from isMethodSupported both report
     * the method as unsupported.
     */
    @Override
    public boolean isMethodSupport(String methodName) {
        XGLog.d(MessageFormat.format("begin to isMethodSupport. methodName={0}", methodName));
        boolean returnValue = false;
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                returnValue = channel.isMethodSupported(methodName);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to isMethodSupport. methodName={0}, returnValue={1}", methodName,
                returnValue));
        return returnValue;
    }

    /**
     * Mission events go only to the data monitor; the channel is never told. Without a monitor
     * this only logs.
     */
    @Override
    public void onMissionBegin(RoleInfo roleInfo, String missionId, String missionName, String customParams) {
        XGLog.d(MessageFormat.format(
                "begin to onMissionBegin. roleInfo={0}, missionId={1}, missionName={2}, customParams={3}", roleInfo,
                missionId, missionName, customParams));
        try {
            XGDataMonitor monitor = getDataMonitor();
            if (null != monitor) {
                monitor.onMissionBegin(roleInfo, missionName, missionId, customParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onMissionBegin. roleInfo={0}, missionId={1}, missionName={2}, customParams={3}",
                roleInfo, missionId, missionName, customParams));
    }

    /**
     * Forwarded to the monitor alone, with the same argument arrangement as onMissionBegin.
     */
    @Override
    public void onMissionSuccess(RoleInfo roleInfo, String missionId, String missionName, String customParams) {
        XGLog.d(MessageFormat.format(
                "begin to onMissionSuccess. roleInfo={0}, missionId={1}, missionName={2}, customParams={3}", roleInfo,
                missionId, missionName, customParams));
        try {
            XGDataMonitor monitor = getDataMonitor();
            if (null != monitor) {
                monitor.onMissionSuccess(roleInfo, missionName, missionId, customParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onMissionSuccess. roleInfo={0}, missionId={1}, missionName={2}, customParams={3}",
                roleInfo, missionId, missionName, customParams));
    }

    /**
     * Forwarded to the monitor alone, like the other two mission events.
     */
    @Override
    public void onMissionFail(RoleInfo roleInfo, String missionId, String missionName, String customParams) {
        XGLog.d(MessageFormat
                .format("begin to onMissionFail. roleInfo={0}, missionId={1}, missionName={2}, customParams={3}",
                        roleInfo, missionId, missionName, customParams));
        try {
            XGDataMonitor monitor = getDataMonitor();
            if (null != monitor) {
                monitor.onMissionFail(roleInfo, missionName, missionId, customParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onMissionFail. roleInfo={0}, missionId={1}, missionName={2}, customParams={3}",
                roleInfo, missionId, missionName, customParams));
    }

    /**
     * Only the data monitor receives currency purchases; amount is passed through as given, with
     * no check on sign or range.
     */
    @Override
    public void onVirtualCurrencyPurchase(RoleInfo roleInfo, int amount, String customParams) {
        XGLog.d(MessageFormat.format("begin to onVirtualCurrencyPurchase. roleInfo={0}, amount={1}, customParams={2}",
                roleInfo, amount, customParams));
        try {
            XGDataMonitor monitor = getDataMonitor();
            if (null != monitor) {
                monitor.onVirtalCurrencyPurchase(roleInfo, amount, customParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onVirtualCurrencyPurchase. roleInfo={0}, amount={1}, customParams={2}",
                roleInfo, amount, customParams));

    }

    /**
     * Forwarded to the monitor unchanged, including the reason text and amount.
     */
    @Override
    public void onVirtualCurrencyReward(RoleInfo roleInfo, String reason, int amount, String customParams) {
        XGLog.d(MessageFormat.format(
                "begin to onVirtualCurrencyReward. roleInfo={0}, reason={1}, amount={2}, customParams={3}", roleInfo,
                reason, amount, customParams));
        try {
            XGDataMonitor monitor = getDataMonitor();
            if (null != monitor) {
                monitor.onVirtualCurrencyReward(roleInfo, reason, amount, customParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format(
                "end to onVirtualCurrencyReward. roleInfo={0}, reason={1}, amount={2}, customParams={3}", roleInfo,
                reason, amount, customParams));

    }

    /**
     * Only the monitor is told about consumption; itemName and amount pass through unchecked.
     */
    @Override
    public void onVirtualCurrencyConsume(RoleInfo roleInfo, String itemName, int amount, String customParams) {
        XGLog.d(MessageFormat.format(
                "begin to onVirtualCurrencyConsume. roleInfo={0}, itemName={1}, amount={2}, customParams={3}", roleInfo,
                itemName, amount, customParams));
        try {
            XGDataMonitor monitor = getDataMonitor();
            if (null != monitor) {
                monitor.onVirtalCurrencyConsume(roleInfo, itemName, amount, customParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format(
                "end to onVirtualCurrencyConsume. roleInfo={0}, itemName={1}, amount={2}, customParams={3}", roleInfo,
                itemName, amount, customParams));
    }

    /**
     * A custom analytics event goes only to the monitor, with its JSON body passed by reference as
     * given.
     */
    @Override
    public void onEvent(RoleInfo roleInfo, String eventId, String eventDesc, int eventVal, JSONObject eventBody) {
        XGLog.d(MessageFormat.format(
                "begin to onEvent. roleInfo={0}, eventId={1}, eventCatalog={2}, eventVal={3}, eventBody={4}", roleInfo,
                eventId, eventDesc, eventVal, eventBody));
        try {
            XGDataMonitor monitor = getDataMonitor();
            if (null != monitor) {
                monitor.onEvent(roleInfo, eventId, eventDesc, eventVal, eventBody);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format(
                "end to onEvent. roleInfo={0}, eventId={1}, eventCatalog={2}, eventVal={3}, eventBody={4}", roleInfo,
                eventId, eventDesc, eventVal, eventBody));
    }

    /**
     * The host is forwarded to the monitor; without a monitor this call has no effect beyond
     * logging.
     */
    @Override
    public void setPingServer(String host) {
        XGLog.d(MessageFormat.format("begin to setPingServer. host={0}", host));
        try {
            XGDataMonitor monitor = getDataMonitor();
            if (null != monitor) {
                monitor.setPingServer(host);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to setPingServer. host={0}", host));
    }

    /**
     * XGWatchDog onStart and onEnd bracket the whole method, including both try blocks. The
     * monitor is created first; then the channel is given userCallbackWrapper before its own
     * onApplicationCreate, so the wrapper is registered before the channel runs its application
     * setup.
     */
    @Override
    public void onApplicationCreate(Context context) {
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_ApplicationCreate);
        XGLog.d(MessageFormat.format("begin to onApplicationCreate. context={0}", context));
        try {
            XGDataMonitor monitor = getDataMonitor();
            if (null != monitor) {
                monitor.onApplicationCreate(context);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }

        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                // This is the only place the wrapper reaches the channel; if no channel exists at
                // application creation, later setUserCallBack calls fill the wrapper but nothing
                // will call it.
                channel.setUserCallBack(userCallbackWrapper);
                channel.onApplicationCreate(context);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        
        XGLog.d(MessageFormat.format("end to onApplicationCreate. context={0}", context));
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_ApplicationCreate);
    }

    /**
     * Bracketed by XGWatchDog like onApplicationCreate. The INIT broadcast limited to this app is
     * sent before SDKFactory.load, so its receivers run without waiting on component loading. That
     * broadcast is outside the try block, so an exception from it reaches the caller.
     */
    @Override
    public void onApplicationAttachBaseContext(Context base) {
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_ApplicationAttachBaseContext);
        xgBroadcastInThisApp(base, XGEventType.INIT, null, true);

        XGLog.d(MessageFormat.format("begin to onApplicationAttachBaseContext. context={0}", base));
        try {
            // This is the only SDKFactory.load call in this class, and every other method here
            // looks up its components through SDKFactory; the message logged when no channel is
            // found points the host app at these application lifecycle calls.
            SDKFactory.load(base);
            // The channel lookup runs twice here, and the channel is attached before the monitor;
            // both share the try above, so a channel exception leaves the monitor unattached.
            if (null != getChannel()) {
                getChannel().onApplicationAttachBaseContext(base);
            }
            XGDataMonitor monitor = getDataMonitor();
            if (null != monitor) {
                monitor.onApplicationAttachBaseContext(base);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onApplicationAttachBaseContext. context={0}", base));
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_ApplicationAttachBaseContext);
    }

    /**
     * Only the channel is told about termination; the data monitor is not. The XGWatchDog bracket
     * matches the other application callbacks.
     */
    @Override
    public void onApplicationTerminate(Context context) {
        XGWatchDog.onStart(XGWatchDog.XGAPI.XG_ApplicationTerminate);
        XGLog.d(MessageFormat.format("begin to onApplicationTerminate. context={0}", context));
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onApplicationTerminate(context);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onApplicationTerminate. context={0}", context));
        XGWatchDog.onEnd(XGWatchDog.XGAPI.XG_ApplicationTerminate);
    }
    
    /**
     * Looked up on every call with no caching, so each method sees whatever SDKFactory currently
     * returns, including null.
     */
    private XGChannel getChannel() {
        return SDKFactory.getSDK();
    }
    
    /**
     * Also looked up anew each time. pay and exit pass its current value into their callback
     * wrappers.
     */
    private XGDataMonitor getDataMonitor() {
        return SDKFactory.getDataMonitor();
    }

    /**
     * Read by shareInit and both share methods; a null result makes them skip sharing.
     */
    private XGShare getShareMonitor() {
        return SDKFactory.getXGShareMonitor();
    }

    /**
     * Forwarded to the channel only, with customParams passed through.
     */
    @Override
    public void releaseResource(Activity activity, String customParams) {
        XGLog.d(MessageFormat.format("begin to releaseResource. activity={0}, customParams={1}", activity, customParams));
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.releaseResource(activity, customParams);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to releaseResource. activity={0}, customParams={1}", activity, customParams));
    }

    /**
     * The channel gets the back press, but nothing is returned, so the host cannot learn from this
     * call whether the channel consumed it.
     */
    @Override
    public void onBackPressed(Activity activity) {
        XGLog.d(MessageFormat.format("begin to onBackPressed. activity={0}", activity));
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onBackPressed(activity);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onBackPressed. activity={0}", activity));
    }

    /**
     * Configuration changes are forwarded to the channel alone.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        XGLog.d(MessageFormat.format("begin to onConfigurationChanged. activity={0}, newConfig={1}", activity, newConfig));
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onConfigurationChanged(activity, newConfig);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onConfigurationChanged. activity={0}, newConfig={1}", activity, newConfig));
    }

    /**
     * The channel receives the same outState bundle, so anything it writes there is saved along
     * with the activity's own state.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        XGLog.d(MessageFormat.format("begin to onSaveInstanceState. activity={0}, outState={1}", activity, outState));
        try {
            XGChannel channel = getChannel();
            if (null != channel) {
                channel.onSaveInstanceState(activity, outState);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onSaveInstanceState. activity={0}, outState={1}", activity, outState));
    }

    /**
     * payInfo must not be null: its toString() runs in the logging before and after the try block,
     * so a null throws to the caller.
     */
    @Override
    public void onPayFinish(PayInfo payInfo) {
        XGLog.d(MessageFormat.format("begin to onPayFinish. payInfo={0}", payInfo.toString()));
        try {
            XGDataMonitor monitor = getDataMonitor();
            if (null != monitor) {
                monitor.onPayFinish(payInfo);
            }
        } catch (Exception e) {
            XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
        }
        XGLog.d(MessageFormat.format("end to onPayFinish. payInfo={0}", payInfo.toString()));
    }

	/**
	 * Called only from onCreate. It builds a map whose keys differ from the XGInfo keys read:
	 * "wechatid" is stored as "wechatappid", "weiboid" as "weiboappid", and "qqappid" keeps its
	 * name. All three entries are always present, even when XGInfo has no value. For example, a
	 * configured wechatid "abc" becomes the entry wechatappid to "abc".
	 */
	private void shareInit(final Activity activity) {
		try {
			XGShare shareMonitor = getShareMonitor();
	        XGLog.d("[SYVERIO]shareInit,shareMonitor is-->" + shareMonitor);
			if (null != shareMonitor) {
	        	Map<String, String> appidmap = new HashMap<String, String>();
	        	String wechatappid = XGInfo.getValue("wechatid", "");
	        	XGLog.d("wechatappid is-->" + wechatappid);
	        	appidmap.put("wechatappid", wechatappid);
	        	String weiboappid = XGInfo.getValue("weiboid", "");
	        	XGLog.d("weiboappid is-->" + weiboappid);
	        	appidmap.put("weiboappid", weiboappid);
	        	String qqappid = XGInfo.getValue("qqappid", "");
	        	XGLog.d("qqappid is-->" + qqappid);
	        	appidmap.put("qqappid", qqappid);
				// The share component gets the creating activity and the map on every onCreate, so
				// it may be initialised more than once across activity recreations.
				shareMonitor.xgShareinit(activity,appidmap);
			}
		} catch (Exception e) {
			XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
		}
	}

	/**
	 * All arguments are passed to the share component unchanged; without one, the call does
	 * nothing, and unlike most methods here it logs no begin and end markers.
	 */
	@Override
	public void xgShareLocalImage(String uid, String roleId, String shareChannle,
			String imagename, String title, final String description, final String targeturl) {
		try {
			XGShare shareMonitor = getShareMonitor();
	        XGLog.d("[SYVERIO]xgShareLocalImage,shareMonitor is-->" + shareMonitor);
			if (null != shareMonitor) {
		        XGLog.d("[SYVERIO]xgShareLocalImage,shareChannle is-->" + shareChannle);
		        XGLog.d("[SYVERIO]xgShareLocalImage,imagename is-->" + imagename);
				shareMonitor.xgShareLocalImage(uid, roleId, shareChannle, imagename, title, description, targeturl);
			}
		} catch (Exception e) {
			XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
		}
		
	}

	/**
	 * Passes the activity and the share text through to the share component. Only title and
	 * description are logged, and the call is skipped when no share component is loaded.
	 */
	@Override
	public void xgPhotoShareActivity(String uid, String roleId, Activity activity,
			String title, final String description, final String targeturl) {
		try {
			XGShare shareMonitor = getShareMonitor();
		    XGLog.d("[SYVERIO]xgPhotoShareActivity,shareMonitor is-->" + shareMonitor);
			if (null != shareMonitor) {
		        XGLog.d("[SYVERIO]xgPhotoShareActivity,title is-->" + title);
		        XGLog.d("[SYVERIO]xgPhotoShareActivity,description is-->" + description);
				shareMonitor.xgPhotoShareActivity(uid, roleId, activity, title, description, targeturl);
			}
		} catch (Exception e) {
			XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
		}
	}

	/**
	 * Opens feedback through the feedback component, adding the app id and channel id from XGInfo.
	 * That channel id comes from XGInfo, not from this class's getChannelId, which asks the loaded
	 * channel.
	 */
	@Override
	public void xgFeedBack(Activity activity, String appuserid, String roleid,
			String rolename) {
		try
		{
			XGFeedback xgFeedback = getFeedback();
			if(null != xgFeedback)
			{
				XGLog.d("xgFeedback is not null");
				// The app user id, role id and role name are passed exactly as the caller gave
				// them.
				xgFeedback.showTakoFeedback(activity,XGInfo.getXGAppId(), XGInfo.getChannelId(), appuserid,roleid, rolename);
			}
		}catch(Exception e)
		{
			XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
		}
		
	}

	/**
	 * pushInfo must not be null, since its toString() is called outside the try block; the message
	 * goes only to the data monitor.
	 */
	@Override
	public void onPushMessage(PushInfo pushInfo) {
		XGLog.d(MessageFormat.format("begin to onPushMessage. pushInfo={0}", pushInfo.toString()));
		try {
			XGDataMonitor monitor = getDataMonitor();
			if (null != monitor) {
				monitor.onPushMessage(pushInfo);
			}
		} catch (Exception e) {
			XGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
		}
		
		XGLog.d(MessageFormat.format("end to onPushMessage. payInfo={0}", pushInfo.toString()));
	}


}
