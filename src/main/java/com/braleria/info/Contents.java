/*
 * Collects the SDK's shared settings as static fields: server and broker addresses, intent
 * actions, the JSON key names for notice and trigger messages, server result codes and logging
 * switches. Most String and tuning fields are not final, so code can reassign them at run time and
 * every reader then sees the new value. The key names, page types, result codes and connection
 * defaults are final constants. LOG_PATH is computed only once, when the class is first loaded.
 */
package com.braleria.info;

import android.os.Environment;

public class Contents {
    //braleria sdk version
    public static String  SDKVERSION = "1.0";
    /*是否加载推送信息*/  
    public static boolean switch_braleria = true;
    /**
     * Base address of the push API. REGISTURL, BINDURL and UNBINDURL below hold only endpoint
     * names, without this host.
     */
    public static String  HOSTURL = "http://api.push.example/" ;
    public static String  pkzuanzuanzuanAPKKEY = "YOUR_APK_KEY_1";
    public static String  shenmizhijianAPKKEY  =  "YOUR_APK_KEY_2";
    public static String  testAPKKEY = "YOUR_TEST_APK_KEY";
    public static String  REGISTURL = "registerPush" ;
    public static String  BINDURL   = "bindAccount" ;//url
    public static String  UNBINDURL = "unbindAccount";
    public static String  pktrackername  =  "BraleRia";
    //应用的APKKEY
    public static String  APKKEY = "YOUR_APK_KEY_2";
    /**
     * Fully qualified service class name and permission name, held as plain text rather than as
     * class references.
     */
    public static String  pushservice = "com.braleria.service.smzj.BraleRiaService";
    public static String  permission = "com.braleria.service.permission.smzj"; 
    public static String  startserviceintent  =  "com.norvavel.tompushsdk.startBraleRiaService";
    public static String  notificationclick = "com.norvavel.tompushsdk.notificationclick";
    /**
     * Action of the ordered broadcast that PushCallback.onReceivedMsg sends to the app's own
     * package when a trigger message arrives.
     */
    public static String  notificationmessage = "com.norvavel.tompushsdk.notificationmessage";

    /**
     * Key names of the notice JSON; BraleriaJSON writes the top-level key notice as its own
     * literal string.
     */
    public static final String  notice        = "notice"      ;
    public static final String  notice_type    = "type"        ;
    public static final String  notice_message = "message"     ;
    public static final String  notice_action  = "action"      ;
    public static final String  notice_action_info  = "info"   ;
    public static final String  notice_action_param = "param"  ;	
    public static final String  notice_action_param_type  = "tompushactionparamtype";//值不能觉说sdk definition
    public static final String  notice_message_msgid      = "msgid"      ;//值不能觉说sdk definition
    public static final String  notice_message_msgtitle   = "msgtitle"   ;//值不能觉说sdk definition
    public static final String  notice_message_msgvicetitle  = "msgvicetitle";//值不能觉说sdk definition
    public static final String  notice_message_msgtext         = "msgtext"       ;//值不能觉说sdk definition
    
    public static final String  trigger      = "trigger"      ;//值不能觉说sdk definition
    /**
     * The trigger keys reuse notice names: msgid, info and param are the same strings as the
     * notice message and action keys.
     */
    public static final String  trigger_msgid= "msgid"        ;//值不能觉说sdk definition
    public static final String  trigger_action_info        = "info"  ;//值不能觉说sdk definition
    public static final String  trigger_action_param        = "param" ;//值不能觉说sdk definition

    /**
     * AUTO_DOWNLOAD and NORMAL share the value 0, so a type of 0 cannot tell them apart.
     * BraleriaJSON attaches no action object when the type is 0.
     */
    public static final int     MSGPUSH_PAGETYPE_AUTO_DOWNLOAD    = 0;
    public static final int     MSGPUSH_PAGETYPE_NORMAL    = 0;
    public static final int     MSGPUSH_PAGETYPE_PAGE    = 1;
    public static final int     MSGPUSH_PAGETYPE_URL     = 2;  
    public static final int     MSGPUSH_PAGETYPE_APP     = 3;


    
    //服务器返回的错误码
    public static final int     msg_success   =   1  ;   
    /**
     * Result flag values are 1 for success and 0 for failure. The codes below are separate error
     * values in the 400 and 500 ranges.
     */
    public static final int     msg_fail      =   0  ;  
    
    
    public static final int     msg_invalid   =   401  ;
    public static final int     msg_forbbiden =   403  ;
    public static final int     msg_noResource=   404  ;
    public static final int     msg_banResources = 405 ;
    public static final int     msg_full      =   406  ;
    public static final int     msg_noService =   500  ;
    public static final int     msg_stopService = 501  ;
    public static final int     msg_error       = 502  ;
    public static final int     msg_missing     = 503  ;
    public static final int     msg_illgal      = 504  ;
    public static final int     msg_null      =   400  ;


    
    //action action Constants..
    public static final String  action_STATE_CHANGED= "android.bluetooth.adapter.action.STATE_CHANGED" ;
    /**
     * Standard Android broadcast action strings; the one above is the Bluetooth adapter state
     * change.
     */
    public static final String  action_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String  action_BOOT_COMPLETED= "android.intent.action.BOOT_COMPLETED"; 
    public static final String  action_MEDIA_CHECKING = "android.intent.action.MEDIA_CHECKING";
    public static final String  action_MEDIA_EJECT    = "android.intent.action.MEDIA_EJECT";
    public static final String  action_MEDIA_REMOVED  = "android.intent.action.MEDIA_REMOVED";
    public static final String  action_MEDIA_UNMOUNTED= "android.intent.action.MEDIA_UNMOUNTED";
    public static final String  action_USER_PRESENT   = "android.intent.action.USER_PRESENT";
    public static final String  action_ACTION_POWER_CONNECTED    = "android.intent.action.ACTION_POWER_CONNECTED";
    public static final String  action_ACTION_POWER_DISCONNECTED = "android.intent.action.ACTION_POWER_DISCONNECTED";
    public static final String  action_ACTION_TIME_TICK = "android.intent.action.ACTION_TIME_TICK";


    /**
     * Read by Loger.getLoger: true sets the log4j root level to ALL and false sets it to OFF. A
     * change affects only configurations made after it.
     */
    public static boolean writelog =  true;
 /*10秒*/
	public static int reboottime  = 10 ;
/*每10秒*/
	public static int checkdelay = 10*1000;
    /**
     * MQTT connection settings; the port is kept as a String, not an int.
     */
    public static String  clientname = "token";
    public static String  ip_emqtt   = "brokers.push.example";
    public static String  port_emqtt = "1883";
    public static String  username_emqtt  = "test";
    public static String  password_emqtt  = "YOUR_MQTT_PASSWORD";

    /**
     * Connection defaults are a timeout of 1000, a keep-alive of 60 and QoS 2, the highest MQTT
     * level, which delivers each message exactly once.
     */
    public static final int    defaultTimeOut   = 1000; 
    public static final int    defaultKeepAlive = 60;
    public static final int    defaultQos = 2;
    
    /**
     * Set when Contents first loads to the external storage root plus newtoppush/pushlog/. Loger
     * builds its own path under newtompush/logs instead.
     */
    public static String  LOG_PATH = Environment.getExternalStorageDirectory()+"/newtoppush/pushlog/";

}
