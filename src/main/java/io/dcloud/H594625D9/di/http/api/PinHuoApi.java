/*
 * Declares the Retrofit service interface through which the app reaches its backend: each abstract
 * method stands for one HTTP endpoint and returns an RxJava Flowable of PinHuoResponse wrapping a
 * typed payload. An implementation comes from Retrofit's create(), which builds each request from
 * the method's annotations. GET calls carry their inputs as single @Query values or as a
 * @QueryMap, and POST calls send an okhttp RequestBody that the caller has already serialized. A
 * few PUT and DELETE calls put identifiers into the URL path instead. All paths are relative, so
 * they resolve against the base URL of whichever Retrofit instance created the implementation.
 * Nothing is sent until a returned Flowable is subscribed, and the interface holds no state beyond
 * the HOST constant.
 */
package io.dcloud.H594625D9.di.http.api;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.act.address.model.AddressBean;
import io.dcloud.H594625D9.act.address.model.AddressInfoBean;
import io.dcloud.H594625D9.act.adnotice.model.BannerBean;
import io.dcloud.H594625D9.act.adnotice.model.ExpiredDrugBean;
import io.dcloud.H594625D9.act.adnotice.model.SysNoticeBean;
import io.dcloud.H594625D9.act.adnotice.model.SysNoticeInfoBean;
import io.dcloud.H594625D9.act.adnotice.model.SysmessageBean;
import io.dcloud.H594625D9.act.adnotice.model.SysmsgBean;
import io.dcloud.H594625D9.act.article.mode.ArticleDetailBean;
import io.dcloud.H594625D9.act.article.mode.NewsCategories;
import io.dcloud.H594625D9.act.article.mode.NewsData;
import io.dcloud.H594625D9.act.article.mode.NewsSendRecordBean;
import io.dcloud.H594625D9.act.article.mode.RangeBean;
import io.dcloud.H594625D9.act.chinesedrug.model.CalculationBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaInfoRecipeBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaMedicineBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaRecipeDetail;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaRpBean;
import io.dcloud.H594625D9.act.chinesedrug.model.ChinaXufBean;
import io.dcloud.H594625D9.act.chinesedrug.model.CnDrugRemark;
import io.dcloud.H594625D9.act.chinesedrug.model.DosageBean;
import io.dcloud.H594625D9.act.chinesedrug.model.MakeTypeBean;
import io.dcloud.H594625D9.act.chinesedrug.model.PharmacyBean;
import io.dcloud.H594625D9.act.chinesedrug.model.SendCnDrugResultBean;
import io.dcloud.H594625D9.act.chinesedrug.model.SwitchPrescriptionBean;
import io.dcloud.H594625D9.act.chineseorder.bean.OpenDetail;
import io.dcloud.H594625D9.act.consultright.bean.LabelBean;
import io.dcloud.H594625D9.act.followup.bean.CheckModuleBean;
import io.dcloud.H594625D9.act.followup.bean.FollowUpHomeBean;
import io.dcloud.H594625D9.act.followup.bean.FollowupTemplateBean;
import io.dcloud.H594625D9.act.followup.bean.MedicalCheckPlanBean;
import io.dcloud.H594625D9.act.followup.bean.PlanDetailBean;
import io.dcloud.H594625D9.act.followup.bean.TemplateDetailBean;
import io.dcloud.H594625D9.act.followup.model.SheetBean;
import io.dcloud.H594625D9.act.generaldrugs.bean.AllDrugBean;
import io.dcloud.H594625D9.act.generaldrugs.bean.UporDownDrugBean;
import io.dcloud.H594625D9.act.genetest.bean.ChkDetailBean;
import io.dcloud.H594625D9.act.genetest.bean.ChkTypeBean;
import io.dcloud.H594625D9.act.genetest.bean.CommoditeBean;
import io.dcloud.H594625D9.act.genetest.bean.ReDationClassBean;
import io.dcloud.H594625D9.act.genetest.bean.RecomDationRecordDetailBean;
import io.dcloud.H594625D9.act.genetest.bean.RecommendationRecordBean;
import io.dcloud.H594625D9.act.globaldata.GlobalDataBean;
import io.dcloud.H594625D9.act.goodson.bean.GoodOnDetailBean;
import io.dcloud.H594625D9.act.goodson.bean.GoodOnHisBean;
import io.dcloud.H594625D9.act.index.model.MedicatinDetailBean;
import io.dcloud.H594625D9.act.index.model.MsgIndexBean;
import io.dcloud.H594625D9.act.live.model.LiveDetailBean;
import io.dcloud.H594625D9.act.live.model.MyliveBean;
import io.dcloud.H594625D9.act.luckdraw.model.LuckDrawBean;
import io.dcloud.H594625D9.act.luckdraw.model.LuckDrawHisBean;
import io.dcloud.H594625D9.act.luckdraw.model.LuckDrawPointHisBean;
import io.dcloud.H594625D9.act.market.bean.MarketingBean;
import io.dcloud.H594625D9.act.market.bean.MarketingDetailBean;
import io.dcloud.H594625D9.act.material.model.MaterialBean;
import io.dcloud.H594625D9.act.person.bean.PersonBean;
import io.dcloud.H594625D9.act.person.bean.PointByDataBean;
import io.dcloud.H594625D9.act.person.bean.PointExchangeBean;
import io.dcloud.H594625D9.act.question.bean.PatientXuDrugBean;
import io.dcloud.H594625D9.act.question.bean.QuestionBankBean;
import io.dcloud.H594625D9.act.question.bean.QuestionBean;
import io.dcloud.H594625D9.act.question.bean.QuestionDetailBean;
import io.dcloud.H594625D9.act.question.bean.SendBean;
import io.dcloud.H594625D9.act.question.bean.SendMemberResult;
import io.dcloud.H594625D9.act.question.bean.SendUserBean;
import io.dcloud.H594625D9.act.realvideo.RealVideoBean;
import io.dcloud.H594625D9.act.recommenddrug.bean.PromotionDrugBean;
import io.dcloud.H594625D9.act.selfdefinehome.bean.ConfigFunctionBean;
import io.dcloud.H594625D9.act.sign.moudle.SignBean;
import io.dcloud.H594625D9.act.subaccount.model.AssInfoBean;
import io.dcloud.H594625D9.act.subaccount.model.MySubBean;
import io.dcloud.H594625D9.act.tmprecipel.bean.TmpInitBean;
import io.dcloud.H594625D9.act.tmprecipel.bean.TmpRecipelBean;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.DutyBean;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.DutyDetailBean;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.RecipeCategorie;
import io.dcloud.H594625D9.act.traditionalrecipe.bean.TraditionRpBean;
import io.dcloud.H594625D9.act.westdrug.bean.RecommenDrugBean;
import io.dcloud.H594625D9.di.http.model.AllDrugsBean;
import io.dcloud.H594625D9.di.http.model.BannerAdModel;
import io.dcloud.H594625D9.di.http.model.CaseFeeInfoBean;
import io.dcloud.H594625D9.di.http.model.CashHisyoryBean;
import io.dcloud.H594625D9.di.http.model.DoctorInfoBean;
import io.dcloud.H594625D9.di.http.model.DrActivityBean;
import io.dcloud.H594625D9.di.http.model.DrConfigBean;
import io.dcloud.H594625D9.di.http.model.HelpBean;
import io.dcloud.H594625D9.di.http.model.HxBean;
import io.dcloud.H594625D9.di.http.model.MedicalRecordsBean;
import io.dcloud.H594625D9.di.http.model.PatientDetailBean;
import io.dcloud.H594625D9.di.http.model.RPMsgBean;
import io.dcloud.H594625D9.di.http.model.RedTipsBean;
import io.dcloud.H594625D9.di.http.model.ScheduleBean;
import io.dcloud.H594625D9.di.http.model.StockCheckBean;
import io.dcloud.H594625D9.di.http.model.StudioInfoBean;
import io.dcloud.H594625D9.di.http.model.StudioPersonal;
import io.dcloud.H594625D9.di.http.model.TimerBean;
import io.dcloud.H594625D9.di.http.model.VideoCallBean;
import io.dcloud.H594625D9.di.http.model.XHMesssage;
import io.dcloud.H594625D9.di.http.model.XhMessageStatus;
import io.dcloud.H594625D9.di.http.response.PinHuoResponse;
import io.dcloud.H594625D9.hyphenate.callkit.bean.AgoraTokenBean;
import io.dcloud.H594625D9.hyphenate.callkit.bean.VideoCallResp;
import io.dcloud.H594625D9.hyphenate.easeui.model.CustBean;
import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;
import io.dcloud.H594625D9.presenter.data.PatientNewData;
import io.dcloud.H594625D9.presenter.data.ReplyData;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.presenter.data.VisitData;
import io.dcloud.H594625D9.upgrade.VersionBean;
import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit reads these annotations at runtime, so the path string and the parameter annotations
 * decide what goes over the wire, not the Java method names. Names can therefore be overloaded, as
 * getAllDrug and MedicalCheckList are, because Retrofit caches one handler per Method object
 * rather than per name.
 */
