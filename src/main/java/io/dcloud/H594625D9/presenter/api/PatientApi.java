/*
 * Calls the server's Patient/ endpoints, plus one Doctor/ endpoint, and turns their JSON replies
 * into bean objects that this instance keeps in fields. Each request method builds its query or
 * posts a body through BaseHttpUtils, reads retcode, and parses the data part only when retcode
 * matches RESPONSE_CODE_OK. Results are not returned: a caller runs a request method, checks the
 * status string it returns, and then reads the result through the matching getter. The fields are
 * shared. mResponseCode and hasNextPage hold values from whichever call ran last, chkTypeList is
 * filled by both check-list calls, and recipeData is written by three recipe calls.
 * recipeDruguseGet also reads and updates static selection maps on BWApplication so that drugs and
 * packages already recorded there are not added twice.
 */
package io.dcloud.H594625D9.presenter.api;

import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.act.market.bean.BwMarkDrugBean;
import io.dcloud.H594625D9.act.market.bean.Markets;
import io.dcloud.H594625D9.act.westdrug.bean.RecommenDrugBean;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.presenter.data.ChkTypeData;
import io.dcloud.H594625D9.presenter.data.ChkTypeItem;
import io.dcloud.H594625D9.presenter.data.DiagnosisData;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.presenter.data.MedicalRecordData;
import io.dcloud.H594625D9.presenter.data.RecipeData;
import io.dcloud.H594625D9.presenter.data.RecipeItem;
import io.dcloud.H594625D9.presenter.data.TrendData;
import io.dcloud.H594625D9.presenter.data.UserData;
import io.dcloud.H594625D9.utils.DiagnosisUtils;
import io.dcloud.H594625D9.utils.ListUtils;
import io.dcloud.H594625D9.utils.StocksUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseApi, which supplies the RESPONSE_CODE_OK constant used in every retcode check. Any
 * later request on the same instance replaces the stored results, so a caller should read each
 * getter before issuing the next request.
 */
public class PatientApi extends BaseApi {
    /**
     * Path segment placed between ConstData.GENERAL_URL and the action name, for example
     * GENERAL_URL + "Patient/" + "ChkTypeList". getUnSendRecipeDetailByRecipeId uses "Doctor/"
     * instead.
     */
    private static final String CONTROLLER = "Patient/";
    /**
     * Holds the retcode of the last response that parsed as JSON and stays 200 until then. A body
     * that fails JSON parsing throws before the assignment, so the field keeps its earlier value
     * in that case.
     */
    private int mResponseCode = 200;
    /**
     * Set by the list calls by comparing pageInfo.pagesize with the number of entries parsed. When
     * pageInfo is absent, the comparison throws inside its own try, so the flag keeps whatever an
     * earlier call left.
     */
    private boolean hasNextPage = false;
    String mDataContent;
    UserData userData;
    //检查记录
    List<ChkTypeData> chkTypeList = new ArrayList<ChkTypeData>();
    /**
     * Replaced by ChkDetailGet once retcode is OK, before the data object is read. A reply without
     * data therefore leaves a fresh empty ChkTypeData here while the call reports a parse failure.
     */
    private ChkTypeData chkTypeData;
    /**
     * Written by medicalRcdDetailGet in the same order as chkTypeData: it is replaced first and
     * filled afterwards, so a reply missing data leaves it empty.
     */
    private MedicalRecordData medicalRecordData;
    /**
     * Replaced by chkTrendPost whenever retcode is OK, even when data is absent. In that case
     * getTrendData returns an empty TrendData rather than the previous trend.
     */
    private TrendData trendData ;
    /**
     * Filled only by chkDemoItemsGet, which clears it before sending the request, so it is empty
     * after any failed call.
     */
    List<ChkTypeItem> chkDemoList = new ArrayList<ChkTypeItem>();
    //文件数组
    List<FileData> fileList = new ArrayList<FileData>();
    /**
     * Written by electronRecipeDetailGet, InitialRecipeInfoPost and
     * getUnSendRecipeDetailByRecipeId, and getRecipeData returns whichever of these replaced it
     * last. InitialRecipeInfoPost leaves it untouched when the reply has no data.
     */
    private RecipeData recipeData;
    /**
     * Replaced by GetPatientDiagnosisGet after an OK retcode even when data is missing, in which
     * case its fields stay at the DiagnosisData defaults.
     */
    private DiagnosisData diagnosisData;
    //处方药品
    List<DrugData> drugList = new ArrayList<DrugData>();

    public int getResponseCode() {
        return mResponseCode;
    }
    /**
     * Only meaningful right after one of the list requests, because each of them recomputes it
     * from the page size of its own reply.
     */
    public boolean hasNextPage() {
        return hasNextPage;
    }
    public String getDataContent() {
        return mDataContent;
    }
    public UserData getUserData() {
        return userData;
    }


    //patient/SaveLabel保存标签信息
    public String SaveLabelPost(String content) {
        // Sends the caller's prepared body unchanged. Only retcode and retmsg are read, so success
        // means only that retcode matched RESPONSE_CODE_OK; nothing else is stored.
        String response = BaseHttpUtils.httpPost(ConstData.GENERAL_URL +CONTROLLER+ "SaveLabel", content);
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            // A missing retcode reads as 0 through optInt. The fallback message appends the code,
            // so retcode 500 with an empty retmsg yields the failure prefix followed by 500, while
            // a non-empty retmsg replaces that text entirely.
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
        } catch (Exception e) {
            // Any exception is caught here and turned into the fixed parse-failure text. This
            // covers a JSON syntax error as well as a null pointer from an absent object.
            // mResponseCode keeps whatever was last assigned before the throw.
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }

