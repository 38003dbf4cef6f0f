/*
 * Wraps the server's drug endpoints (search, detail, favorites, usage), parsing each JSON reply
 * into DrugData or UseDosageData objects that callers read through getters after the call returns.
 * Every request method sends one HTTP call through BaseHttpUtils, stores the reply's retcode in
 * mResponseCode, and returns a status string: "Request Success", the server's retmsg, a generic
 * failure text carrying the code, or "解析异常" when parsing throws. searchDrugGet and DrFavDrugsGet
 * share drugList and hasNextPage, so those getters reflect whichever list call ran last. Callers
 * therefore invoke a request method first, then read getResponseCode, hasNextPage or the data
 * getters.
 */
package io.dcloud.H594625D9.presenter.api;

import io.dcloud.H594625D9.ConstData;
import io.dcloud.H594625D9.http.BaseHttpUtils;
import io.dcloud.H594625D9.log.LogUtil;
import io.dcloud.H594625D9.presenter.data.DrugData;
import io.dcloud.H594625D9.presenter.data.FileData;
import io.dcloud.H594625D9.presenter.data.UseDosageData;
import io.dcloud.H594625D9.utils.StocksUtls;
import io.dcloud.H594625D9.utils.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugApi extends BaseApi {
    /**
     * Path segment placed between ConstData.GENERAL_URL and the action name, so a detail request
     * goes to GENERAL_URL + "Drug/" + "DrugDetail".
     */
    private static final String CONTROLLER = "Drug/";

    /**
     * Holds the retcode of the most recent parsed reply; optInt yields 0 when retcode is absent,
     * and a reply that fails to parse leaves the previous value in place.
     */
    private int mResponseCode = 200;

    /**
     * Written only by the two list methods, from the pageInfo block of their reply.
     */
    private boolean hasNextPage = false;

    public int getResponseCode() {
        return mResponseCode;
    }


    public boolean hasNextPage() {
        return hasNextPage;
    }


    /**
     * One list instance shared by searchDrugGet and DrFavDrugsGet; each clears it before parsing,
     * so a reference obtained from getDrugList changes contents on the next list call.
     */
    List<DrugData> drugList = new ArrayList<>();

    public List<DrugData> getDrugList() {
        return drugList;
    }

    /**
     * @desc 查询药品
     */

    public String searchDrugGet(String class_id, String key, String sort_col,
                                boolean is_desc, int pageindex) {
        // The query string is assembled by hand and pairList below stays empty, so every parameter
        // travels in the URL; only key is URL-encoded as UTF-8 and trimmed, while sort_col and
        // class_id are appended as given and is_desc becomes "true" or "false".
        StringBuilder builder = new StringBuilder(ConstData.GENERAL_URL
                + CONTROLLER);
        try {
            builder.append("searchDrug?key=").append(
                    URLEncoder.encode(key, "UTF-8").trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.append("&sort_col=").append(sort_col);
        builder.append("&class_id=").append(class_id);
        builder.append("&is_desc=").append(is_desc);
        builder.append("&pageindex=").append(pageindex);
        builder.append("&pagesize=").append(PAGE_SIZE);
        List<BasicNameValuePair> pairList = new LinkedList<BasicNameValuePair>();
        String json = BaseHttpUtils.httpGet(builder.toString(), pairList);

        // Cleared before parsing, so a failed or non-OK reply leaves the list empty rather than
        // holding the previous page.
        drugList.clear();
        try {
            JSONObject jsonObj = new JSONObject(json);
            mResponseCode = jsonObj.optInt("retcode");
            // On a non-OK code the server's retmsg is preferred; when it is empty the generic
            // message carries the numeric code, e.g. "请求失败,错误码:0" when retcode is missing.
            if (mResponseCode != RESPONSE_CODE_OK) {
                if (!StringUtil.isEmpty(jsonObj.optString("retmsg")))
                    return jsonObj.optString("retmsg");
                else
                    return "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArr = jsonObj.optJSONArray("data");
            // A missing or empty data array still counts as success and yields an empty list.
            if (dataArr != null && dataArr.length() > 0) {
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject drugObj = dataArr.optJSONObject(i);
                    DrugData data = new DrugData();
                    // optString gives "" for absent keys, optInt gives 0 and optBoolean gives
                    // false, so missing fields never throw here.
                    data.setDrugName(drugObj.optString("drug_name"));
                    data.setDrugId(drugObj.optString("drug_id"));
                    data.setCommonName(drugObj.optString("common_name"));
                    data.setDrug_code(drugObj.optString("drug_code"));
                    data.setFav_id(drugObj.optString("fav_id"));
                    data.setInitils(drugObj.optString("initils"));
                    data.setPic_path(drugObj.optString("pic_path"));
                    data.setPrice(drugObj.optString("price"));
                    data.setProducer(drugObj.optString("producer"));
                    data.setSixRate(drugObj.optString("six_rate"));
                    data.setStandard(drugObj.optString("standard"));
                    data.setStatus(drugObj.optInt("status"));
                    data.setAvailableQty(drugObj.optInt("availableQty"));
                    // Receives the raw item object and the partly filled data, after availableQty
                    // has been set and before availableQty_B.
                    StocksUtls.setStocksJson(drugObj, data);
                    data.setAvailableQty_B(drugObj.optInt("availableQty_B"));
                    data.setWarehouseName(drugObj.optString("warehouseName"));
                    data.setYfWarehouseName(drugObj.optString("yfWarehouseName"));
                    data.setSplitOrder(drugObj.optBoolean("isSplitOrder"));
                    data.setPromotion(drugObj.optBoolean("isPromotion"));   //特价药品
                    data.setPromotionId(drugObj.optString("promotionId"));
                    data.setPromotionRemark(drugObj.optString("promotionRemark"));
                    data.setPromotionClass(drugObj.optString("promotionClass"));
                    drugList.add(data);
                }
            }
            try {
                // More pages are assumed when the server's page size equals the items received:
                // pagesize 20 with 20 items gives true, with 7 items false. The inner try keeps a
                // missing pageInfo from turning a good result into "解析异常"; hasNextPage then keeps
                // its previous value.
                hasNextPage = jsonObj.optJSONObject("pageInfo").optInt("pagesize") == drugList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Callers distinguish success by this exact string; every other return is a message
            // meant for display.
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the reply is not valid JSON or mapping throws; mResponseCode then still
        // holds the previous call's code.
        return "解析异常";
    }

    /**
     * Replaced only when DrugDetailGet gets an OK reply; otherwise the previous detail stays
     * readable.
     */
    private DrugData drugData;

    public DrugData getDrugData() {
        return drugData;
    }

    /**
     * @desc 药品详情
     */

    public String DrugDetailGet(String drugid) {
        List<BasicNameValuePair> pairList = new LinkedList<BasicNameValuePair>();
        // Sent as a query pair named drugid; the URL itself carries only the action path.
        pairList.add(new BasicNameValuePair("drugid", drugid));
        String json = BaseHttpUtils.httpGet(ConstData.GENERAL_URL
                + CONTROLLER + "DrugDetail", pairList);
        try {
            JSONObject jsonObj = new JSONObject(json);
            mResponseCode = jsonObj.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                if (!StringUtil.isEmpty(jsonObj.optString("retmsg")))
                    return jsonObj.optString("retmsg");
                else
                    return "请求失败,错误码:" + mResponseCode;
            }
            JSONObject drugObj = jsonObj.optJSONObject("data");
            // A fresh object per successful call, so a DrugData obtained earlier from getDrugData
            // is not altered by later calls.
            drugData = new DrugData();
            drugData.setDrugName(drugObj.optString("drug_name"));
            drugData.setDrugId(drugObj.optString("drug_id"));
            drugData.setCommonName(drugObj.optString("common_name"));
            drugData.setRules(drugObj.optString("rule"));
            drugData.setStandard(drugObj.optString("standard"));
            drugData.setProducer(drugObj.optString("producer"));
            drugData.setChufang(drugObj.optBoolean("ischufang"));
            drugData.setAuth_no(drugObj.optString("auth_no"));
            drugData.setStorage(drugObj.optString("storage"));
            drugData.setIndication(drugObj.optString("indication"));
            drugData.setChengfen(drugObj.optString("chengfen"));
            drugData.setCharacter(drugObj.optString("character"));
            drugData.setAdvers_reaction(drugObj.optString("advers_reaction"));
            // The attentions field is filled from the "instructions" key, and numUnit below from
            // "pack_unit".
            drugData.setAttentions(drugObj.optString("instructions"));
            drugData.setFortbits(drugObj.optString("fortbits"));
            drugData.setDrug_interation(drugObj.optString("drug_interation"));
            drugData.setDrug_toxicology(drugObj.optString("drug_toxicology"));
            drugData.setIs_fav(drugObj.optBoolean("is_fav"));
            drugData.setNumUnit(drugObj.optString("pack_unit"));
            drugData.setAvailableQty(drugObj.optInt("availableQty"));
            StocksUtls.setStocksJson(drugObj, drugData);
            drugData.setAvailableQty_B(drugObj.optInt("availableQty_B"));
            drugData.setWarehouseName(drugObj.optString("warehouseName"));
            drugData.setYfWarehouseName(drugObj.optString("yfWarehouseName"));
            drugData.setSplitOrder(drugObj.optBoolean("isSplitOrder"));
            // The usage block is optional; when absent, the usage fields keep whatever defaults
            // DrugData has.
            JSONObject drug_usage = drugObj.optJSONObject("drug_usage");
            if (drug_usage != null) {
                drugData.setFrequency(drug_usage.optString("frequency"));
                drugData.setFrequency_cycle(drug_usage.optString("frequency_cycle"));
                drugData.setDay_use(drug_usage.optString("use_num_name"));
                drugData.setUserNum(drug_usage.optString("use_num"));
                drugData.setUnit_name(drug_usage.optString("unit"));
                drugData.setUser_type(drug_usage.optString("use_type"));

                StringBuilder builder = new StringBuilder();
                // Combines the count and the cycle text without a separator: frequency_num 3 and
                // frequency_cycle "day" give "3day", and a missing count gives a leading "0".
                builder.append(drug_usage.optInt("frequency_num")).append(drug_usage.optString("frequency_cycle"));
                drugData.setUse_cycle(builder.toString());
                drugData.setUse_agenum(drug_usage.optString("use_agenum"));
                drugData.setMin_total(drug_usage.optInt("min_total"));
                drugData.setDosage_from(drug_usage.optString("use_dosage"));
            }

            // The file list is set only when the array has entries; each FileData takes pkid and
            // uses pic_path as its URL.
            JSONArray files = drugObj.optJSONArray("files");
            if (files != null && files.length() > 0) {
                List<FileData> fileDataList = new ArrayList<>();
                for (int i = 0; i < files.length(); i++) {
                    JSONObject file_obj = files.optJSONObject(i);
                    FileData fileData = new FileData();
                    fileData.setPkid(file_obj.optString("pkid"));
                    fileData.setFileUrl(file_obj.optString("pic_path"));
                    fileDataList.add(fileData);
                }
                drugData.setFileList(fileDataList);
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }


    /**
     * @desc 药品收藏
     */

    public String FavDrugPost(String drugid) {
        JSONObject obj = new JSONObject();
        try {
            // The id is sent as a JSON number, so "123" becomes the body {"drugid":123}.
            obj.put("drugid", Integer.valueOf(drugid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER
                + "FavDrug", obj.toString());
        try {
            JSONObject jsonObj = new JSONObject(json);
            mResponseCode = jsonObj.optInt("retcode");
            // Only an OK code is success; any other code is logged with the server's retmsg before
            // the message is returned.
            if (mResponseCode == RESPONSE_CODE_OK) {
                return "Request Success";
            } else {
                LogUtil.log("i","DrugApi=============>FavDrugPost",""+jsonObj.optString("retmsg"));
                if (!StringUtil.isEmpty(jsonObj.optString("retmsg")))
                    return jsonObj.optString("retmsg");
                else
                    return "请求失败,错误码:" + mResponseCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }

    /**
     * @desc 药品收藏列表
     */

    public String DrFavDrugsGet(String class_id, String key, int pageindex) {
        List<BasicNameValuePair> pairList = new LinkedList<BasicNameValuePair>();
        // class_id is omitted when empty, while key is always sent; pagesize here is the literal
        // 20, independent of the PAGE_SIZE used by searchDrugGet.
        if (!StringUtil.isEmpty(class_id))
            pairList.add(new BasicNameValuePair("class_id", class_id));
        pairList.add(new BasicNameValuePair("key", key));
        pairList.add(new BasicNameValuePair("pageindex", "" + pageindex));
        pairList.add(new BasicNameValuePair("pagesize", "20"));
        String json = BaseHttpUtils.httpGet(ConstData.GENERAL_URL
                + CONTROLLER + "DrFavDrugs", pairList);

        // Clears the shared list, replacing whatever searchDrugGet left in it.
        drugList.clear();
        try {
            JSONObject jsonObj = new JSONObject(json);
            mResponseCode = jsonObj.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                if (!StringUtil.isEmpty(jsonObj.optString("retmsg")))
                    return jsonObj.optString("retmsg");
                else
                    return "请求失败,错误码:" + mResponseCode;
            }
            JSONArray dataArr = jsonObj.optJSONArray("data");
            if (dataArr != null && dataArr.length() > 0) {
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject drugObj = dataArr.optJSONObject(i);
                    DrugData data = new DrugData();
                    // Same mapping as searchDrugGet except that promotionClass is not read.
                    data.setDrugName(drugObj.optString("drug_name"));
                    data.setDrugId(drugObj.optString("drug_id"));
                    data.setCommonName(drugObj.optString("common_name"));
                    data.setDrug_code(drugObj.optString("drug_code"));
                    data.setFav_id(drugObj.optString("fav_id"));
                    data.setInitils(drugObj.optString("initils"));
                    data.setPic_path(drugObj.optString("pic_path"));
                    data.setPrice(drugObj.optString("price"));
                    data.setProducer(drugObj.optString("producer"));
                    data.setSixRate(drugObj.optString("six_rate"));
                    data.setStandard(drugObj.optString("standard"));
                    data.setStatus(drugObj.optInt("status"));
                    data.setAvailableQty(drugObj.optInt("availableQty"));
                    StocksUtls.setStocksJson(drugObj, data);
                    data.setAvailableQty_B(drugObj.optInt("availableQty_B"));
                    data.setWarehouseName(drugObj.optString("warehouseName"));
                    data.setYfWarehouseName(drugObj.optString("yfWarehouseName"));
                    data.setSplitOrder(drugObj.optBoolean("isSplitOrder"));
                    data.setPromotion(drugObj.optBoolean("isPromotion"));
                    data.setPromotionId(drugObj.optString("promotionId"));
                    data.setPromotionRemark(drugObj.optString("promotionRemark"));
                    drugList.add(data);
                }
            }
            try {
                // Same page test as searchDrugGet: the server's pagesize equals the number of
                // favorites received.
                hasNextPage = jsonObj.optJSONObject("pageInfo").optInt("pagesize") == drugList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }


    /**
     * @desc 取消药品收藏
     */

    public String DelDrFavDrugPost(String fav_ids) {
        // fav_ids is posted as the raw request body exactly as the caller formats it, with no JSON
        // wrapping.
        String json = BaseHttpUtils.httpPost(ConstData.GENERAL_URL + CONTROLLER
                + "DelDrFavDrug", fav_ids);
        try {
            JSONObject jsonObj = new JSONObject(json);
            mResponseCode = jsonObj.optInt("retcode");
            if (mResponseCode == RESPONSE_CODE_OK) {
                return "Request Success";
            } else {
                LogUtil.log("i","DrugApi=============>DelDrFavDrugPost",""+jsonObj.optString("retmsg"));
                if (!StringUtil.isEmpty(jsonObj.optString("retmsg")))
                    return jsonObj.optString("retmsg");
                else
                    return "请求失败,错误码:" + mResponseCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析异常";
    }


    /**
     * Replaced only when drugUseDosageGet gets an OK reply.
     */
    private UseDosageData useDosageData;

    public UseDosageData getUseDosageData() {
        return useDosageData;
    }

    /**
     * @desc  药品用法
     */

    public String drugUseDosageGet(String drugcode) {
        List<BasicNameValuePair> pairList = new LinkedList<>();
        // The drug is identified by its code here, not by drug id.
        pairList.add(new BasicNameValuePair("drugcode", drugcode));
        String json = BaseHttpUtils.httpGet(ConstData.GENERAL_URL + CONTROLLER
                + "drugUseDosage", pairList);
        try {
            JSONObject jsonObj = new JSONObject(json);
            mResponseCode = jsonObj.optInt("retcode");
            if (mResponseCode != RESPONSE_CODE_OK) {
                if (!StringUtil.isEmpty(jsonObj.optString("retmsg")))
                    return jsonObj.optString("retmsg");
                else
                    return "请求失败,错误码:" + mResponseCode;
            }
            JSONObject data = jsonObj.optJSONObject("data");
            // Fresh object per successful call; use_cycle is built just like in DrugDetailGet,
            // e.g. frequency_num 2 with frequency_cycle "week" gives "2week".
            useDosageData = new UseDosageData();
            (useDosageData).setUse_cycle((new StringBuilder()).append(data.optInt("frequency_num")).append(data.optString("frequency_cycle")).toString());
            useDosageData.setRemark(data.optString("remark"));
            useDosageData.setUnit(data.optString("unit"));
            useDosageData.setUse_num(data.optString("use_num"));
            useDosageData.setUse_type(data.optString("use_type"));
            useDosageData.setUse_num_name(data.optString("use_num_name"));
            useDosageData.setUse_dosage(data.optString("use_dosage"));
            return "Request Success";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "解析异常";
    }
}