public interface PinHuoApi {
    /**
     * Interface fields are implicitly public static final, so this is read as PinHuoApi.HOST
     * without an instance. Retrofit ignores fields when it builds requests.
     */
    String HOST = ConstData.GENERAL_URL;


    /**
     * app首页信息换取接口
     */
    @GET("Msg/IndexInfo")
    Flowable<PinHuoResponse<MsgIndexBean>> getIndexInfo();

    /**
     * 获取医生账户信息
     */
    @GET("user/DoctorInfo")
    Flowable<PinHuoResponse<UserData>> getDoctorInfo(@Query("id") String id);

    /**
     * 获取手机验证码
     */
    @GET("MasterData/GetMobileCode")
    Flowable<PinHuoResponse<Object>> getMobileCode(@QueryMap Map<String, Object> param);

    /**
     * 查询用户是否已注册
     */
    @GET("user/phoneIsRegister")
    Flowable<PinHuoResponse<Object>> phoneIsRegister(@QueryMap Map<String, Object> param);

    /**
     * 获取文章分类
     **/
    @GET("news/newsCategories")
    Flowable<PinHuoResponse<List<NewsCategories>>> getNewsCategories();

    /**
     * 更新医生头像
     **/
    @POST("user/updateDrHead")
    Flowable<PinHuoResponse<Object>> updateDrHead(@Body RequestBody body);

    /**
     * 调用APP升级接口
     **/
    @GET("MasterData/versionUpdateInfo")
    Flowable<PinHuoResponse<VersionBean>> versionUpdate();

    /**
     * 获取医生档案信息
     */
    @GET("user/doctorFiles")
    Flowable<PinHuoResponse<DoctorInfoBean>> getDoctorFiles(@Query("drid") String id);

    /**
     * 获取环信信息
     */
    @GET("user/HxUserInfo")
    Flowable<PinHuoResponse<HxBean>> getHXUseInfo(@Query("drid") String id);

    /**
     * 保存本地医生信息
     **/
    @POST("user/SaveClient")
    Flowable<PinHuoResponse<Object>> saveClient(
            @Body RequestBody body);

    /**
     * 更新人脸识别结果
     */
    @POST("user/faceRecognition")
    Flowable<PinHuoResponse<Object>> faceRecognition(@Body RequestBody body);

    /**
     * 消息设置
     **/
    @POST("MasterData/MessageSet")
    Flowable<PinHuoResponse<Object>> setCommunicateMessage(@Body RequestBody body);

    //=======================消息相关接口=========================

    /**
     * 取消注册 or 解绑
     **/
    @POST("Doctor/Unbundling")
    Flowable<PinHuoResponse<Object>> setUnbundling(@Body RequestBody body);

    /**
     * 发送推荐
     **/
    @POST("PatientMsg/SendRecommend")
    Flowable<PinHuoResponse<List<RPMsgBean>>> sendRecommendBuy(@Body RequestBody body);

    /**
     * 编辑执业信息
     **/
    @POST("Doctor/EditStudio")
    Flowable<PinHuoResponse<Object>> editStudio(@Body RequestBody body);

    /**
     * 开通多点执业
     **/
    @POST("Doctor/OpenStudio")
    Flowable<PinHuoResponse<Object>> openStudio(@Body RequestBody body);

    /**
     * 根据ID，获取具体的那条消息（图片..）
     **/
    @GET("Msg/MsgAttachmentById")
    Flowable<PinHuoResponse<XHMesssage.BodyBean>> getMsgAttachmentById(@Query("msg_id") String id);

    /**
     * 历史消息
     **/
    @GET("Msg/QueryHis")
    Flowable<PinHuoResponse<List<XHMesssage>>> getQueryHis(@Query("mid") int mid, @Query("timespan") long timespan,
            @Query("pageindex") int pageindex, @Query("pagesize") int pagesize);

    /**
     * Both ints are sent as decimal query values, so mid 12 and type 1 give GET
     * Msg/PushImproveInfoNotifyToMem?mid=12&type=1. Primitive ints cannot be null, so both
     * parameters are always present.
     */
    @GET("Msg/PushImproveInfoNotifyToMem")
    Flowable<PinHuoResponse<Object>> pushImproveInfoNotifyToMem(@Query("mid") int mid, @Query("type") int type);


//===================帐户相关接口========================

    /**
     * 协议
     **/
    @GET("MasterData/protocol")
    Flowable<PinHuoResponse<Object>> getProtocol();

    /**
     * 获取个人信息
     **/
    @GET("MasterData/personal_info")
    Flowable<PinHuoResponse<Object>> getPersonal_info();

    /**
     * 首次问诊欢迎语
     **/
    @GET("Doctor/FrConsultWelSpeech")
    Flowable<PinHuoResponse<Object>> getFrConsultWelSpeech();

    /**
     * This is the write counterpart of getFrConsultWelSpeech above. The caller builds the
     * RequestBody, including its media type, and Retrofit sends it unchanged.
     */
    @POST("Doctor/SaveFrConsultWelSpeech")
    Flowable<PinHuoResponse<Object>> saveFrConsultWelSpeech(@Body RequestBody body);

    /**
     * 添加常用处方
     **/
    @POST("Doctor/AddDrCommonRecipe")
    Flowable<PinHuoResponse<Object>> AddDrCommonRecipe(@Body RequestBody body);

    /**
     * No field names are declared here, so the whole contract with the server lies in the body the
     * caller serializes.
     */
    @POST("Doctor/deleteCommonRecipe")
    Flowable<PinHuoResponse<Object>> deleteCommonRecipe(@Body RequestBody body);

    /**
     * Compare setCommonChinaRecipeTop, which puts its id and flag into path segments instead of a
     * body.
     */
    @POST("Doctor/setCommonRecipeTop")
    Flowable<PinHuoResponse<Object>> setCommonRecipeTop(@Body RequestBody body);