    /**
     * Returns the field itself, not a copy. A list the caller holds is therefore emptied and
     * refilled by the next ChkTypeListGet or ChkListByYearGet on this instance.
     */
    public List<ChkTypeData> getChkTypeList(){
        return chkTypeList;
    }
    //ChkTypeList获取检查类型列表
    public String ChkTypeListGet(String mid) {
        // mid is converted with "" +, so a null mid is sent as the text null rather than being
        // left out.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("mid", "" + mid));
        String response = BaseHttpUtils.httpGet(ConstData.GENERAL_URL +CONTROLLER+ "ChkTypeList", params);
        // Clearing before parsing means the shared list is empty after a failed or malformed
        // reply. It also discards rows that ChkListByYearGet put into the same list.
        chkTypeList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
            JSONArray dataArray = jsonObject.optJSONArray("data");
            // An absent or empty data array is not treated as an error: the list stays empty and
            // the call still reports success.
            if (dataArray!=null&&dataArray.length()>0){
                for (int i=0;i<dataArray.length();i++){
                    // If an entry is not an object, optJSONObject returns null and the next
                    // optString throws. The whole parse then ends with the failure text, and the
                    // entries added before it stay in the list.
                    JSONObject obj = dataArray.optJSONObject(i);
                    ChkTypeData chkType = new ChkTypeData();
                    chkType.setMid(obj.optString("mid"));
                    chkType.setChk_id(obj.optString("chk_id"));
                    chkType.setChk_type_id(obj.optString("chk_type_id"));
                    chkType.setName(obj.optString("name"));
                    chkType.setLast_time(obj.optString("last_time"));
                    // Missing flags and counts fall back to false and 0 through optBoolean and
                    // optInt, so an absent read_count looks the same as a real 0.
                    chkType.setUnread(obj.optBoolean("unread"));
                    chkType.setChk_count(obj.optInt("chk_count"));
                    chkType.setRead_count(obj.optInt("read_count"));
                    chkType.setType(obj.optInt("type"));
                    chkTypeList.add(chkType);
                }
            }
            // The call assumes a further page exists when pagesize equals the parsed count. With
            // pagesize 20, 20 entries set hasNextPage true and 13 set it false. The inner try
            // stops a missing pageInfo, where optJSONObject returns null and the chained optInt
            // throws, from failing the whole request.
            try {
                hasNextPage = jsonObject.optJSONObject("pageInfo")
                        .optInt("pagesize") == chkTypeList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }

    /**
     * Returns the object built by the last ChkDetailGet, which may be an empty one when that call
     * failed after retcode was OK.
     */
    public ChkTypeData getChkTypeData(){return  chkTypeData;}
    //ChkDetailGet根据检查id，获取检查具体条目
    public String ChkDetailGet(String chk_id,String type,String memberId) {
        // chk_id, type and memberId are all converted with "" +, so any null argument is sent as
        // the text null.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("chk_id", "" + chk_id));
        params.add(new BasicNameValuePair("type", "" + type));
        params.add(new BasicNameValuePair("memberId", "" + memberId));
        String response = BaseHttpUtils.httpGet(ConstData.GENERAL_URL +CONTROLLER+ "ChkDetail", params);
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
            // Unlike the list calls, this call does not tolerate a missing data object. dataObj is
            // null, the first optString throws, and the call returns the parse-failure text after
            // chkTypeData was already replaced.
            JSONObject dataObj = jsonObject.optJSONObject("data");
            chkTypeData = new ChkTypeData();
            chkTypeData.setChk_id(dataObj.optString("chk_id"));
            chkTypeData.setHospital_id(dataObj.optString("hospital_id"));
            chkTypeData.setHospital_name(dataObj.optString("hospital_name"));
            chkTypeData.setChk_remark(dataObj.optString("chk_remark"));
            chkTypeData.setChk_time(dataObj.optString("chk_time"));
            chkTypeData.setGroup_id(dataObj.optString("group_id"));
            JSONArray itemsArray = dataObj.optJSONArray("items");
            // setItemList runs only when items has entries, so an empty or absent array leaves the
            // new ChkTypeData with whatever item list its constructor gives.
            if (itemsArray!=null&&itemsArray.length()>0){
                List<ChkTypeItem>itemList = new ArrayList<ChkTypeItem>();
                for (int i=0;i<itemsArray.length();i++){
                    JSONObject itemObj = itemsArray.optJSONObject(i);
                    ChkTypeItem item = new ChkTypeItem();
                    item.setChk_demo_id(itemObj.optString("chk_demo_id"));
                    item.setChk_item(itemObj.optString("chk_item"));
                    item.setChk_item_code(itemObj.optString("chk_item_code"));
                    item.setUnti(itemObj.optString("unti"));
                    item.setChk_value(itemObj.optString("chk_value"));
                    itemList.add(item);
                }
                chkTypeData.setItemList(itemList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }

    //ChkListByYearGet按年份分组获取检查记录
    public String ChkListByYearGet(String mid,String type_id) {
        // This call shares chkTypeList with ChkTypeListGet, so a caller that needs both results
        // must read the first before issuing the second on the same instance.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("mid", "" + mid));
        params.add(new BasicNameValuePair("type_id", "" + type_id));
        String response = BaseHttpUtils.httpGet(ConstData.GENERAL_URL +CONTROLLER+ "ChkListByYear", params);
        // Cleared before the request so that a failure leaves no header or record rows from an
        // earlier call.
        chkTypeList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray!=null&&dataArray.length()>0){
                for (int i=0;i<dataArray.length();i++){
                    JSONObject obj = dataArray.optJSONObject(i);
                    //先加入年份类型
                    ChkTypeData chkType1 = new ChkTypeData();
                    // The list is flattened: each year becomes a dataType 1 header followed by its
                    // records as dataType 0, as CheckSortAdapter and CheckDetailActivity read them.
                    // For example, {year "2020", items [a, b]} yields the header, then a, then b.
                    // A year with no items still gets its header.
                    chkType1.setDataType(1);
                    chkType1.setYear(obj.optString("year"));
                    chkTypeList.add(chkType1);
                    //该年份下的检查记录
                    JSONArray childArray = obj.optJSONArray("items");
                    // Record rows carry only month_day, chk_id and unread. The other fields of
                    // these ChkTypeData objects stay at their defaults, and the year lives only on
                    // the header row above them.
                    if (childArray!=null&&childArray.length()>0){
                        for (int j=0;j<childArray.length();j++){
                            JSONObject childObj = childArray.optJSONObject(j);
                            ChkTypeData chkType2 = new ChkTypeData();
                            chkType2.setDataType(0);
                            chkType2.setMonthDay(childObj.optString("month_day"));
                            chkType2.setChk_id(childObj.optString("chk_id"));
                            chkType2.setUnread(childObj.optBoolean("unread"));
                            chkTypeList.add(chkType2);
                        }
                    }
                }
            }
            // Header rows are counted in this comparison. Two years with three records each give 8
            // entries, so pagesize 8 would set hasNextPage true even though only six records
            // arrived.
            try {
                hasNextPage = jsonObject.optJSONObject("pageInfo")
                        .optInt("pagesize") == chkTypeList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }


    /**
     * Returns the live list, which the next ChkFilesGet clears before sending its request.
     */
    public List<FileData> getFileList(){return  fileList;}
    // ChkFilesGet查看检查图片
    public String ChkFilesGet(String group_id) {
        // Sends group_id as the only query parameter; a null group_id is sent as the text null.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("group_id", "" + group_id));
        String response = BaseHttpUtils.httpGet(ConstData.GENERAL_URL +CONTROLLER+ "ChkFiles", params);
        // Cleared before parsing so that an error leaves the list empty instead of showing files
        // from a previous group.
        fileList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray!=null&&dataArray.length()>0){
                for (int i=0;i<dataArray.length();i++){
                    JSONObject obj = dataArray.optJSONObject(i);
                    FileData data= new FileData();
                    // Each entry maps file_path to the URL and fileid to pkid. No other FileData
                    // field is set here, unlike GetPatientDiagnosisGet, which also fills
                    // diagnosis_id and createtime.
                    data.setFileUrl(obj.optString("file_path"));
                    data.setPkid(obj.optString("fileid"));
                    fileList.add(data);
                }
            }
            // Same full-page test as the other list calls, counted over the files parsed from this
            // reply.
            try {
                hasNextPage = jsonObject.optJSONObject("pageInfo")
                        .optInt("pagesize") == fileList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }

    public RecipeData getRecipeData(){return  recipeData;}
    //patient/electronRecipeDetail获取电子处方详情
    public String electronRecipeDetailGet(String medical_id) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // medical_id is the only parameter and is sent as text, so null becomes the text null.
        params.add(new BasicNameValuePair("medical_id", "" + medical_id));
        String response = BaseHttpUtils.httpGet(ConstData.GENERAL_URL +CONTROLLER+ "electronRecipeDetail", params);
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
            JSONObject dataObj = jsonObject.optJSONObject("data");
            // recipeData is replaced even when data is absent, unlike InitialRecipeInfoPost.
            // getRecipeData then returns an empty RecipeData and the call reports success.
            recipeData = new RecipeData();
            if (dataObj!=null){
                // DiagnosisUtils.setDiagnosisData fills diagnosis fields from the whole data
                // object. The explicit setters below run after it, so for any field both touch,
                // the value set here is the one kept.
                DiagnosisUtils.setDiagnosisData(dataObj,recipeData);
                recipeData.setCode(dataObj.optString("code"));
                recipeData.setDate(dataObj.optString("date"));
                recipeData.setEfileUrl(dataObj.optString("efileUrl"));
                recipeData.setName(dataObj.optString("name"));
                recipeData.setGender(dataObj.optString("gender"));
                recipeData.setAge(dataObj.optInt("age"));
                recipeData.setRegion(dataObj.optString("region"));
                recipeData.setBought(dataObj.optBoolean("bought"));
                recipeData.setDisused(dataObj.optBoolean("disused"));

                // Here rcd_result is an array of check entries, while rcd_result2 further down is
                // read as a single string. Each entry carries check_id, check_result and
                // recipelist_id, and a missing int becomes 0.
                JSONArray resultArray = dataObj.optJSONArray("rcd_result");
                if (resultArray!=null&&resultArray.length()>0){
                    List<RecipeItem> itemList = new ArrayList<RecipeItem>();
                    for (int i=0;i<resultArray.length();i++){
                        JSONObject obj = resultArray.optJSONObject(i);
                        RecipeItem it = new RecipeItem();
                        it.setCheckId(obj.optInt("check_id"));
                        it.setCheckResult(obj.optString("check_result"));
                        it.setRecipeId(obj.optInt("recipelist_id"));
                        itemList.add(it);
                    }
                    recipeData.setItemList(itemList);
                }

                // The current check id and result come from the top-level keys check_id and
                // check_result. InitialRecipeInfoPost reads current_check_id and
                // current_check_result for the same fields instead.
                recipeData.setCurrent_check_id(dataObj.optInt("check_id"));
                recipeData.setCurrent_check_result(dataObj.optString("check_result"));
                recipeData.setRcd_result2(dataObj.optString("rcd_result2"));
                // Drug rows here read drug_id, while the other recipe calls read drugid. use_num
                // is kept as sent, without the trailing-zero stripping used elsewhere, and
                // use_num_name goes into day_use.
                JSONArray drugUseArray = dataObj.optJSONArray("druguses");
                if (drugUseArray!=null&&drugUseArray.length()>0){
                    List<DrugData> drugDataList = new ArrayList<DrugData>();
                    for (int i=0;i<drugUseArray.length();i++){
                        JSONObject drugObj = drugUseArray.optJSONObject(i);
                        DrugData data = new DrugData();
                        data.setDrugId(drugObj.optString("drug_id"));
                        data.setDrug_code(drugObj.optString("drug_code"));
                        data.setDrugName(drugObj.optString("drug_name"));
                        data.setCommonName(drugObj.optString("common_name"));
                        data.setUserNum(drugObj.optString("use_num"));
                        data.setUser_type(drugObj.optString("use_type"));
                        data.setUse_cycle(drugObj.optString("use_cycle"));
                        data.setProducer(drugObj.optString("producer"));
                        data.setDay_use(drugObj.optString("use_num_name"));
                        data.setDay_use_num(drugObj.optString("day_use_num"));
                        data.setUnit_name(drugObj.optString("unit_name"));
                        data.setStandard(drugObj.optString("standard"));
                        data.setQty(drugObj.optString("qty"));
                        data.setDosage_from(drugObj.optString("dosage"));
                        data.setRemark(drugObj.optString("remark"));
                        drugDataList.add(data);
                    }
                    recipeData.setDrugList(drugDataList);
                }
                recipeData.setRecipe_drname(dataObj.optString("recipe_drname"));
                // money goes through optInt, so a missing value becomes 0 and the field holds an
                // int.
                recipeData.setMoney(dataObj.optInt("money"));
                recipeData.setCheck_drname(dataObj.optString("check_drname"));
                recipeData.setAllocate_drname(dataObj.optString("allocate_drname"));
                recipeData.setMedicine_drname(dataObj.optString("medicine_drname"));
                recipeData.setChannel(dataObj.optInt("channel"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }

    /**
     * Returns the record built by the last medicalRcdDetailGet, which is empty when that reply had
     * an OK retcode but no data.
     */
    public MedicalRecordData getMedicalRecordData(){return  medicalRecordData;}
    //patient/medicalRcdDetail获取病历详情
    public String medicalRcdDetailGet(String id) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("id", "" + id));
        String response = BaseHttpUtils.httpGet(ConstData.GENERAL_URL +CONTROLLER+ "medicalRcdDetail", params);
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
            // A missing data object makes the first optString below throw, after medicalRecordData
            // has already been replaced by an empty instance.
            JSONObject dataObj = jsonObject.optJSONObject("data");
            medicalRecordData = new MedicalRecordData();
            medicalRecordData.setMedical_id(dataObj.optString("medical_id"));
            medicalRecordData.setRecipe_id(dataObj.optString("recipe_id"));
            medicalRecordData.setHospital_name(dataObj.optString("hospital_name"));
            medicalRecordData.setDocter_name(dataObj.optString("docter_name"));
            medicalRecordData.setTitle(dataObj.optString("title"));
            medicalRecordData.setRcd_result(dataObj.optString("rcd_result"));
            medicalRecordData.setRcd_time(dataObj.optString("rcd_time"));
            medicalRecordData.setCheck_result(dataObj.optString("check_result"));
            // Here files is a plain array of URL strings, not objects, so only the URL of each
            // FileData is set.
            JSONArray fileArray = dataObj.optJSONArray("files");
            if (fileArray!=null&&fileArray.length()>0){
                List<FileData> fDataList = new ArrayList<FileData>();
                for (int i=0;i<fileArray.length();i++){
                    FileData data = new FileData();
                    data.setFileUrl(fileArray.optString(i));
                    fDataList.add(data);
                }
                medicalRecordData.setFileList(fDataList);
            }

            // druguses is read first, and drug_use is used only when druguses is absent or empty.
            // A reply that has both keeps druguses.
            JSONArray druguses = dataObj.optJSONArray("druguses");
            if(druguses==null||druguses.length()==0){
                druguses = dataObj.optJSONArray("drug_use");
            }
            if (druguses!=null&&druguses.length()>0){
                List<DrugData> dList = new ArrayList<DrugData>();
                for (int i=0;i<druguses.length();i++){
                    // For each drug, only name, qty, dosage and remark are copied. The stock,
                    // price and promotion fields used by the recipe calls are not read here.
                    JSONObject obj = druguses.optJSONObject(i);
                    DrugData data= new DrugData();
                    data.setDrugName(obj.optString("drug_name"));
                    data.setQty(obj.optString("qty"));
                    data.setDosage_from(obj.optString("dosage"));
                    data.setRemark(obj.optString("remark"));
                    dList.add(data);
                }
                medicalRecordData.setDrugList(dList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }

    //获取初始处方信息
    public String InitialRecipeInfoPost(String content) {
        // Posts the caller's prepared body. On success it builds a full prescription on
        // recipeData: header fields, diagnosis results, ordinary drugs with stock and promotion
        // data, package offers under markets, and recommended drugs.
        String response = BaseHttpUtils.httpPost(ConstData.GENERAL_URL +CONTROLLER+ "InitialRecipeInfo", content);
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
            JSONObject dataObj = jsonObject.optJSONObject("data");
            // An OK reply without data returns success and keeps the previous recipeData, so the
            // return value alone does not show whether anything new was parsed.
            if (dataObj==null){
                return "Request Success";
            }
            recipeData = new RecipeData();
            DiagnosisUtils.setDiagnosisData(dataObj,recipeData);
            recipeData.setCode(dataObj.optString("code"));
            recipeData.setCreateTime(dataObj.optString("createtime"));
            recipeData.setName(dataObj.optString("name"));
            recipeData.setGender(dataObj.optString("gender"));
            recipeData.setAge(dataObj.optInt("age"));
            recipeData.setRegion(dataObj.optString("area"));
            //-1未返回 0不可收费 1可收费
            if (dataObj.has("chargeable")){
                if (dataObj.optBoolean("chargeable")){
                    recipeData.setChargeable(1);
                }else {
                    recipeData.setChargeable(0);
                }
            }else {
                recipeData.setChargeable(-1);
            }
            // daysBefore defaults to 3 when absent, and a present value that cannot be read as a
            // number also gives 3.
            recipeData.setDaysBefore(dataObj.optInt("daysBefore",3));
            recipeData.setChannel(dataObj.optInt("channel"));
            recipeData.setCurrent_check_id(dataObj.optInt("current_check_id"));
            recipeData.setCurrent_check_result(dataObj.optString("current_check_result"));
            JSONArray resultArray = dataObj.optJSONArray("rcd_result");
            if (resultArray!=null&&resultArray.length()>0){
                List<RecipeItem> itemList = new ArrayList<RecipeItem>();
                for (int i=0;i<resultArray.length();i++){
                    JSONObject obj = resultArray.optJSONObject(i);
                    RecipeItem it = new RecipeItem();
                    it.setCheckId(obj.optInt("check_id"));
                    it.setCheckResult(obj.optString("check_result"));
                    it.setRecipeId(obj.optInt("recipelist_id"));
                    // Unlike electronRecipeDetailGet, each rcd_result entry here also gets
                    // diagnosis fields through DiagnosisUtils.setRcdDiagnosisData.
                    DiagnosisUtils.setRcdDiagnosisData(obj,it);
                    itemList.add(it);
                }
                recipeData.setItemList(itemList);
            }
            recipeData.setRcd_result2(dataObj.optString("rcd_result2"));
            JSONArray drugUseArray = dataObj.optJSONArray("druguses");
            if (drugUseArray!=null&&drugUseArray.length()>0){
                List<DrugData> drugDataList = new ArrayList<DrugData>();
                for (int i=0;i<drugUseArray.length();i++){
                    JSONObject drugObj = drugUseArray.optJSONObject(i);
                    DrugData data = new DrugData();
                    data.setDrugId(drugObj.optString("drugid"));
                    data.setDrug_code(drugObj.optString("drug_code"));
                    data.setDrugName(drugObj.optString("drug_name"));
                    data.setCommonName(drugObj.optString("common_name"));
                    // The order of the two replacements matters: removing .0 first would turn 2.00
                    // into 20. With .00 removed first, 2.00 becomes 2 and 10.0 becomes 10.
                    data.setUserNum(drugObj.optString("use_num").replace(".00","").replace(".0",""));
                    data.setUser_type(drugObj.optString("use_type"));
                    data.setDays(drugObj.optInt("days"));
                    data.setUse_cycle(drugObj.optString("use_cycle"));
                    data.setProducer(drugObj.optString("producer"));
                    data.setDay_use(drugObj.optString("use_num_name"));
                    data.setDay_use_num(drugObj.optString("day_use_num"));
                    data.setUnit_name(drugObj.optString("unit_name"));
                    data.setStandard(drugObj.optString("standard"));
                    data.setDosage_from(drugObj.optString("dosage"));
                    data.setRemark(drugObj.optString("remark"));
                    data.setStatus(drugObj.optInt("status"));
                    data.setPrice(drugObj.optString("price"));
                    data.setAvailableQty(drugObj.optInt("availableQty"));
                    // StocksUtls.setStocksJson reads stock data from the same drug object, between
                    // the availableQty and availableQty_B setters.
                    StocksUtls.setStocksJson(drugObj,data);
                    data.setAvailableQty_B(drugObj.optInt("availableQty_B"));
                    data.setWarehouseName(drugObj.optString("warehouseName"));
                    data.setYfWarehouseName(drugObj.optString("yfWarehouseName"));
                    data.setSplitOrder(drugObj.optBoolean("isSplitOrder"));
                    data.setPromotionId(drugObj.optString("promotionId"));
                    // A drug counts as promoted exactly when promotionId is non-empty, and the
                    // promotion fields are read only in that case.
                    if (StringUtil.isEmpty(data.getPromotionId())){
                        data.setPromotion(false);
                    }else{
                        data.setPromotion(true);
                        data.setPromotionPriceNum(drugObj.optInt("promotionNum"));
                        data.setPromotionPrice(drugObj.optString("promotionPrice"));
                        // The normal-price count is the prescribed count minus the promoted count:
                        // use_num 5 with promotionNum 2 gives 3. use_num must be a whole number
                        // after stripping. A value such as 2.5 makes parseInt throw
                        // NumberFormatException, and the outer catch then fails the whole call
                        // with the parse-failure text.
                        data.setNormalPriceNum(Integer.parseInt(data.getUserNum())-data.getPromotionPriceNum());
                        data.setNormalPrice(data.getPrice());
                        data.setPromotionPrice(drugObj.optString("promotionPrice"));
                        data.setPromotionClass(drugObj.optString("promotionClass"));
                    }
                    drugDataList.add(data);
                }
                recipeData.setDrugList(drugDataList);
            }

            JSONArray marketArray = dataObj.optJSONArray("markets");
            if (marketArray!=null&&marketArray.length()>0){
                List<Markets> marketList = new ArrayList<Markets>();
                for (int i=0;i<marketArray.length();i++){
                    JSONObject marketObj = marketArray.optJSONObject(i);
                    Markets market = new Markets();
                    market.setMarketId(marketObj.optString("id"));
                    market.setMarketPrice(marketObj.optString("marketPrice"));
                    // num is read as an int and stored as text for the parseInt multiplications
                    // further down. A missing num is stored as "0", which makes every total in
                    // that package 0.
                    market.setNum(String.valueOf(marketObj.optInt("num")));
                    JSONArray marketDrugArray = marketObj.optJSONArray("marketDrugs");
                    if (marketDrugArray!=null&&marketDrugArray.length()>0){
                        List<DrugData> marketDrugList = new ArrayList<DrugData>();
                        for (int j=0;j<marketDrugArray.length();j++){
                            JSONObject marketDrugObj = marketDrugArray.optJSONObject(j);
                            DrugData data = new DrugData();
                            data.setMarket(true);
                            data.setMarketId(market.getMarketId());
                            data.setMartketDrugid(marketDrugObj.optString("drugid"));
                            // The display name joins trade and common names as name(common), so A
                            // and B give A(B). An absent common name leaves empty parentheses.
                            data.setMarketDrugName(marketDrugObj.optString("drug_name")+"("+marketDrugObj.optString("common_name")+")");
                            data.setMarketDrugUnitNum(String.valueOf(marketDrugObj.optInt("use_num")));
                            // A package drug's total units are its per-package use_num times the
                            // package count num, so use_num 2 and num 3 give 6.
                            data.setMarketDrugLastNum(String.valueOf(Integer.parseInt(data.getMarketDrugUnitNum())*Integer.parseInt(market.getNum())));
                            data.setMartketUseType(marketDrugObj.optString("use_type"));
                            data.setMarketDrugProducer(marketDrugObj.optString("producer"));
                            data.setMartketUsenumName(marketDrugObj.optString("use_num_name"));
                            data.setMartketDayuseNum(marketDrugObj.optString("day_use_num"));
                            data.setMartketuseNum(String.valueOf(marketDrugObj.optInt("use_num")));
                            data.setMarketDrugStandard(marketDrugObj.optString("standard"));
                            data.setMartketUnitName(marketDrugObj.optString("unit_name"));
                            data.setMarketDrugPrice(marketDrugObj.optString("price"));
                            marketDrugList.add(data);
                        }
                        market.setDrugList(marketDrugList);
                    }
                    marketList.add(market);
                }
                recipeData.setMarketList(marketList);
            }

            //推荐药品
            JSONArray commendArray = dataObj.optJSONArray("recommenList");
            // Recommended drugs are read only when ListUtils reports the array as non-empty.
            // Entries that are not objects are skipped here, whereas in the other loops they would
            // abort the parse.
            if (!ListUtils.isEmpty(commendArray)){
                List<RecommenDrugBean> wDrugList = new ArrayList<RecommenDrugBean>();
                for (int i=0;i<commendArray.length();i++){
                    JSONObject cObj = commendArray.optJSONObject(i);
                    if (cObj!=null){
                        RecommenDrugBean wDrug = new RecommenDrugBean();
                        wDrug.setCommodityId(cObj.optString("commodityId"));
                        wDrug.setCommonName(cObj.optString("commonName"));
                        wDrug.setDrugId(cObj.optInt("drugId",0));
                        wDrug.setDrugName(cObj.optString("drugName"));
                        wDrug.setPicPath(cObj.optString("picPath"));
                        wDrug.setPrice(cObj.optString("price"));
                        wDrug.setProducer(cObj.optString("producer"));
                        wDrug.setQuantity(cObj.optInt("quantity",0));
                        // The selected count starts equal to the offered quantity, and both are 0
                        // when quantity is absent.
                        wDrug.setSelCount(cObj.optInt("quantity",0));
                        wDrug.setStandard(cObj.optString("standard"));
                        wDrugList.add(wDrug);
                    }
                }
                recipeData.setRecommenList(wDrugList);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }

    //Doctor/UnSendRecipeDetail 获取未发送处方的详情
    public String getUnSendRecipeDetailByRecipeId(String recipeId) {
        // Queries the Doctor/ controller with recipe_id and fills recipeData with the same drug,
        // package and recommendation shapes as InitialRecipeInfoPost.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("recipe_id", "" + recipeId));
        String response = BaseHttpUtils.httpGet(ConstData.GENERAL_URL +"Doctor/"+ "UnSendRecipeDetail", params);
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
            // Unlike InitialRecipeInfoPost, a missing data object is not checked here. The first
            // optString throws and the call returns the parse-failure text after recipeData was
            // replaced.
            JSONObject dataObj = jsonObject.optJSONObject("data");
            recipeData = new RecipeData();
            recipeData.setCode(dataObj.optString("code"));
            recipeData.setCreateTime(dataObj.optString("createtime"));
            recipeData.setName(dataObj.optString("name"));
            recipeData.setGender(dataObj.optString("gender"));
            recipeData.setAge(dataObj.optInt("age"));
            // optString returns an empty string for an absent key, so an absent key maps to -1. A
            // present value maps to 1 or 0 through optBoolean, which also accepts the strings true
            // and false.
            if (StringUtil.isEmpty(dataObj.optString("chargeable"))){
                recipeData.setChargeable(-1);
            }else{
                if (Boolean.valueOf(dataObj.optBoolean("chargeable"))){
                    recipeData.setChargeable(1);
                }else{
                    recipeData.setChargeable(0);
                }
            }
            recipeData.setDaysBefore(dataObj.optInt("daysBefore",3));
            recipeData.setRegion(dataObj.optString("area"));
            // mid is stored as the patient id. Of the three recipe calls, only this one sets that
            // field.
            recipeData.setPatientId(dataObj.optString("mid"));
            recipeData.setChannel(dataObj.optInt("channel"));
            // Like electronRecipeDetailGet, this reads the top-level check_id and check_result,
            // not the current_ keys read by InitialRecipeInfoPost.
            recipeData.setCurrent_check_id(dataObj.optInt("check_id"));
            recipeData.setCurrent_check_result(dataObj.optString("check_result"));
            // Diagnosis fields are applied after the header fields here, the reverse of the other
            // two recipe calls, so values from DiagnosisUtils win for any field both touch.
            DiagnosisUtils.setDiagnosisData(dataObj,recipeData);
            JSONArray drugUseArray = dataObj.optJSONArray("druguses");
            if (drugUseArray!=null&&drugUseArray.length()>0){
                List<DrugData> drugDataList = new ArrayList<DrugData>();
                for (int i=0;i<drugUseArray.length();i++){
                    JSONObject drugObj = drugUseArray.optJSONObject(i);
                    DrugData data = new DrugData();
                    data.setDrugId(drugObj.optString("drugid"));
                    data.setDrug_code(drugObj.optString("drug_code"));
                    data.setDrugName(drugObj.optString("drug_name"));
                    data.setCommonName(drugObj.optString("common_name"));
                    data.setUserNum(drugObj.optString("use_num").replace(".00","").replace(".0",""));
                    data.setUser_type(drugObj.optString("use_type"));
                    data.setDays(drugObj.optInt("days"));
                    data.setUse_cycle(drugObj.optString("use_cycle"));
                    data.setProducer(drugObj.optString("producer"));
                    data.setDay_use(drugObj.optString("use_num_name"));
                    data.setDay_use_num(drugObj.optString("day_use_num"));
                    data.setUnit_name(drugObj.optString("unit_name"));
                    data.setStandard(drugObj.optString("standard"));
                    data.setDosage_from(drugObj.optString("dosage"));
                    data.setRemark(drugObj.optString("remark"));
                    data.setPrice(drugObj.optString("price"));
                    data.setAvailableQty(drugObj.optInt("availableQty"));
                    StocksUtls.setStocksJson(drugObj,data);
                    data.setAvailableQty_B(drugObj.optInt("availableQty_B"));
                    data.setWarehouseName(drugObj.optString("warehouseName"));
                    data.setYfWarehouseName(drugObj.optString("yfWarehouseName"));
                    data.setSplitOrder(drugObj.optBoolean("isSplitOrder"));
                    data.setPromotionId(drugObj.optString("promotionId"));
                    if (StringUtil.isEmpty(data.getPromotionId())){
                        data.setPromotion(false);
                    }else{
                        data.setPromotion(true);
                        data.setPromotionPriceNum(drugObj.optInt("promotionNum"));
                        data.setPromotionPrice(drugObj.optString("promotionPrice"));
                        data.setNormalPriceNum(Integer.parseInt(data.getUserNum())-data.getPromotionPriceNum());
                        data.setNormalPrice(data.getPrice());
                        data.setPromotionClass(drugObj.optString("promotionClass"));
                    }
                    drugDataList.add(data);
                }
                recipeData.setDrugList(drugDataList);
            }

            JSONArray marketArray = dataObj.optJSONArray("markets");
            if (marketArray!=null&&marketArray.length()>0){
                List<Markets> marketList = new ArrayList<Markets>();
                for (int i=0;i<marketArray.length();i++){
                    JSONObject marketObj = marketArray.optJSONObject(i);
                    Markets market = new Markets();
                    market.setMarketId(marketObj.optString("id"));
                    market.setMarketPrice(marketObj.optString("marketPrice"));
                    market.setNum(String.valueOf(marketObj.optInt("num")));
                    JSONArray marketDrugArray = marketObj.optJSONArray("marketDrugs");
                    if (marketDrugArray!=null&&marketDrugArray.length()>0){
                        List<DrugData> marketDrugList = new ArrayList<DrugData>();
                        for (int j=0;j<marketDrugArray.length();j++){
                            JSONObject marketDrugObj = marketDrugArray.optJSONObject(j);
                            DrugData data = new DrugData();
                            data.setMarket(true);
                            data.setMarketId(market.getMarketId());
                            data.setMartketDrugid(marketDrugObj.optString("drugid"));
                            data.setMarketDrugName(marketDrugObj.optString("drug_name")+"("+marketDrugObj.optString("common_name")+")");
                            // Package use_num is read as text and stripped like ordinary use_num,
                            // whereas InitialRecipeInfoPost and recipeDruguseGet read it with
                            // optInt. The parseInt that follows needs a whole number, otherwise
                            // the whole call fails.
                            data.setMarketDrugUnitNum(marketDrugObj.optString("use_num").replace(".00","").replace(".0",""));
                            data.setMarketDrugLastNum(
                                    String.valueOf(Integer.parseInt(data.getMarketDrugUnitNum())
                                            *Integer.parseInt(market.getNum()))
                            );
                            data.setMartketUseType(marketDrugObj.optString("use_type"));
                            data.setMarketDrugProducer(marketDrugObj.optString("producer"));
                            data.setMartketUsenumName(marketDrugObj.optString("use_num_name"));
                            data.setMartketDayuseNum(marketDrugObj.optString("day_use_num"));
                            // Unlike the other two package parsers, this one does not set
                            // martketuseNum. It does copy standard into both the package and the
                            // ordinary standard fields.
                            data.setMarketDrugStandard(marketDrugObj.optString("standard"));
                            data.setMartketUnitName(marketDrugObj.optString("unit_name"));
                            data.setStandard(marketDrugObj.optString("standard"));
                            data.setMarketDrugPrice(marketDrugObj.optString("price"));
                            marketDrugList.add(data);
                        }
                        market.setDrugList(marketDrugList);
                    }
                    marketList.add(market);
                }
                recipeData.setMarketList(marketList);
            }

            //推荐药品
            JSONArray commendArray = dataObj.optJSONArray("recommenList");
            if (!ListUtils.isEmpty(commendArray)){
                List<RecommenDrugBean> wDrugList = new ArrayList<RecommenDrugBean>();
                for (int i=0;i<commendArray.length();i++){
                    JSONObject cObj = commendArray.optJSONObject(i);
                    if (cObj!=null){
                        RecommenDrugBean wDrug = new RecommenDrugBean();
                        wDrug.setCommodityId(cObj.optString("commodityId"));
                        wDrug.setCommonName(cObj.optString("commonName"));
                        wDrug.setDrugId(cObj.optInt("drugId",0));
                        wDrug.setDrugName(cObj.optString("drugName"));
                        wDrug.setPicPath(cObj.optString("picPath"));
                        wDrug.setPrice(cObj.optString("price"));
                        wDrug.setProducer(cObj.optString("producer"));
                        wDrug.setQuantity(cObj.optInt("quantity",0));
                        wDrug.setSelCount(cObj.optInt("quantity",0));
                        wDrug.setStandard(cObj.optString("standard"));
                        wDrugList.add(wDrug);
                    }
                }
                recipeData.setRecommenList(wDrugList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }


    /**
     * Returns the live list, which the next recipeDruguseGet clears before sending its request.
     */
    public List<DrugData> getDrugList(){return  drugList;}
    //patient/recipeDruguse获取患者处方
    public String recipeDruguseGet(String mid,String recipeid,String check_id) {
        // Merges a patient's prescription drugs with the app-wide selections kept in
        // BWApplication. Packages and drugs whose ids are already recorded there are skipped;
        // newly seen ones are recorded there and appended to drugList.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("mid", "" + mid));
        // recipeid and check_id are sent only when non-empty and not "0", so passing "0" is the
        // same as leaving the filter out. mid is sent in every case.
        if (!StringUtil.isEmpty(recipeid)&&!recipeid.equals("0")){
            params.add(new BasicNameValuePair("recipeid", "" + recipeid));
        }
        if (!StringUtil.isEmpty(check_id)&&!check_id.equals("0")){
            params.add(new BasicNameValuePair("check_id", "" + check_id));
        }
        String response = BaseHttpUtils.httpGet(ConstData.GENERAL_URL +CONTROLLER+ "recipeDruguse", params);
        // Cleared before the request, so after any failure drugList holds only what was appended
        // before the error.
        drugList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }

            // A missing data object makes the next line throw, which gives the parse-failure text
            // with drugList still empty.
            JSONObject dataObj = jsonObject.optJSONObject("data");

            JSONArray marketArray = dataObj.optJSONArray("markets");
            if (marketArray!=null&&marketArray.length()>0){
                List<Markets> marketList = new ArrayList<Markets>();
                for (int i=0;i<marketArray.length();i++){
                    JSONObject marketObj = marketArray.optJSONObject(i);
                    Markets market = new Markets();
                    market.setMarketId(marketObj.optString("id"));
                    market.setMarketPrice(marketObj.optString("marketPrice"));
                    market.setNum(String.valueOf(marketObj.optInt("num")));

                    //优惠套餐数据
                    JSONArray marketDrugArray = marketObj.optJSONArray("marketDrugs");
                    if (marketDrugArray!=null&&marketDrugArray.length()>0){
                        List<DrugData> marketDrugList = new ArrayList<DrugData>();
                        for (int j=0;j<marketDrugArray.length();j++){
                            JSONObject marketDrugObj = marketDrugArray.optJSONObject(j);
                            DrugData data = new DrugData();
                            data.setMarket(true);
                            data.setMarketId(market.getMarketId());
                            data.setMartketDrugid(marketDrugObj.optString("drugid"));
                            data.setMarketDrugName(marketDrugObj.optString("drug_name")+"("+marketDrugObj.optString("common_name")+")");
                            data.setMarketDrugUnitNum(String.valueOf(marketDrugObj.optInt("use_num")));
                            data.setMarketDrugLastNum(
                                    String.valueOf(Integer.parseInt(data.getMarketDrugUnitNum())
                                            *Integer.parseInt(market.getNum()))
                            );
                            data.setMartketUseType(marketDrugObj.optString("use_type"));
                            data.setMarketDrugProducer(marketDrugObj.optString("producer"));
                            data.setMartketUsenumName(marketDrugObj.optString("use_num_name"));
                            data.setMartketDayuseNum(marketDrugObj.optString("day_use_num"));
                            data.setMartketuseNum(String.valueOf(marketDrugObj.optInt("use_num")));
                            data.setMarketDrugStandard(marketDrugObj.optString("standard"));
                            data.setMartketUnitName(marketDrugObj.optString("unit_name"));
                            data.setMarketDrugPrice(marketDrugObj.optString("price"));
                            marketDrugList.add(data);
                        }
                        market.setDrugList(marketDrugList);
                    }
                    marketList.add(market);
                }
                // Packages are appended before ordinary drugs, so drugList starts with package
                // drugs. A package whose id is already in selMarketInfoList is skipped along with
                // its drugs. Otherwise its id, count and price go into selMarketInfoList and its
                // drug list into selMarketDrugList before those drugs are appended.
                if (!ListUtils.isEmpty(marketList)){
                    for (Markets m : marketList){
                        BwMarkDrugBean markDrugBean = new BwMarkDrugBean();
                        markDrugBean.setMarketId(m.getMarketId());
                        // num was stored as String.valueOf(optInt(...)) a few lines above, so this
                        // parseInt receives the integer text built there.
                        markDrugBean.setNum(Integer.parseInt(m.getNum()));
                        markDrugBean.setPrice(m.getMarketPrice());
                        if (BWApplication.selMarketInfoList.containsKey(m.getMarketId())){
                            continue;
                        }
                        BWApplication.selMarketInfoList.put(m.getMarketId(),markDrugBean);
                        BWApplication.selMarketDrugList.put(m.getMarketId(),m.getDrugList());
                        drugList.addAll(m.getDrugList());
                    }
                }
            }

            //普通药品的数据
            JSONArray drugArray = dataObj.optJSONArray("druguses");
            if (drugArray!=null&&drugArray.length()>0){
                for (int i=0;i<drugArray.length();i++){
                    JSONObject drugObj = drugArray.optJSONObject(i);
                    DrugData data = new DrugData();
                    data.setDrugName(drugObj.optString("drug_name"));
                    data.setCommonName(drugObj.optString("common_name"));
                    data.setDrugId(drugObj.optString("drugid"));
                    data.setDrug_code(drugObj.optString("drug_code"));
                    data.setUserNum(drugObj.optString("use_num").replace(".00","").replace(".0",""));
                    data.setRemark(drugObj.optString("remark"));
                    data.setProducer(drugObj.optString("producer"));
                    data.setDosage_from(drugObj.optString("dosage"));
                    data.setUser_type(drugObj.optString("use_type"));
                    data.setUse_cycle(drugObj.optString("use_cycle"));
                    // day_use comes from the day_use key here, while both recipe-detail parsers
                    // fill it from use_num_name.
                    data.setDay_use(drugObj.optString("day_use"));
                    data.setDay_use_num(drugObj.optString("day_use_num"));
                    data.setUnit_name(drugObj.optString("unit_name"));
                    data.setStandard(drugObj.optString("standard"));
                    data.setPrice(drugObj.optString("price"));
                    data.setAvailableQty(drugObj.optInt("availableQty"));
                    // qty takes use_num as sent, before any stripping, while userNum holds the
                    // stripped form, so 2.00 is kept in qty and becomes 2 in userNum.
                    data.setQty(drugObj.optString("use_num"));
                    data.setWarehouseName(drugObj.optString("warehouseName"));
                    StocksUtls.setStocksJson(drugObj,data);
                    data.setAvailableQty_B(drugObj.optInt("availableQty_B"));
                    data.setYfWarehouseName(drugObj.optString("yfWarehouseName"));
                    data.setSplitOrder(drugObj.optBoolean("isSplitOrder"));
                    data.setPromotionId(drugObj.optString("promotionId"));
                    if (StringUtil.isEmpty(data.getPromotionId())){
                        data.setPromotion(false);
                    }else{
                        data.setPromotion(true);
                        data.setPromotionPriceNum(drugObj.optInt("promotionNum"));
                        data.setPromotionPrice(drugObj.optString("promotionPrice"));
                        data.setNormalPriceNum(Integer.parseInt(data.getUserNum())-data.getPromotionPriceNum());
                        data.setNormalPrice(data.getPrice());
                        data.setPromotionPrice(drugObj.optString("promotionPrice"));
                        data.setPromotionClass(drugObj.optString("promotionClass"));
                    }
                    try {
                        data.setStatus(drugObj.optInt("status"));
                    }catch (Exception e){
                        data.setStatus(1);
                    }
                    //已选过的药品不再重复加入
                    if (BWApplication.selectDrugHm.containsKey(data.getDrugId())){
                        continue;
                    }
                    // The drug is recorded before it is added. A later row with the same drug id,
                    // in this reply or in a later call, is skipped while the id remains in
                    // selectDrugHm.
                    BWApplication.selectDrugHm.put(data.getDrugId(),data);
                    drugList.add(data);
                }
            }

            //推荐药品
            JSONArray commendArray = dataObj.optJSONArray("recommenList");
            if (!ListUtils.isEmpty(commendArray)){
                // selWestDrugList is cleared and refilled, keyed by commodityId, only when the
                // reply has recommendations; otherwise earlier recommendations stay.
                // Recommendations go only into this map and never into drugList.
                BWApplication.selWestDrugList.clear();
                for (int i=0;i<commendArray.length();i++){
                    JSONObject cObj = commendArray.optJSONObject(i);
                    if (cObj!=null){
                        RecommenDrugBean wDrug = new RecommenDrugBean();
                        wDrug.setCommodityId(cObj.optString("commodityId"));
                        wDrug.setCommonName(cObj.optString("commonName"));
                        wDrug.setDrugId(cObj.optInt("drugId",0));
                        wDrug.setDrugName(cObj.optString("drugName"));
                        wDrug.setPicPath(cObj.optString("picPath"));
                        wDrug.setPrice(cObj.optString("price"));
                        wDrug.setProducer(cObj.optString("producer"));
                        wDrug.setQuantity(cObj.optInt("quantity",0));
                        wDrug.setSelCount(cObj.optInt("quantity",0));
                        wDrug.setStandard(cObj.optString("standard"));
                        BWApplication.selWestDrugList.put(wDrug.getCommodityId(),wDrug);
                    }
                }
            }

            // The page test counts the package and ordinary drugs that were actually appended.
            // Rows skipped as already selected lower the count, so a full server page can read as
            // the last one.
            try {
                hasNextPage = jsonObject.optJSONObject("pageInfo")
                        .optInt("pagesize") == drugList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }

    /**
     * Returns the trend built by the last chkTrendPost, which is empty when that reply had an OK
     * retcode but no data.
     */
    public TrendData getTrendData(){return  trendData;}
    //patient/chkTrend获取患者检验指标趋势
    public String chkTrendPost(String content) {
        // Posts the caller's prepared query body. The reply holds a list of dates plus items, each
        // item carrying its own list of values.
        String response = BaseHttpUtils.httpPost(ConstData.GENERAL_URL +CONTROLLER + "chkTrend", content);
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
            JSONObject dataObj = jsonObject.optJSONObject("data");
            // trendData is replaced before the null check, so an OK reply without data still
            // leaves a fresh empty TrendData.
            trendData = new TrendData();
            if (dataObj!=null){
                JSONArray dateArray = dataObj.optJSONArray("dates");
                if (dateArray!=null&&dateArray.length()>0){
                    List<String> dateList = new ArrayList<String>();
                    for (int i=0;i<dateArray.length();i++){
                        // Dates are copied as strings in the order the server sent them, and a
                        // non-string entry is converted to its text form.
                        dateList.add(dateArray.optString(i));
                    }
                    trendData.setDateList(dateList);
                }

                JSONArray itemArray = dataObj.optJSONArray("items");
                if (itemArray!=null&&itemArray.length()>0){
                    List<TrendData> itemList= new ArrayList<TrendData>();
                    for (int i=0;i<itemArray.length();i++){
                        TrendData data = new TrendData();
                        // If an item is not an object, itemObj is null and the next optString
                        // throws, failing the whole parse.
                        JSONObject itemObj = itemArray.optJSONObject(i);
                        data.setChk_demo_id(itemObj.optString("chk_demo_id"));
                        data.setChk_demo_name(itemObj.optString("chk_demo_name"));
                        JSONArray valueList = itemObj.optJSONArray("chk_values");
                        if (valueList!=null&&valueList.length()>0){
                            List<Integer> vList = new ArrayList<Integer>();
                            for (int j=0;j<valueList.length();j++){
                                // Values are stored as Integer through optInt, so a reading of 5.6
                                // becomes 5 and a non-numeric one becomes 0.
                                vList.add(valueList.optInt(j));
                            }
                            data.setChk_value_list(vList);
                        }
                        itemList.add(data);
                    }
                    trendData.setItemList(itemList);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }

    /**
     * Returns the live list, which the next chkDemoItemsGet clears before sending its request.
     */
    public List<ChkTypeItem> getChkDemoList(){return  chkDemoList;}
    //patient/chkDemoItems获取检验项目条目
    public String chkDemoItemsGet(String chk_type_id) {
        // chk_type_id is the only parameter and is sent as text, so null becomes the text null.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("chk_type_id", "" + chk_type_id));
        String response = BaseHttpUtils.httpGet(ConstData.GENERAL_URL +CONTROLLER+ "chkDemoItems", params);
        chkDemoList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray!=null&&dataArray.length()>0){
                for (int i=0;i<dataArray.length();i++){
                    JSONObject obj = dataArray.optJSONObject(i);
                    ChkTypeItem data= new ChkTypeItem();
                    // The item id comes from pkid here, while ChkDetailGet reads chk_demo_id for
                    // the same ChkTypeItem field.
                    data.setChk_demo_id(obj.optString("pkid"));
                    data.setChk_item(obj.optString("chk_item"));
                    data.setChk_item_code(obj.optString("chk_item_code"));
                    chkDemoList.add(data);
                }
            }
            // Same full-page test as the other list calls, counted over the items parsed from this
            // reply.
            try {
                hasNextPage = jsonObject.optJSONObject("pageInfo")
                        .optInt("pagesize") == chkDemoList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }

    //patient/AddPatientDiagnosis添加图文病历
    public String AddPatientDiagnosisPost(String content) {
        // Only the status is read; no id or other data from the reply is kept, so a caller that
        // needs the new record must fetch it separately.
        String response = BaseHttpUtils.httpPost(ConstData.GENERAL_URL +CONTROLLER + "AddPatientDiagnosis", content);
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }

    //patient/EditPatientDiagnosis编辑图文病历
    public String EditPatientDiagnosisPost(String content) {
        // Uses the same status-only handling as AddPatientDiagnosisPost, posting the body as given
        // to the edit action.
        String response = BaseHttpUtils.httpPost(ConstData.GENERAL_URL +CONTROLLER + "EditPatientDiagnosis", content);
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }

    public DiagnosisData getDiagnosisData(){return  diagnosisData;}
    //patient/GetPatientDiagnosis获取图文病历
    public String GetPatientDiagnosisGet(String pkid) {
        // Fetches one record by pkid into diagnosisData, including its attached files.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("pkid", "" + pkid));
        String response = BaseHttpUtils.httpGet(ConstData.GENERAL_URL +CONTROLLER+ "GetPatientDiagnosis", params);
        try {
            JSONObject jsonObject = new JSONObject(response);
            mResponseCode = jsonObject.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                String errMsg = "请求失败,错误码:" + mResponseCode;
                if (!StringUtil.isEmpty(jsonObject.optString("retmsg"))) {
                    errMsg = jsonObject.optString("retmsg");
                }
                return errMsg;
            }
            // Replaced before data is checked, so an OK reply without data leaves an empty
            // DiagnosisData and reports success.
            diagnosisData = new DiagnosisData();
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj!=null){
                diagnosisData.setPkid(dataObj.optString("pkid"));
                diagnosisData.setCreatetime(dataObj.optString("createtime"));
                diagnosisData.setContent(dataObj.optString("content"));
                // can_edit defaults to true when the key is absent, so a reply lacking it yields a
                // record marked editable.
                diagnosisData.setCan_edit(dataObj.optBoolean("can_edit",true));
            }
            // This null guard lets a reply without data succeed instead of throwing, unlike
            // ChkDetailGet and medicalRcdDetailGet.
            JSONArray fileArray = dataObj!=null ? dataObj.optJSONArray("files") : null;
            if (fileArray!=null&&fileArray.length()>0){
                List<FileData> tfileList = new ArrayList<FileData>();
                for (int i=0;i<fileArray.length();i++){
                    // Unlike medicalRcdDetailGet, files here are objects carrying pkid, file_path,
                    // diagnosis_id and createtime. An entry that is not an object throws and fails
                    // the parse.
                    JSONObject obj = fileArray.optJSONObject(i);
                    FileData data = new FileData();
                    data.setPkid(obj.optString("pkid"));
                    data.setFileUrl(obj.optString("file_path"));
                    data.setDiagnosis_id(obj.optString("diagnosis_id"));
                    data.setCreatetime(obj.optString("createtime"));
                    tfileList.add(data);
                }
                diagnosisData.setFileList(tfileList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析异常";
        }
        return "Request Success";
    }
}
