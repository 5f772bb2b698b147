/*
 * Forwards game lifecycle, account and payment events to the AppLog analytics library, but only
 * while SDKParams.JRTT_FLAG is set. It is a lazily created singleton. onCreate or init must set
 * mContext before register or login read preferences, and init must succeed, setting isInit,
 * before onResume and onPaused forward to AppLog. The reported channel is
 * GameParams.CHANNEL_PACKAGE, or SDKParams.JRTT_CHANEL when that is empty. login stores a one-time
 * registration flag in shared preferences and calls register on the first login after a first
 * install.
 */
package com.obmemex.sdklibrary.platform;

import android.app.Application;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.obmemex.sdklibrary.entity.pay.PayInfo;
import com.obmemex.sdklibrary.entity.role.SubmitRoleData;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.util.HTLog;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ADHelper {

    private boolean isInit = false;
    /**
     * volatile lets the double-checked locking in instance publish a fully constructed object to
     * other threads.
     */
    private static volatile ADHelper mAD = null;
    private Context mContext;
    private Application mApplication;

    /**
     * Only callers that find mAD null take the lock; the second null check inside stops two
     * threads from each creating an instance.
     */
    public static ADHelper instance(){
        if(mAD == null){
            synchronized (ADHelper.class){
                if(mAD == null){
                    mAD = new ADHelper();
                }
            }
        }
        return mAD;
    }

    /**
     * Only records the context and application. AppLog is not started here; that happens in init.
     */
    public void onCreate(Context context,Application application){
        this.mContext = context;
        this.mApplication = application;
        HTLog.e("JRTT_FLAG == "+SDKParams.JRTT_FLAG);
    }

    /**
     * Needs both the flag and a successful init; if init failed or was never called, nothing is
     * forwarded.
     */
    public void onResume(Context context){
        if (SDKParams.JRTT_FLAG){
            if (isInit){
                AppLog.onResume(context);
            }
        }
    }

    public void onPaused(Context context){
        if (SDKParams.JRTT_FLAG){
            if (isInit){
                AppLog.onPause(context);
            }
        }
    }

    public void onDestroy(Context context){

    }

    public void init(Context context){
        this.mContext = context;
        if (SDKParams.JRTT_FLAG){
            try {
                // Channel choice, for example: when CHANNEL_PACKAGE is "", JRTT_CHANEL is used.
                // CHANNEL_PACKAGE must be non-null, or equals throws before AppLog starts.
                InitConfig config = new InitConfig(SDKParams.JRTT_APP_ID, GameParams.CHANNEL_PACKAGE.equals("") ? SDKParams.JRTT_CHANEL : GameParams.CHANNEL_PACKAGE);
                config.setUriConfig(0); //  设置数据上报到国内还是海外终端
                config.setEnablePlay(true); //是否开启自动采集模式
                config.setAbEnable(true);
                config.setAutoStart(true);

                AppLog.init(mContext,config);
                // Set only after AppLog.init returns. Any exception in init or in the header setup
                // below leads to the catch block, which sets it back to false.
                isInit = true;

                Map map = new HashMap();
                map.put("channel_id",GameParams.GAME_CHANNEL_ID);
                map.put("package_name",GameParams.GAME_PACKAGE_NAME);
                // The cast is valid because map was created as a HashMap just above.
                AppLog.setHeaderInfo((HashMap) map);
                HTLog.e("Applog 初始化");
            } catch (Exception e) {
                HTLog.e("Applog 初始化失败：" + e.getMessage());
                isInit = false;
            }
        }
    }


    /**
     * Copies the stored "HAS_REGISTER" value into SDKParams.HAS_REGISTER_FLAG and saves true if it
     * was unset. It then reports a register event and binds the user id.
     */
    public void register(String channel_extra,String user_unique_id){
        if (SDKParams.JRTT_FLAG){
            SDKParams.HAS_REGISTER_FLAG = (Boolean) SharedPreferenceUtil.getPreference(mContext,"HAS_REGISTER",false);
            if (!SDKParams.HAS_REGISTER_FLAG){
                SharedPreferenceUtil.savePreference(mContext,"HAS_REGISTER",true);
            }
        }
        if (SDKParams.JRTT_FLAG){
            GameReportHelper.onEventRegister(GameParams.CHANNEL_PACKAGE.equals("") ?SDKParams.JRTT_CHANEL : GameParams.CHANNEL_PACKAGE,true);
            HTLog.i("AppLog>>register UserUniqueID = "+user_unique_id);
            AppLog.setUserUniqueID(user_unique_id);
        }

    }

    public void login(String channel_extra,String user_unique_id){
        if (SDKParams.JRTT_FLAG){
            SDKParams.HAS_REGISTER_FLAG = (Boolean) SharedPreferenceUtil.getPreference(mContext,"HAS_REGISTER",false);
            // Registration runs only on a first install whose preference is still unset. The
            // preference is saved before register is called, so register reads true and does not
            // save it again. Example: on a fresh install the first login reports register, then
            // login; every later login reports only login.
            if (SDKParams.FIRST_INSTALL_FLAG && !SDKParams.HAS_REGISTER_FLAG){
                //首次安装之后才会走下面的注册逻辑
                SharedPreferenceUtil.savePreference(mContext,"HAS_REGISTER",true);
                register(channel_extra,user_unique_id);
            }
        }
        if (SDKParams.JRTT_FLAG){
            GameReportHelper.onEventLogin(GameParams.CHANNEL_PACKAGE.equals("") ? SDKParams.JRTT_CHANEL : GameParams.CHANNEL_PACKAGE,true);
            HTLog.i("AppLog>>Login UserUniqueID = "+user_unique_id);
            AppLog.setUserUniqueID(user_unique_id);
        }

    }

    public void logout(){
        if (SDKParams.JRTT_FLAG){
            // Clears the bound user id, so later events are no longer tied to the account.
            AppLog.setUserUniqueID(null);
        }
    }

    public void createOrder(PayInfo payInfo,String channel_extra){

    }

    public void onCreateRole(SubmitRoleData submitRoleData){

    }

    public void onUpdateLevel(SubmitRoleData submitRoleData){

    }

    public void pay(String order_id,String order_money,String payId){
        if (SDKParams.JRTT_FLAG){
            HTLog.i("AppLog>>pay");
            String pay_channel = GameParams.CHANNEL_PACKAGE.equals("") ? SDKParams.JRTT_CHANEL : GameParams.CHANNEL_PACKAGE;
            // order_money must be a plain integer string or Integer.valueOf throws
            // NumberFormatException. Integer division drops the remainder, so "1999" becomes 19.
            int pay_amount_yuan = Integer.valueOf(order_money) / 100;
            int cent_rmb = 0;
            // In test mode a fixed amount of 6 is reported, whatever the order value.
            if (SDKParams.PAY_TEST){
                cent_rmb = 6;
            }else{
                cent_rmb = pay_amount_yuan;
            }

            if (SDKParams.PAY_RANDOM){
                // 游戏id与随机id相同且金额小于RANDOM_NUM时，只按约30%的概率上报
                if (GameParams.GAME_ID.equals(SDKParams.RANDOM_ID) && cent_rmb < Integer.valueOf(SDKParams.RANDOM_NUM)){
                    Random p = new Random();
                    // nextInt(99)+1 yields 1 to 99, and 70 to 99 is 30 of those 99 values, so
                    // about 30.3% of these purchases are reported.
                    int num = p.nextInt(99) + 1;
                    if (num >= 70){
                        GameReportHelper.onEventPurchase(
                                "游戏币", //货币类型
                                "元宝", //货币的名字
                                "1", //货币单价
                                1, //数据个数
                                pay_channel,
                                "¥",//货币symbol，人民币¥
                                true,//是否成功
                                cent_rmb //支付总额
                        );
                    }
                }else{
                    // Other games, or amounts at or above RANDOM_NUM, are always reported even
                    // when sampling is on.
                    GameReportHelper.onEventPurchase(
                            "游戏币", //货币类型
                            "元宝", //货币的名字
                            "1", //货币单价
                            1, //数据个数
                            pay_channel,
                            "¥",//货币symbol，人民币¥
                            true,//是否成功
                            cent_rmb //支付总额
                    );
                }
            }else{
                // Without PAY_RANDOM, every payment is reported with the amount computed above.
                GameReportHelper.onEventPurchase(
                        "游戏币", //货币类型
                        "元宝", //货币的名字
                        "1", //货币单价
                        1, //数据个数
                        pay_channel,
                        "¥",//货币symbol，人民币¥
                        true,//是否成功
                        cent_rmb //支付总额
                );
            }
        }
    }

    public void exit(){
    }
}