    /**
     * This is the counterpart of disuseChinaRecipe, which uses PUT cm/disuse. Both take only a
     * body built by the caller.
     */
    @POST("Doctor/DisuseRecipe")
    Flowable<PinHuoResponse<Object>> disuseWestRecipe(@Body RequestBody body);


    /**
     * 获取广告栏
     */
    @GET("MasterData/banner")
    Flowable<PinHuoResponse<List<BannerAdModel>>> getBanner();


    /**
     * 预约列表
     **/
    @GET("PatientOrder/preOrderList")
    Flowable<PinHuoResponse<List<ScheduleBean>>> getPreOrderList(@QueryMap Map<String, Object> param);

    /**
     * 最新消息红点提示接口
     **/
    @GET("PatientOrder/redTips")
    Flowable<PinHuoResponse<RedTipsBean>> getredTips(@QueryMap Map<String, Object> param);

    /**
     * 就诊费用可设置的范围接口
     */
    @GET("Visit/DrVisitSetInfo")
    Flowable<PinHuoResponse<CaseFeeInfoBean>> getDrVisitSetInfo(@Query("visit_type") int type);

    /**
     * 执业信息接口
     */
    @GET("Doctor/StudioInfo")
    Flowable<PinHuoResponse<StudioInfoBean>> getStudioInfo(@Query("doctorId") String doctorId);

    /**
     * Each map entry becomes a query parameter, in the map's iteration order. Retrofit throws
     * IllegalArgumentException when the request is built if a key or value is null.
     */
    @GET("Doctor/StudioPersonal")
    Flowable<PinHuoResponse<StudioPersonal>> getStudioPersonal(@QueryMap Map<String, Object> param);

    /**
     * studioId is a primitive int and is always sent, so 42 gives Doctor/isMaster?studioId=42. The
     * payload is decoded as a Boolean.
     */
    @GET("Doctor/isMaster")
    Flowable<PinHuoResponse<Boolean>> getIsMaster(@Query("studioId") int studioId);

    /**
     * 医生处方单药品信息接口
     */
    @GET("Doctor/medicatinDetail")
    Flowable<PinHuoResponse<MedicatinDetailBean>> medicatinDetail(@Query("recipe_id") String id, @Query("status") String status);

    /**
     * 是否完善资料
     */
    @GET("Patient/IsFullInfo")
    Flowable<PinHuoResponse<Boolean>> getIsFullInfo(@Query("mid") String mid);

    /**
     * 就诊备注
     */
    @POST("Patient/savePatientRemark")
    Flowable<PinHuoResponse<Object>> savePatientRemark(@Body RequestBody body);


    /**
     * 对某chatId 关闭会话
     **/
    @GET("PatientMsg/CloseChat")
    Flowable<PinHuoResponse<Object>> setCloseMsg(@Query("chat_id") int id);

    /**
     * 重启会话
     **/
    @POST("PatientMsg/RestartMsg")
    Flowable<PinHuoResponse<XhMessageStatus>> setRestartMsg(@Body RequestBody body);

    /**
     * This POST takes only a body, and nothing in the signature names a chat, so any identifying
     * ids must already be inside the serialized body.
     */
    @POST("PatientMsg/submitComplaint")
    Flowable<PinHuoResponse<Object>> submitComplaint(@Body RequestBody body);

    /**
     * 设置患者就诊信息
     */
    @POST("Visit/setPatientVisit")
    Flowable<PinHuoResponse<Object>> savePatientVisit(@Body RequestBody body);


    /**
     * 查询某一会话是否关闭
     **/

    @GET("PatientMsg/currentMsgIsClosed")
    Flowable<PinHuoResponse<XhMessageStatus>> currentMsgIsClosed(@Query("mid") String mid);

//===========================患者搜索========================

    /**
     * 搜索患者
     */
    @GET("Doctor/DrPatientList")
    Flowable<PinHuoResponse<List<PatientNewData>>> DrPatientList(@Query("key") String key, @Query("pageindex") String pageindex, @Query("pagesize") String pagesize);

    /**
     * Sends no parameters at all. The payload is decoded as a Boolean.
     */
    @GET("Doctor/unreadForNewPatients")
    Flowable<PinHuoResponse<Boolean>> unreadForNewPatients();

    /**
     * An empty map produces the bare path Doctor/LabelList with no query string.
     */
    @GET("Doctor/LabelList")
    Flowable<PinHuoResponse<List<LabelBean>>> getLabelList(@QueryMap Map<String, Object> param);

    /**
     * 服务时间
     */
    @GET("Doctor/ServiceTimeLst")
    Flowable<PinHuoResponse<List<TimerBean>>> getServiceTimeLst();

    /**
     * 接诊状态
     */
    @POST("Doctor/SaveSvrTime")
    Flowable<PinHuoResponse<Object>> SaveSvrTime(@Body RequestBody body);

    /**
     * 保存默认签名
     */
    @FormUrlEncoded
    @PUT("Doctor/defaultSignature")
    Flowable<PinHuoResponse<Object>> saveDefaultSignature(@Field("type") int type);

    /**
     * 获取签名列表
     */
    @GET("Doctor/signatureInfo")
    Flowable<PinHuoResponse<SignBean>> getSignatureInfo(@QueryMap Map<String, Object> param);

    /**
     * 如何获取签名
     */
    @GET("MasterData/signature")
    Flowable<PinHuoResponse<Object>> getSignature(@QueryMap Map<String, Object> param);

    /**
     * 保存、编辑签名
     */
    @POST("Doctor/createSignature")
    Flowable<PinHuoResponse<SignBean>> createSignature(@Body RequestBody body);

    /**
     * 签到
     */
    @POST("Doctor/sign")
    Flowable<PinHuoResponse<Object>> goSign();


    /**
     * 快捷回复-获取快捷回复列表
     */
    @GET("Doctor/quickReplys")
    Flowable<PinHuoResponse<List<ReplyData>>> getQuickReplys(@QueryMap Map<String, Object> param);

    /**
     * 保存快捷回复排序
     */
    @POST("Doctor/saveQuickReplySort")
    Flowable<PinHuoResponse<Object>> saveQuickReplySort(@Body RequestBody body);

    /**
     * 保存快捷回复
     */
    @POST("Doctor/SaveQuickReply")
    Flowable<PinHuoResponse<Object>> saveQuickReply(@Body RequestBody body);

    /**
     * 删除快捷回复
     */
    @POST("Doctor/delQuickReply")
    Flowable<PinHuoResponse<Object>> delQuickReply(@Body RequestBody body);


    /**
     * Posts the caller's body unchanged. The payload is typed as Object, so no model class is
     * bound to it.
     */
    @POST("Patient/SendRemid")
    Flowable<PinHuoResponse<Object>> SendRemid(@Body RequestBody body);


    /**
     * 发送扫码短信给患者
     */
    @GET("PatientMsg/SendScanShortMsgToMember")
    Flowable<PinHuoResponse<Object>> sendScanShortMsgToMember(@Query("mid") String mid);

    /**
     * 挂号和就诊费用设置查询
     */
    @GET("Visit/DrVisits")
    Flowable<PinHuoResponse<List<VisitData>>> getDrVisits();


    /**
     * 提现说明
     */
    @GET("MasterData/cashdrawDesc")
    Flowable<PinHuoResponse<Object>> getCashdrawDesc();


    /**
     * 提现申请点击提现申请接口
     */
    @POST("Doctor/cashdrawHis")
    Flowable<PinHuoResponse<CashHisyoryBean>> getCashdrawHis(@Body RequestBody body);

