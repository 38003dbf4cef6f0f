/*
 * Holds process-wide state for the app in static fields and exposes login, token and cookie values
 * read through PreferenceUtils. It tracks activities in stacks so groups of screens can be
 * finished together, and posts foreground and background changes on EventBus. It also lazily
 * builds a shared thread pool and a video cache proxy. attachBaseContext installs MultiDex first.
 * onCreate then sets applicationContext and mInstance, records the version name and registers the
 * lifecycle callbacks, so static getters such as getInstance return null until onCreate has run.
 */
package io.dcloud.H594625D9;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.danikula.videocache.HttpProxyCacheServer;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.act.NoNetActivity;
import io.dcloud.H594625D9.act.article.mode.NewsData;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.followup.bean.CheckModuleBean;
import io.dcloud.H594625D9.act.followup.model.SheetBean;
import io.dcloud.H594625D9.act.globaldata.GlobalDataBean;
import io.dcloud.H594625D9.act.market.bean.BwMarkDrugBean;
import io.dcloud.H594625D9.act.question.bean.QuestionBankBean;
import io.dcloud.H594625D9.act.question.bean.QuestionTypeBean;
import io.dcloud.H594625D9.act.subaccount.model.AssInfoBean;
import io.dcloud.H594625D9.act.video.MyFileNameGenerator;
import io.dcloud.H594625D9.act.westdrug.bean.RecommenDrugBean;
import io.dcloud.H594625D9.dialog.LoadingDialog;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.hyphenate.callkit.interfaceorimplement.UserActivityLifecycleCallbacks;
import io.dcloud.H594625D9.presenter.data.ChkTypeItem;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.PatientData;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.NetUtls;
import io.dcloud.H594625D9.utils.PreferenceUtils;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BWApplication extends Application {



    /**
     * Returns the stored protocol flag unchanged.
     */
    public static boolean isNoProtocol(){
        return PreferenceUtils.getInstance().getProtocol();
    }

    /**
     * True for any nonzero stored check status, negative values included.
     */
    public static boolean isNoPass_Auth_Status(){
        boolean data = (PreferenceUtils.getInstance().getCheckStatus() != 0);
        return data;
    }



    /**
     * A status of 2 passes outright and 0 fails outright; any other value passes only when isCert
     * is true, e.g. status 1 with isCert false gives false.
     */
    public static boolean getCheckAuthStatus(){
        int auth_status = PreferenceUtils.getInstance().getAuth_Status();
        if(auth_status == 2){
            return true;
        }
        if(PreferenceUtils.getInstance().getAuth_Status() == 0){
            return false;
        }
        if(!PreferenceUtils.getInstance().isCert()){
            return false;
        }
        return true;
    }

    //当前用户的id
    private static String mCurrentUserId;
    //测试模式
    public static final boolean DEBUG_MODE = false;
    //是否启动未读消息数量
    public static final boolean START_DB_UNREAD = false;
    //启动新的API
    public static final boolean START_NEW_API_3 = true;

    //程序版本 （启动时从包信息中读取）
    public static String versionName;
    public static DrugData drugData;
    //全局唯一的Application （Context） 对象 ， getString 时，需要用它
    private static BWApplication mInstance;
    //存储我登录后的cookie信息
    private static String mMyCookie;
    /**
     * 语种环境
     */
    public static Locale locale = Locale.CHINESE;
    /**
     * 全局context  getString  的话，请用 上面的 mInstance
     */
    public static Context applicationContext;
    public static boolean isShowExpire = false;
    /**
     * token过期判断 提前时间 [注 单位s]
     */
    public static long interval_time_expiresIn = 120;

    public static boolean setHXCMDSTart = false;
    public static boolean isGo = false;
    public static boolean isInChatActivity = false;
    public static boolean isShowingDialog = false;

    /**
     * Of the collections declared here, logoutResetData clears only userList, photoList, signedHm
     * and chkTypeList, along with msgTmpList and groupMsgTmp.
     */
    public static List<String> userList = new ArrayList<>();
    public static List<AssInfoBean> allAssInfo = new ArrayList<>();
    public static List<String> photoList = new ArrayList<>();
    public static HashMap<String, PatientData> selectUserHm = new HashMap<>();
    public static HashMap<Integer , Integer> selectLabelHm = new HashMap<>();
    public static HashMap<Integer,Integer>  signedHm = new HashMap<>();

    public static HashMap<String, DrugData> selectDrugHm = new HashMap<>();

    public static HashMap<String, RecommenDrugBean> selWestDrugList = new HashMap<>();

    public static HashMap<String, BwMarkDrugBean> selMarketInfoList = new HashMap<>();

    public static HashMap<String, List<DrugData>> selMarketDrugList = new HashMap<>();

    public static String QICKSALE_LOGGER = "QICKSALE_LOGGER";
    public static List<ChkTypeItem> chkTypeList = new ArrayList<>();
    public static int loading_process;
    //记录应用运行在前台还是后台 true 后台 false 前台
    public static boolean isRunInBackground;
    public static int appCount;
    public static int myAppCount;
    public static int lastSelConsultLabel = 0;
    /**
     * rAList is emptied by killRAllActivity. StackList entries are finished by class name and leave
     * the stack at the next addActivity.
     */
    private static Stack<Activity> rAList = new Stack<Activity>();
    /**
     * Holds activities that killActivity and killNoNetActivity search by class name; addActivity
     * prunes dead entries from it.
     */
    private static Stack<Activity> StackList = new Stack<Activity>();

    /**
     * 视频通话的Activity
     */
    public static Stack<Activity> StartVideoActivtyList = new Stack<Activity>();

    public static boolean HeadsetSate = false;

    //所有有效的积分活动
    public static List<GlobalDataBean.ActivitysBean> luckList = new ArrayList<>();


    /**
     * 当前用户订阅的列表 HuanXinId
     */
    public static ConcurrentHashMap<String, Boolean> curSubList = new ConcurrentHashMap<>();


    //置顶的环信号
    public static Map<String, String> setTophxList = new HashMap<>();

    //免打扰的环信号
    public static Map<String, String> noDisturbHxList = new HashMap<>();

    /*答疑接口使用 - 问题列表*/
    public static LinkedHashMap<Integer, QuestionBankBean> problemMap = new LinkedHashMap<>();
    /*答疑接口使用 - 问题类型*/
    public static List<QuestionTypeBean> typeMap = new ArrayList<>();

    public static boolean isFisrtStartViceoCall = false;

    public static List<ChinaMedicineBean> chinaDrugList = new ArrayList<>();

    public static List<NewsData> videoList = new ArrayList<>();

    public static Map<String ,String> msgTmpList = new HashMap<>();

    public static  String groupMsgTmp = "";

    /**
     * Payloads posted with EventBusId.BACKGROUND_ACTION by back2App and leaveApp, so subscribers
     * can tell the two directions apart.
     */
    public static int BACK_APP = 1;
    public static int LEAVE_APP = 2;



    /**
     * 门诊随访
     */
    public static Map<String, SheetBean> sheetMap = new HashMap<>();
    public static String sheetMouldId = "";
    public static Map<String, SheetBean> selectCheckList = new LinkedHashMap<>();
    public static Map<String, SheetBean> LastselectCheckList = new LinkedHashMap<>();
    public static Map<String, SheetBean> selectDelList = new LinkedHashMap<>();
    public static Map<String, CheckModuleBean> selectCheckMoudleList = new LinkedHashMap<>();
    //生物验证截图
    public static String faceCheckBitmap = "";


    /** Closes a loading dialog that a screen left showing. */
    public void dismissDialog() {
        LoadingDialog.stopCurrent();
    }

    /**
     * Recreates the stack if it was set to null, then pushes the activity.
     */
    public void addStartVideoActivity(Activity atcivity) {
        if (StartVideoActivtyList == null) {
            StartVideoActivtyList = new Stack<Activity>();
        }
        StartVideoActivtyList.add(atcivity);
    }

    public void addActivity(Activity activity) {
        if (StackList == null) {
            StackList = new Stack<Activity>();
        }
        // Walks backward so that removing index i does not shift the entries not yet visited;
        // null, finishing and destroyed activities are dropped before the new one is pushed.
        for (int i = StackList.size() - 1; i >= 0; i--) {
            Activity old = StackList.get(i);
            if (old == null || old.isFinishing() || old.isDestroyed()) {
                StackList.remove(i);
            }
        }
        StackList.add(activity);
    }

    /**
     * Registers an activity to be finished by the next killRAllActivity.
     */
    public void addRActivity(Activity activity) {
        if (rAList == null) {
            rAList = new Stack<Activity>();
        }
        rAList.add(activity);
    }

    public void killRAllActivity() {
        try {
            // Finishes each non-null entry in insertion order, then empties the list; if an
            // exception escapes the loop, clear is skipped and the entries stay.
            int i, len = rAList.size();
            for (i = 0; i < len; i++) {
                if (rAList.get(i) != null) {
                    Activity theActivity = rAList.get(i);
                    theActivity.finish();
                }
            }
            rAList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by exact class name, so subclasses of NoNetActivity are not finished. Finished
     * entries leave StackList at the next addActivity.
     */
    public void killNoNetActivity() {
        try {
            // The length is read once; finish does not remove entries, so the indices stay valid
            // throughout the loop.
            int i, len = StackList.size();
            for (i = 0; i < len; i++) {
                if (StackList.get(i) != null && StackList.get(i).getClass().getName().equals(NoNetActivity.class.getName())) {
                    Activity theActivity = StackList.get(i);
                    theActivity.finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every instance whose exact class name equals activityName is finished, not only the top one,
     * e.g. two stacked copies of one screen both close.
     */
    public void killActivity(String activityName) {
        if (StackList.isEmpty()) {
            return;
        }
        try {
            int i, len = StackList.size();
            for (i = 0; i < len; i++) {
                if (StackList.get(i) != null && StackList.get(i).getClass().getName().equals(activityName)) {
                    Activity theActivity = StackList.get(i);
                    theActivity.finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex before onCreate, so classes in secondary dex files can be loaded by
        // later startup code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set before initApp and callback registration, so code reached from
        // those steps can use getInstance.
        applicationContext = this;
        mInstance = this;
        initApp();

        /**
         * 注册应用生命周期回调
         */
        registerActivityLifecycleCallbacks();


    }

    private void registerActivityLifecycleCallbacks() {
        // Registers the single callbacks object held in mLifecycleCallbacks; its field initializer
        // runs at construction, so it is non-null here.
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }


    private void initApp() {
        MultiDex.install(this);
        // Left as an empty string when the package lookup fails.
        BWApplication.versionName = getAppVersionName(this);
    }

    UserActivityLifecycleCallbacks mLifecycleCallbacks = new UserActivityLifecycleCallbacks();



    /** 应用后台切换到前台的操作 */
    public void back2App(Activity activity) {

        // The flag is updated before posting, so subscribers that read isRunInBackground while
        // handling the event see the new value.
        isRunInBackground = false;
        EventBus.getDefault().post(BusEvent.getEvent(EventBusId.BACKGROUND_ACTION,BWApplication.BACK_APP));
    }

    public void leaveApp(){
        isRunInBackground = true;
        EventBus.getDefault().post(BusEvent.getEvent(EventBusId.BACKGROUND_ACTION,BWApplication.LEAVE_APP));
    }

    /**
     * 获取当前应用的Applicatuion 进行 getString
     * @return
     */
    public static BWApplication getInstance() {
        return mInstance;
    }



    /**
     * 获取当前登录用户的 id
     *
     * @return
     */
    public static String getCurrentUserId() {
        // Re-reads the stored id on every call, overwriting the cached field.
        mCurrentUserId = PreferenceUtils.getInstance().getUserObjId();
        return mCurrentUserId;

    }



    public static String getmMyCookie() {
        // The cookie and session id are joined with ";", e.g. "c=1" and "s2" give "c=1;s2". The
        // result is cached until setMyCookie replaces it.
        if(StringUtil.isEmpty(mMyCookie)){
            mMyCookie = PreferenceUtils.getInstance().getMyCookie()+";"+PreferenceUtils.getInstance().getSessionID();
        }
        return mMyCookie;
    }

    public static String getAuthorization(){
        // Joins the token type and access token with a single space, e.g. "Bearer" and "abc" give
        // "Bearer abc".
        return PreferenceUtils.getInstance().getTokenType()+" "+PreferenceUtils.getInstance().getAccessToken();
    }

    public static String getRrefreshToken(){
        String authorization = PreferenceUtils.getInstance().getRrefreshToken();
        return authorization;
    }
    /**
     * 判断token 是否过期
     */
    public static boolean isPassExpiresIn(){
        boolean flg = false;
        //token获取时间与现在时间的间隔时间
        long get_time_interval = System.currentTimeMillis()-PreferenceUtils.getInstance().getCurrent_ExpiresIn();
        long expiresIn = PreferenceUtils.getInstance().getExpiresIn();
        long now_time_expiresIn = get_time_interval -(( expiresIn-interval_time_expiresIn)*1000);
        String REF_TOKEN = BWApplication.getRrefreshToken();
        if(now_time_expiresIn>=0 &&( expiresIn>=0)
                &&!TextUtils.isEmpty(REF_TOKEN)&& NetUtls.isConnected(BWApplication.getInstance())){
            flg = true;
        }
        return flg;
    }


    /**
     * Replaces the cached cookie that getmMyCookie returns.
     */
    public static void setMyCookie(String myCookie) {
        mMyCookie = myCookie;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.e("wll", "onTerminate");
    }

    private UserData mUserData ;
    /**
     * Loads the user from preferences on first use and caches it; logoutResetData nulls the cache
     * so the next call reloads.
     */
    public UserData getUserData(){
        if(null == mUserData){
            mUserData = PreferenceUtils.getInstance().getUserInfo();
        }
        return mUserData;
    }


    /**
     * 注销，清除数据
     */
    public void logoutResetData() {
        // Must run before saveUserObjId("") below, because it reads the current user id as its
        // key.
        PreferenceUtils.getInstance().saveCallId( PreferenceUtils.getInstance().getUserObjId(),  "");
        mUserData = null;
        mCurrentUserId = "";
        mMyCookie = "";
        BWApplication.signedHm.clear();
        BWApplication.photoList.clear();
        chkTypeList.clear();
        userList.clear();

        // Stored credentials, tokens, expiry times and profile fields are overwritten with empty
        // or zero values. The logout flag is set to true.
        PreferenceUtils.getInstance().savePassword("");
        PreferenceUtils.getInstance().setLogout(true);
        PreferenceUtils.getInstance().saveIntegral_Transfore(true);
        PreferenceUtils.getInstance().saveUserObjId("");
        PreferenceUtils.getInstance().saveUserInfo("");
        PreferenceUtils.getInstance().saveMyCookie("");
        PreferenceUtils.getInstance().saveSessionID("");
        PreferenceUtils.getInstance().saveNickname("");
        PreferenceUtils.getInstance().saveIdCardNumber("");
        PreferenceUtils.getInstance().saveInternetHospitalName("");
        PreferenceUtils.getInstance().saveAuth_Status(0);
        PreferenceUtils.getInstance().saveHospitalName("");
        PreferenceUtils.getInstance().saveAccessToken("");
        PreferenceUtils.getInstance().saveRefreshToken("");
        PreferenceUtils.getInstance().saveTokenType("");
        PreferenceUtils.getInstance().saveExpiresIn(0L);
        PreferenceUtils.getInstance().saveCurrent_ExpiresIn(0L);
        PreferenceUtils.getInstance().saveStudioId(0);
        msgTmpList.clear();
        groupMsgTmp = "";
    }


    public String resourceString(int i) {
        // Resolves through the singleton rather than this instance; both refer to the same
        // Application after onCreate.
        return getInstance().getResources().getString(i);
    }



    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns an empty string when the package cannot be found.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext()
                    .getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public ExecutorService getExecutorService() {
        // Created on first use and reused afterwards. If creation throws, the failure is logged
        // and null is returned.
        if (executors == null) {
            //建一个线程池，线程池中的线程数量不确定，但是若有空闲线程可以复用。
            //优先使用之前已读创的空线程，否者创建新线程，60s空闲线程进行回收。
            try {
                executors = Executors.newCachedThreadPool();
            } catch (Exception e) {
                Log.d("Thread", "error get ExecutorService");
            }

        }
        return executors;
    }

    private ExecutorService executors;



    /**
     * Requires the application context to be a BWApplication, otherwise the cast throws. The proxy
     * is built on the first call and reused afterwards.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        BWApplication app =  (BWApplication) context.getApplicationContext();
        HttpProxyCacheServer proxy = app.proxy;
        return proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer proxy;

    private HttpProxyCacheServer newProxy() {
        // Caps the cache at 1024³ bytes (1 GiB), and cached files are named by
        // MyFileNameGenerator.
        return new HttpProxyCacheServer.Builder(this).maxCacheSize(1024 * 1024 * 1024).
                fileNameGenerator(new MyFileNameGenerator()).build();
    }




}