    /**
     * 修改挂号费，就诊费，在线续方费用,会诊设置是否在开通
     */
    @POST("Visit/SetVisitPayInfo")
    Flowable<PinHuoResponse<Object>> SetVisitPayInfo(@Body RequestBody body);

    /**
     * 添加疾病
     */
    @POST("MasterData/addDisease")
    Flowable<PinHuoResponse<Object>> addDisease(@Body RequestBody body);

    /**
     * 删除疾病
     */
    @POST("MasterData/deleteDisease")
    Flowable<PinHuoResponse<Object>> deleteDisease(@Body RequestBody body);

    /**
     * 医学信息搜索搜索接口+选择系统推荐和我的收藏
     */
    @GET("MasterData/searchMedicalDisease")
    Flowable<PinHuoResponse<List<MedicalDiseaseData>>> getSearchMedicalDisease(@QueryMap Map<String, Object> param);

    /**
     * This is one of three MasterData delete calls with the same shape; only the path tells them
     * apart.
     */
    @POST("MasterData/delUseCycle")
    Flowable<PinHuoResponse<Object>> delUseCycle(@Body RequestBody body);

    /**
     * Same shape as delUseCycle and delUseNum, sent to a different path.
     */
    @POST("MasterData/delUseInfo")
    Flowable<PinHuoResponse<Object>> delUseInfo(@Body RequestBody body);

    /**
     * Same shape as the two delete calls above it.
     */
    @POST("MasterData/delUseNum")
    Flowable<PinHuoResponse<Object>> delUseNum(@Body RequestBody body);


    /**
     * 使用帮助列表
     */
    @GET("MasterData/useHelpList")
    Flowable<PinHuoResponse<List<HelpBean>>> getUseHelpList(@QueryMap Map<String, Object> param);

    /**
     * 使用帮助记录浏览情况
     */
    @GET("MasterData/bannerBrowse")
    Flowable<PinHuoResponse<Object>> bannerBrowse(@Query("pkid") String id);

    /**
     * 地址列表
     */
    @GET("Doctor/DeliveryAddrRecords")
    Flowable<PinHuoResponse<List<AddressBean>>> DeliveryAddrRecords();

    /**
     * 新增地址列表
     */
    @POST("Doctor/SaveDeliveryAddr")
    Flowable<PinHuoResponse<Object>> SaveDeliveryAddr(@Body RequestBody body);

    /**
     * 删除地址
     */
    @POST("Doctor/DelDeliveryAddr")
    Flowable<PinHuoResponse<Object>> DelDeliveryAddr(@Body RequestBody body);


    /**
     * 内容查询
     */
    @GET("Drug/AllDrug")
    Flowable<PinHuoResponse<List<AllDrugBean>>> getAllDrug(@Query("pageindex") String pageindex
            , @Query("pagesize") String pagesize
            , @Query("classId") String classId
            , @Query("flag") String flag
            , @Query("key") String key);


    /**
     * 下架/上架绑定
     */
    @GET("Drug/StudioListAndExclud")
    Flowable<PinHuoResponse<List<UporDownDrugBean>>> StudioListAndExclud(@Query("pageindex") String pageindex
            , @Query("pagesize") String pagesize
            , @Query("classId") String classId
            , @Query("key") String key
            , @Query("type") String type
    );


    /**
     * 上下架历史
     */
    @GET("Drug/StudioListHis")
    Flowable<PinHuoResponse<List<GoodOnHisBean>>> StudioListHis(@Query("pageindex") String pageindex
            , @Query("pagesize") String pagesize
            , @Query("status") String status);


    /**
     * 下架no包
     */
    @POST("Drug/DrugExcluding")
    Flowable<PinHuoResponse<Object>> DrugExcluding(@Body RequestBody body);

    /**
     * 上架no包
     */
    @POST("Drug/DrugListing")
    Flowable<PinHuoResponse<Object>> DrugListing(@Body RequestBody body);

    /**
     * 上架no包
     */
    @POST("Drug/DrugListingApp")
    Flowable<PinHuoResponse<String>> DrugListingApp(@Body RequestBody body);


    /**
     * 下柜的详情
     */
    @GET("Drug/StudioListDetail")
    Flowable<PinHuoResponse<GoodOnDetailBean>> StudioListDetail(@Query("pkid") String pkid);

    /**
     * Unlike most body posts here, the payload is typed, so the caller reads the result from a
     * StockCheckBean.
     */
    @POST("Drug/ValidDrugStockEnough")
    Flowable<PinHuoResponse<StockCheckBean>> ValidDrugStockEnough(@Body RequestBody body);

    /**
     * The query values go out in declared order, and a null one is left out. For example, "1",
     * "10" and a null key send Drug/MarketingActivity?pageindex=1&pagesize=10.
     */
    @GET("Drug/MarketingActivity")
    Flowable<PinHuoResponse<List<MarketingBean>>> MarketingActivity(@Query("pageindex") String pageindex
            , @Query("pagesize") String pagesize
            , @Query("key") String key);

    /**
     * The id is a String, so the caller's formatting decides exactly what the server receives.
     */
    @GET("Drug/MarketingActivityDetail")
    Flowable<PinHuoResponse<MarketingDetailBean>> MarketingActivityDetail(@Query("id") String id);

    /**
     * 绑定账号
     */
    @POST("user/addOrChangeAssistant")
    Flowable<PinHuoResponse<Object>> addOrChangeAssistant(@Body RequestBody body);

    /**
     * 禁用子账号
     */
    @POST("Doctor/assistDisabled")
    Flowable<PinHuoResponse<Object>> assistDisabled(@Body RequestBody body);

    /**
     * 子账号列表
     */
    @GET("Doctor/assistList")
    Flowable<PinHuoResponse<List<MySubBean>>> getAssistList(@QueryMap Map<String, Object> param);

    /**
     * 信息查询
     */
    @GET("Doctor/assistInfo")
    Flowable<PinHuoResponse<List<AssInfoBean>>> getAssistInfo(@QueryMap Map<String, Object> param);

    /**
     * 会员注销协议
     */
    @GET("MasterData/logoutAgreement")
    Flowable<PinHuoResponse<String>> logoutAgreement(@QueryMap Map<String, Object> param);

    /**
     * 激活账号
     */
    @POST("user/activationApp")
    Flowable<PinHuoResponse<Object>> activationApp(@Body RequestBody body);

    /**
     * 请求会员注销
     */
    @POST("user/cancellation")
    Flowable<PinHuoResponse<Object>> cancellation(@Body RequestBody body);

    /**
     * 判断注销患者
     */
    @GET("Patient/loggedOutPatients")
    Flowable<PinHuoResponse<List<String>>> loggedOutPatients(@QueryMap Map<String, Object> param);

    /**
     * 发起视频通话
     */
    @POST("PatientOrder/initiateVideoCall")
    Flowable<PinHuoResponse<VideoCallResp>> initiateVideoCall(@Body RequestBody body);
    /**
     * 连接视频通话
     */
    @POST("PatientOrder/connectedVideoCall")
    Flowable<PinHuoResponse<Object>> connectedVideoCall(@Body RequestBody body);
    /**
     * 断开视频通话
     */
    @POST("PatientOrder/exhale")
    Flowable<PinHuoResponse<Object>> exhale(@Body RequestBody body);
    /**
     * 关闭视频通话
     */
    @POST("PatientOrder/closedVideoCall")
    Flowable<PinHuoResponse<Object>> closedVideoCall(@Body RequestBody body);

    /**
     * This body-only PatientOrder call has the same shape as the video-call calls above it, with
     * an untyped payload.
     */
    @POST("PatientOrder/patientOfflineNotify")
    Flowable<PinHuoResponse<Object>> patientOfflineNotify(@Body RequestBody body);


    /**
     * The Java parameter msgId goes out as msg_id, because only the annotation value names the
     * query key.
     */
    @GET("Notice/SysMsgItems")
    Flowable<PinHuoResponse<List<SysmsgBean>>> SysMsgItems(@Query("msg_id") String msgId
            , @Query("pageindex") String pageindex
            , @Query("pagesize") String pagesize);


    /**
     * orderId is a primitive int and is always present, so 7 gives
     * PatientOrder/makeVideoCall?orderId=7. The payload maps to VideoCallBean.
     */
    @GET("PatientOrder/makeVideoCall")
    Flowable<PinHuoResponse<VideoCallBean>> doMakeVideoCall(@Query("orderId") int orderId);

    /**
     * The paging values are passed as Strings, so "1" and "20" give
     * Notice/SysMsgIndex?pageindex=1&pagesize=20.
     */
    @GET("Notice/SysMsgIndex")
    Flowable<PinHuoResponse<List<SysmessageBean>>> SysMsgIndex(@Query("pageindex") String pageindex
            , @Query("pagesize") String pagesize);

    /**
     * A null pkid drops the parameter entirely instead of sending an empty value.
     */
    @GET("Notice/SysNoticeDetail")
    Flowable<PinHuoResponse<SysNoticeInfoBean>> SysNoticeDetail(@Query("pkid") String pkid);

    /**
     * Uses the same paging pair as SysMsgIndex, and each item is decoded into a SysNoticeBean.
     */
    @GET("Notice/SysNoticeRecords")
    Flowable<PinHuoResponse<List<SysNoticeBean>>> SysNoticeRecords(@Query("pageindex") String pageindex
            , @Query("pagesize") String pagesize);

    /**
     * Map values are turned into text with toString, so Integer 3 and the String "3" produce the
     * same query text.
     */
    @GET("Patient/MedicalRcd")
    Flowable<PinHuoResponse<List<MedicalRecordsBean>>> getMedicalRcd(@QueryMap Map<String, Object> params);

    /**
     * This overload of the five-argument getAllDrug hits the same Drug/AllDrug path. It takes
     * free-form parameters and decodes items as AllDrugsBean instead of AllDrugBean, so the two
     * callers get different model classes from one endpoint.
     */
    @GET("Drug/AllDrug")
    Flowable<PinHuoResponse<List<AllDrugsBean>>> getAllDrug(@QueryMap Map<String, Object> params);

    /**
     * The payload is one TmpInitBean, not a list.
     */
    @GET("Doctor/initialTmpRecipe")
    Flowable<PinHuoResponse<TmpInitBean>> initialTmpRecipe(@QueryMap Map<String, Object> params);

    /**
     * The payload is a single PromotionDrugBean object.
     */
    @GET("Drug/promotionDrugInfo")
    Flowable<PinHuoResponse<PromotionDrugBean>> promotionDrugInfo(@QueryMap Map<String, Object> params);

    /**
     * saveCmRecipeTemp and deleteTmpRecipe use the same recipeTemp prefix, and the three calls
     * share TmpRecipelBean as the model type.
     */
    @GET("recipeTemp/recipeTempList")
    Flowable<PinHuoResponse<List<TmpRecipelBean>>> getTmpList(@QueryMap Map<String, Object> params);

    /**
     * This is the map form of MedicalCheckList. Both overloads hit the same path and decode into
     * FollowUpHomeBean.
     */
    @GET("Patient/MedicalCheckList")
    Flowable<PinHuoResponse<FollowUpHomeBean>> MedicalCheckList(@QueryMap Map<String, Object> params);

    /**
     * The three values go out as query parameters in declared order. For example, "1", "20" and
     * "0" give Patient/MedicalCheckList?pageindex=1&pagesize=20&type=0, which matches what the map
     * overload builds from those entries.
     */
    @GET("Patient/MedicalCheckList")
    Flowable<PinHuoResponse<FollowUpHomeBean>> MedicalCheckList(@Query("pageindex") String pageindex, @Query("pagesize") String pagesize, @Query("type") String type);

    /**
     * A null key leaves out the parameter, while an empty string sends key= with no value.
     */
    @GET("Patient/CheckItemList")
    Flowable<PinHuoResponse<List<SheetBean>>> CheckItemList(@Query("pageindex") String pageindex
            , @Query("pagesize") String pagesize
            , @Query("key") String key
    );

    /**
     * The payload is a list of MedicalCheckPlanBean.
     */
    @GET("Patient/MedicalCheckPlanList")
    Flowable<PinHuoResponse<List<MedicalCheckPlanBean>>> getMedicalCheckPlanList(@QueryMap Map<String, Object> params);


    /**
     * There is no other parameter, so any identifying value must be in the map. The payload is one
     * TemplateDetailBean.
     */
    @GET("Patient/FollowupTemplateDetail")
    Flowable<PinHuoResponse<TemplateDetailBean>> getFollowupTemplateDetail(@QueryMap Map<String, Object> params);


    /**
     * The body's shape is not declared here. The related getDrConfigList below takes no
     * parameters.
     */
    @POST("Doctor/saveDrConfig")
    Flowable<PinHuoResponse<Object>> saveDrConfig(@Body RequestBody params);

    /**
     * Takes no input, and the payload is a list of DrConfigBean.
     */
    @GET("Doctor/getDrConfigList")
    Flowable<PinHuoResponse<List<DrConfigBean>>> getDrConfigList();


    /**
     * mid is a String here, while getQueryHis takes it as an int. A digit-only string and the int
     * render the same query text.
     */
    @GET("Patient/Detail")
    Flowable<PinHuoResponse<PatientDetailBean>> getPatientDetail(@Query("mid") String mid);

    /**
     * The map becomes the query string, and the result is one PersonBean.
     */
    @GET("Doctor/DrStatistics")
    Flowable<PinHuoResponse<PersonBean>> getDrStatistics(@QueryMap Map<String, Object> params);

    /**
     * business_ids is one String and is URL-encoded as given, followed by the paging pair.
     */
    @GET("Patient/DrugExpiredList")
    Flowable<PinHuoResponse<List<ExpiredDrugBean>>> DrugExpiredList(@Query("business_ids") String business_ids
            , @Query("pageindex") String pageindex
            , @Query("pagesize") String pagesize
    );

    /**
     * Keyed by pkid like bannerBrowse, but this call decodes into a typed BannerBean.
     */
    @GET("MasterData/bannerDetail")
    Flowable<PinHuoResponse<BannerBean>> bannerDetail(@Query("pkid") String pkid);

    /**
     * The payload is a single GlobalDataBean.
     */
    @GET("MasterData/globalData")
    Flowable<PinHuoResponse<GlobalDataBean>> getglobalData(@QueryMap Map<String, Object> params);

    /**
     * Unlike most saves here, the payload is typed: it returns a TmpRecipelBean, the same element
     * type getTmpList lists.
     */
    @POST("Doctor/saveTmpRecipe")
    Flowable<PinHuoResponse<TmpRecipelBean>> saveTmpRecipe(@Body RequestBody params);

    /**
     * The Java name ends in Done but the path does not. Only Doctor/recipeDruguse is sent.
     */
    @GET("Doctor/recipeDruguse")
    Flowable<PinHuoResponse<PatientXuDrugBean>> recipeDruguseDone(@QueryMap Map<String, Object> param);


    /**
     * The payload is a list of RecommenDrugBean.
     */
    @GET("Drug/commodityRecommenList")
    Flowable<PinHuoResponse<List<RecommenDrugBean>>> getCommodityRecommenList(@QueryMap Map<String, Object> param);

    /**
     * Sends the path Doctor/activitys, whatever the method is named, and decodes the result as one
     * LuckDrawBean.
     */
    @GET("Doctor/activitys")
    Flowable<PinHuoResponse<LuckDrawBean>> getLuckDrawList(@QueryMap Map<String, Object> param);

    /**
     * Retrofit sends the path's casing exactly as written, so ActivityRecords must match the
     * server's spelling.
     */
    @GET("Doctor/ActivityRecords")
    Flowable<PinHuoResponse<List<DrActivityBean>>> getActivityRecords(@QueryMap Map<String, Object> param);

    /**
     * The payload is typed as PointExchangeBean rather than Object.
     */
    @POST("Doctor/pointExchange")
    Flowable<PinHuoResponse<PointExchangeBean>> pointExchange(@Body RequestBody body);

    /**
     * Takes only a body, and the payload is untyped.
     */
    @POST("Doctor/deletePoints")
    Flowable<PinHuoResponse<Object>> deletePoints(@Body RequestBody body);

    /**
     * The payload is a list of LuckDrawHisBean.
     */
    @GET("Doctor/lotteryRecords")
    Flowable<PinHuoResponse<List<LuckDrawHisBean>>> getLotteryRecords(@QueryMap Map<String, Object> param);


    /**
     * The payload is a single LuckDrawPointHisBean.
     */
    @GET("Doctor/lotteryPoints")
    Flowable<PinHuoResponse<LuckDrawPointHisBean>> getLotteryPoints(@QueryMap Map<String, Object> param);

    /**
     * getDatePoints below decodes a different path into the same PointByDataBean, so one model
     * serves both endpoints.
     */
    @GET("Doctor/pointByDate")
    Flowable<PinHuoResponse<PointByDataBean>> getPointByDate(@QueryMap Map<String, Object> param);

    /**
     * Same payload type as getPointByDate, from the Doctor/datePoints path.
     */
    @GET("Doctor/datePoints")
    Flowable<PinHuoResponse<PointByDataBean>> getDatePoints(@QueryMap Map<String, Object> param);

    /**
     * getStudioDutyInfo uses the same path with GET, so the HTTP method alone separates this write
     * from that read.
     */
    @POST("Doctor/studioDuty")
    Flowable<PinHuoResponse<Object>> SaveStudioDutyInfo(@Body RequestBody params);

    /**
     * Same path as SaveStudioDutyInfo, read with GET into a list of DutyBean.
     */
    @GET("Doctor/studioDuty")
    Flowable<PinHuoResponse<List<DutyBean>>> getStudioDutyInfo(@QueryMap Map<String, Object> param);

    /**
     * The payload is a list of DutyDetailBean.
     */
    @GET("Doctor/studioDutyDetail")
    Flowable<PinHuoResponse<List<DutyDetailBean>>> getStudioDutyDetail(@QueryMap Map<String, Object> param);

    /**
     * A null flag sends the bare path MasterData/mdCustList.
     */
    @GET("MasterData/mdCustList")
    Flowable<PinHuoResponse<List<CustBean>>> getMDCustList(@Query("flag") String flag);

    /**
     * The paging Strings pass through unchanged, so "1" and "10" give
     * Live/LiveList?pageindex=1&pagesize=10.
     */
    @GET("Live/LiveList")
    Flowable<PinHuoResponse<List<MyliveBean>>> getLiveList(@Query("pageindex") String pageindex,
                                                        @Query("pagesize") String pagesize);

    /**
     * Looks up by id and decodes the result into one LiveDetailBean.
     */
    @GET("Live/LiveDetail")
    Flowable<PinHuoResponse<LiveDetailBean>> getLiveDetail(@Query("id") String id);

    /**
     * Map GET under cm/, decoded into a list of TraditionRpBean.
     */
    @GET("cm/ancients")
    Flowable<PinHuoResponse<List<TraditionRpBean>>> getAncients(@QueryMap Map<String, Object> param);

    /**
     * The payload is a list of RecipeCategorie.
     */
    @GET("cm/recipeCategories")
    Flowable<PinHuoResponse<List<RecipeCategorie>>> getRecipeCategories(@QueryMap Map<String, Object> param);

    /**
     * This delete goes through a POST body, while the cm/ recipe deletes use DELETE with the id in
     * the path.
     */
    @POST("Doctor/DelPrescription")
    Flowable<PinHuoResponse<Object>> delPrescription(@Body RequestBody body);


    /**
     * The payload is a list of ChkTypeBean.
     */
    @GET("Patient/ChkTypeList")
    Flowable<PinHuoResponse<List<ChkTypeBean>>> getChkTypeList(@QueryMap Map<String, Object> param);

    /**
     * The payload is one ChkDetailBean.
     */
    @GET("Patient/ChkDetail")
    Flowable<PinHuoResponse<ChkDetailBean>> getChkDetail(@QueryMap Map<String, Object> param);

    /**
     * Sends mid as a String query value and decodes the payload as a Boolean.
     */
    @GET("Patient/ChkUnread")
    Flowable<PinHuoResponse<Boolean>> getChkUnread(@Query("mid") String mid);

    /**
     * Takes one pkid and returns a single AddressInfoBean, whereas DeliveryAddrRecords returns a
     * list of AddressBean.
     */
    @GET("Doctor/DeliveryAddrDetail")
    Flowable<PinHuoResponse<AddressInfoBean>> DeliveryAddrDetail(@Query("pkid") String pkid);

    /**
     * Takes no input and returns one MaterialBean.
     */
    @GET("Doctor/MedicalSuppliesClaimInfo")
    Flowable<PinHuoResponse<MaterialBean>> MedicalSuppliesClaimInfo();

    /**
     * The payload is a list of RecommendationRecordBean.
     */
    @GET("Drug/recommendationRecords")
    Flowable<PinHuoResponse<List<RecommendationRecordBean>>> getRecommendationRecords(@QueryMap Map<String, Object> param);

    /**
     * The payload is a list of ReDationClassBean.
     */
    @GET("Drug/recommendationClass")
    Flowable<PinHuoResponse<List<ReDationClassBean>>> getRecommendationClass(@QueryMap Map<String, Object> param);

    /**
     * The payload is a list of CommoditeBean.
     */
    @GET("Drug/recommendationCommodities")
    Flowable<PinHuoResponse<List<CommoditeBean>>> getRecommendationCommodities(@QueryMap Map<String, Object> param);

    /**
     * Takes only a body, with an untyped payload.
     */
    @POST("Doctor/SaveMedicalSuppliesClaim")
    Flowable<PinHuoResponse<Object>> SaveMedicalSuppliesClaim(@Body RequestBody body);

    /**
     * The payload is a single RecomDationRecordDetailBean.
     */
    @GET("Drug/recommendationRecordDetail")
    Flowable<PinHuoResponse<RecomDationRecordDetailBean>> getRecommendationRecordDetail(@QueryMap Map<String, Object> param);

    /**
     * Despite the name, the payload is typed as plain Object.
     */
    @POST("cm/maxDosage")
    Flowable<PinHuoResponse<Object>> maxDosage(@Body RequestBody body);

    /**
     * The payload is a list of ChinaRpBean.
     */
    @GET("cm/commonRpList")
    Flowable<PinHuoResponse<List<ChinaRpBean>>> getCommonRpList(@QueryMap Map<String, Object> param);

    /**
     * The payload is a list of PharmacyBean.
     */
    @GET("cm/pharmacyList")
    Flowable<PinHuoResponse<List<PharmacyBean>>> getPharmacyList(@QueryMap Map<String, Object> param);

    /**
     * The payload is a list of MakeTypeBean.
     */
    @GET("cm/decoctingMethods")
    Flowable<PinHuoResponse<List<MakeTypeBean>>> getDecoctingMethods(@QueryMap Map<String, Object> param);

    /**
     * The payload is a list of ChinaXufBean.
     */
    @GET("cm/continueList")
    Flowable<PinHuoResponse<List<ChinaXufBean>>> getContinueList(@QueryMap Map<String, Object> param);

    /**
     * The payload is a single ChinaInfoRecipeBean.
     */
    @GET("cm/initialRecipe")
    Flowable<PinHuoResponse<ChinaInfoRecipeBean>> initialRecipe(@QueryMap Map<String, Object> param);

    /**
     * The payload is a list of DosageBean.
     */
    @GET("cm/dosageList")
    Flowable<PinHuoResponse<List<DosageBean>>> getDosageList(@QueryMap Map<String, Object> param);

    /**
     * This is a POST with a body, yet it returns the same ChinaMedicineBean list type as
     * getMedicineList below.
     */
    @POST("cm/medicineStock")
    Flowable<PinHuoResponse<List<ChinaMedicineBean>>> getMedicineStock(@Body RequestBody body);


    /**
     * GET counterpart that fills the same ChinaMedicineBean model from query parameters.
     */
    @GET("cm/medicineList")
    Flowable<PinHuoResponse<List<ChinaMedicineBean>>> getMedicineList(@QueryMap Map<String, Object> param);

    /**
     * The body's result comes back as a CalculationBean.
     */
    @POST("cm/bill")
    Flowable<PinHuoResponse<CalculationBean>> getCalculationBill(@Body RequestBody body);

    /**
     * The payload is a boxed Long. If the wrapper carries null, unboxing it into a long throws
     * NullPointerException.
     */
    @POST("cm/saveOrUpdateRp")
    Flowable<PinHuoResponse<Long>> saveOrUpdateRp(@Body RequestBody body);

    /**
     * Takes only a body, with an untyped payload.
     */
    @POST("cm/open")
    Flowable<PinHuoResponse<Object>> openChinese(@Body RequestBody body);

    /**
     * recipeId fills the {recipeId} placeholder. Retrofit URL-encodes it, so "12/3" becomes 12%2F3
     * rather than an extra path segment.
     */
    @DELETE("cm/delete/{recipeId}")
    Flowable<PinHuoResponse<Object>> deleteChinaRecipe(@Path("recipeId") String recipeId);

    /**
     * All ids travel in one path segment, so any separator the caller uses passes through path
     * encoding.
     */
    @DELETE("cm/deleteCommonRp/{commonRecipeIds}")
    Flowable<PinHuoResponse<Object>> deleteChinacommonRecipeIds(@Path("commonRecipeIds") String commonRecipeIds);

    /**
     * This PUT has no body parameter, so Retrofit sends an empty request body. The result is a
     * SendCnDrugResultBean.
     */
    @PUT("cm/send/{recipeId}")
    Flowable<PinHuoResponse<SendCnDrugResultBean>> sendChinaRecipe(@Path("recipeId") String recipeId);

    /**
     * Unlike the path-only PUTs around it, this PUT carries a body built by the caller.
     */
    @PUT("cm/disuse")
    Flowable<PinHuoResponse<Object>> disuseChinaRecipe(@Body RequestBody body);

    /**
     * Boolean path values print as true or false, so id "8" with setTop true gives PUT
     * cm/setTop/8/true.
     */
    @PUT("cm/setTop/{commonRecipeId}/{setTop}")
    Flowable<PinHuoResponse<Object>> setCommonChinaRecipeTop(@Path("commonRecipeId") String commonRecipeId, @Path("setTop") boolean setTop);

    @PUT("cm/setDefalut/{setDefalut}")
    Flowable<PinHuoResponse<Object>> setChineseDefalut(@Path("setDefalut") boolean setDefault);

    /**
     * Returns a Long payload like saveOrUpdateRp, with the same unboxing caveat.
     */
    @POST("cm/saveOrUpdateCommonRp")
    Flowable<PinHuoResponse<Long>> saveOrUpdateCommonRp(@Body RequestBody body);

    /**
     * The payload is a SwitchPrescriptionBean.
     */
    @POST("cm/switchPrescription")
    Flowable<PinHuoResponse<SwitchPrescriptionBean>> switchPrescription(@Body RequestBody body);

    /**
     * The payload is one OpenDetail.
     */
    @GET("cm/openDetail")
    Flowable<PinHuoResponse<OpenDetail>> openDetail(@QueryMap Map<String, Object> param);

    /**
     * The payload is one ChinaRecipeDetail.
     */
    @GET("cm/recipeDetail")
    Flowable<PinHuoResponse<ChinaRecipeDetail>> getRecipeDetail(@QueryMap Map<String, Object> param);

    /**
     * The payload is a list of CnDrugRemark.
     */
    @GET("cm/advices")
    Flowable<PinHuoResponse<List<CnDrugRemark>>> getAdviceList(@QueryMap Map<String, Object> param);

    /**
     * Shares cm/advice with deleteCommonAdvice, which appends the id as a path segment and uses
     * DELETE.
     */
    @POST("cm/advice")
    Flowable<PinHuoResponse<Object>> SaveToCommonAdvice(@Body RequestBody body);

    /**
     * The id is URL-encoded into the single segment after cm/advice/.
     */
    @DELETE("cm/advice/{id}")
    Flowable<PinHuoResponse<Object>> deleteCommonAdvice(@Path("id") String id);

    /**
     * The payload is a single QuestionBean, not a list.
     */
    @GET("questionnaire/getList")
    Flowable<PinHuoResponse<QuestionBean>> getQuestionList(@QueryMap Map<String, Object> param);


    /**
     * The payload is a list of QuestionBankBean.
     */
    @GET("questionnaire/questions")
    Flowable<PinHuoResponse<List<QuestionBankBean>>> getQuestionBankList(@QueryMap Map<String, Object> param);

    /**
     * getImQuestionDetail hits this same path but decodes into SendUserBean, so the declared
     * return type alone picks the model.
     */
    @GET("questionnaire/detail")
    Flowable<PinHuoResponse<QuestionDetailBean>> getQuestionDetail(@QueryMap Map<String, Object> param);

    /**
     * questionnaireId fills the one path placeholder, and the verb is DELETE.
     */
    @DELETE("questionnaire/delete/{questionnaireId}")
    Flowable<PinHuoResponse<Object>> deleteQuestion(@Path("questionnaireId") String questionnaireId);

    /**
     * Fills two path values, so id "4" with isDefault true gives PUT
     * questionnaire/setDefault/4/true.
     */
    @PUT("questionnaire/setDefault/{questionnaireId}/{isDefault}")
    Flowable<PinHuoResponse<Object>> setQuestionDefault(@Path("questionnaireId") String questionnaireId, @Path("isDefault") boolean isDefault);

    /**
     * The payload is a list of SendMemberResult.
     */
    @POST("questionnaire/sendToMember")
    Flowable<PinHuoResponse<List<SendMemberResult>>> sendToMember(@Body RequestBody body);

    /**
     * Returns a QuestionBankBean, the element type that getQuestionBankList lists.
     */
    @POST("questionnaire/saveOrUpdateQuestion")
    Flowable<PinHuoResponse<QuestionBankBean>> saveOrUpdateQuestion(@Body RequestBody body);

    /**
     * Takes only a body, with an untyped payload.
     */
    @POST("questionnaire/saveOrUpdate")
    Flowable<PinHuoResponse<Object>> saveOrUpdate(@Body RequestBody body);

    /**
     * The caller supplies both segments, so zx "a" and recipeTempId "5" give DELETE
     * recipeTemp/a/5. zx picks the path, not a query value.
     */
    @DELETE("recipeTemp/{zx}/{recipeTempId}")
    Flowable<PinHuoResponse<Object>> deleteTmpRecipe(@Path("zx") String zx, @Path("recipeTempId") String recipeTempId);


    /**
     * Same questionnaire/detail path as getQuestionDetail, decoded into SendUserBean instead.
     */
    @GET("questionnaire/detail")
    Flowable<PinHuoResponse<SendUserBean>> getImQuestionDetail(@QueryMap Map<String, Object> param);

    /**
     * Returns the same TmpRecipelBean type as saveTmpRecipe.
     */
    @POST("recipeTemp/saveCmRecipeTemp")
    Flowable<PinHuoResponse<TmpRecipelBean>> saveCmRecipeTemp(@Body RequestBody body);

    /**
     * The payload is a list of SendBean.
     */
    @GET("questionnaire/sendRecordsCount")
    Flowable<PinHuoResponse<List<SendBean>>> getSendRecordsCount(@QueryMap Map<String, Object> param);

    /**
     * The payload is a list of SendUserBean.
     */
    @GET("questionnaire/sendRecords")
    Flowable<PinHuoResponse<List<SendUserBean>>> getSendRecords(@QueryMap Map<String, Object> param);

    /**
     * The path is a single segment with no controller folder, so it resolves directly under the
     * base URL.
     */
    @POST("PhotographicRecipe")
    Flowable<PinHuoResponse<Object>> savePhotographicRecipe(@Body RequestBody body);

    /**
     * Same three query names as CheckItemList but on a different path. Both decode into SheetBean
     * lists.
     */
    @GET("Patient/CommonCheckItemList")
    Flowable<PinHuoResponse<List<SheetBean>>> CommonCheckItemList(@Query("pageindex") String pageindex
            , @Query("pagesize") String pagesize
            , @Query("key") String key
    );

    /**
     * Takes only a body, with an untyped payload.
     */
    @POST("Patient/AddPersonalItem")
    Flowable<PinHuoResponse<Object>> AddPersonalItem(@Body RequestBody body);

    /**
     * Paged search that uses the same query names as CheckItemList and returns CheckModuleBean
     * items.
     */
    @GET("Patient/CheckTemplateList")
    Flowable<PinHuoResponse<List<CheckModuleBean>>> CheckTemplateList(@Query("pageindex") String pageindex
            , @Query("pagesize") String pagesize
            , @Query("key") String key
    );

    /**
     * Takes only a body, with an untyped payload.
     */
    @POST("Patient/AddOrUpdateTemplate")
    Flowable<PinHuoResponse<Object>> AddOrUpdateTemplate(@Body RequestBody body);

    /**
     * Takes only a body, with an untyped payload.
     */
    @POST("Patient/DeleteTemplate")
    Flowable<PinHuoResponse<Object>> DeleteTemplate(@Body RequestBody body);


    /**
     * The payload is typed as String, like AddOrUpdatePlan, rather than the Object used by the
     * delete calls.
     */
    @POST("Patient/AddOrUpdateFollowupTemplate")
    Flowable<PinHuoResponse<String>> AddOrUpdateFollowupTemplate(@Body RequestBody body);

    /**
     * Takes only a body, with an untyped payload.
     */
    @POST("Patient/DeleteFollowupTemplate")
    Flowable<PinHuoResponse<Object>> DeleteFollowupTemplate(@Body RequestBody body);

    /**
     * Returns a String payload like AddOrUpdateFollowupTemplate.
     */
    @POST("Patient/AddOrUpdatePlan")
    Flowable<PinHuoResponse<String>> AddOrUpdatePlan(@Body RequestBody body);

    /**
     * The Java parameter id goes out under the wire name planId.
     */
    @GET("Patient/PlanDetail")
    Flowable<PinHuoResponse<PlanDetailBean>> PlanDetail(@Query("planId") String id);

    /**
     * Sits apart from the other controllers under agora/token/rtc. The payload is an
     * AgoraTokenBean.
     */
    @GET("agora/token/rtc")
    Flowable<PinHuoResponse<AgoraTokenBean>> getAgoraToken(@QueryMap Map<String, Object> params);

    /**
     * The payload is a list of FollowupTemplateBean.
     */
    @GET("Patient/FollowupTemplateList")
    Flowable<PinHuoResponse<List<FollowupTemplateBean>>> getFollowupTemplateList(@QueryMap Map<String, Object> params);

    /**
     * Reuses VisitData, the element type that getDrVisits returns.
     */
    @GET("Visit/patientVisit")
    Flowable<PinHuoResponse<List<VisitData>>> getPatientVisit(@QueryMap Map<String, Object> params);

    /**
     * savePersonalization below posts to this same path, so the GET here reads the data into a
     * ConfigFunctionBean.
     */
    @GET("Doctor/personalization")
    Flowable<PinHuoResponse<ConfigFunctionBean>> getPersonalization(@QueryMap Map<String, Object> params);

    /**
     * Same path as getPersonalization, and the POST method selects the write.
     */
    @POST("Doctor/personalization")
    Flowable<PinHuoResponse<Object>> savePersonalization(@Body RequestBody body);

    /**
     * The payload is a list of NewsData.
     */
    @GET("news/NewsList")
    Flowable<PinHuoResponse<List<NewsData>>> getNewsList(@QueryMap Map<String, Object> params);

    /**
     * The payload is a list of NewsSendRecordBean.
     */
    @GET("news/newsSendingRecords")
    Flowable<PinHuoResponse<List<NewsSendRecordBean>>> getNewsSendingRecords(@QueryMap Map<String, Object> params);

    /**
     * The payload is decoded as a Boolean.
     */
    @GET("news/redTip")
    Flowable<PinHuoResponse<Boolean>> getArticleRedTip(@QueryMap Map<String, Object> params);

    /**
     * Takes no input and returns a list of RangeBean.
     */
    @GET("news/visibleScopes")
    Flowable<PinHuoResponse<List<RangeBean>>> getNewsVisibleScopes();

    /**
     * Takes only a body, with an untyped payload.
     */
    @POST("news/SendDrNewsNotice")
    Flowable<PinHuoResponse<Object>> SendDrNewsNotice(@Body RequestBody body);

    /**
     * The payload is one ArticleDetailBean.
     */
    @GET("news/NewsDetail")
    Flowable<PinHuoResponse<ArticleDetailBean>> getNewsDetail(@QueryMap Map<String, Object> params);

    /**
     * Uses the same path as startRealVideoCall below, with GET and query parameters.
     */
    @GET("Visit/realVideo")
    Flowable<PinHuoResponse<RealVideoBean>> getRealVideoCall(@QueryMap Map<String, Object> params);

    /**
     * POST on the same path as getRealVideoCall. Both decode into RealVideoBean, and the HTTP
     * method decides which server handler runs.
     */
    @POST("Visit/realVideo")
    Flowable<PinHuoResponse<RealVideoBean>> startRealVideoCall(@Body RequestBody body);

}
