/*
 * Holds one drug's catalogue, dosing, price, stock and promotion data, mostly as strings behind
 * getter/setter pairs. Six getters substitute a default when StringUtil.isEmpty reports the stored
 * value empty: "" for use_cycle, unit_name, day_use and producer, and "0" for day_use_num and
 * userNum. getDays derives a day count by parsing use_cycle and never reads the days field, which
 * is reached only through setDays and getMyDays. Promotion and normal prices appear both as
 * strings and as ints in separate fields that nothing here keeps in step.
 */
package io.dcloud.H594625D9.presenter.data;

import io.dcloud.H594625D9.di.http.model.StoreHouseBean;
import io.dcloud.H594625D9.utils.StringUtil;

import java.util.List;

public class DrugData {
    private String drugClass;
    private String drugId;
    /**
     * These fields start as empty strings, so their getters return "" for an object nobody has
     * filled; a setter can still store null, and of these only getProducer re-checks the value
     * through StringUtil.isEmpty.
     */
    private String commonName = "";
    private String drugName = "";
    private String standard = "";
    private String producer = "";
    private String dosage_from = "";
    /**
     * Fields without an initialiser, such as pic_path, fav_id, qty and price, stay null until set,
     * and their getters return them unchanged.
     */
    private String pic_path;
    private String fav_id;
    private String qty;
    private String price;
    private String remark = "";
    private String userNum;
    private String initils;
    private String drug_code;
    private String use_cycle;
    private String day_use;
    private String day_use_num;
    private String unit_name;
    /**
     * frequency, frequency_cycle and less_buy_remark also default to empty strings and are
     * returned exactly as stored.
     */
    private String frequency = "";
    private String frequency_cycle = "";
    private String less_buy_remark = "";
    /**
     * Integer counterparts of the string fields promotionPrice and normalPrice; nothing here
     * converts between the two forms, so each pair must be set separately and the two can
     * disagree.
     */
    private int promotionPriceNum;
    private int normalPriceNum;
    /**
     * As an int this reads 0 when never set.
     */
    private int min_total;//最小起售量
    /**
     * Starts false, and marketId starts as an empty string, so a drug never marked as a market
     * item still returns a non-null, empty market id.
     */
    private boolean isMarket = false;
    private String marketId = "";//超市药品id
    /**
     * The martket-prefixed fields are plain strings with no parsing here; martketUseType is not
     * checked against any set of values.
     */
    private String martketDrugid;//超市对应关联药品的id
    private String martketDayuseNum;//超市每天药品数量
    private String martketUsenumName;//超市每次药品数量
    private String martketuseNum;//超市每次元素的数量
    private String martketUnitName;//超市药品单位名称
    private String martketUseType;//超市服用方式 enum 早中晚

    private String marketDrugLastNum;//剩余药品数量和单位
    private String marketDrugName;//超市药品名字
    private String marketDrugPrice;//药品价格
    private String marketDrugProducer;//生产商
    private String marketDrugStandard;//规格
    private String marketDrugUnitNum;//药品最小单位
    /**
     * Per-warehouse stock as StoreHouseBean objects, kept apart from houseList (plain strings) and
     * from the availableQty and availableQty_B ints; none of these is derived from the others
     * here.
     */
    private List<StoreHouseBean> stocks;//库存和仓库
    /**
     * An int tag with no meaning assigned in this class; it reads 0 until setType is called.
     */
    private int type;
    private String promotionClass;//优惠类型
    private String promotionId;//优惠id
    private String promotionRemark;//优惠备注
    private String promotionRule;//优惠规则

    public String getMarketDrugUnitNum() {
        return marketDrugUnitNum;
    }

    public void setMarketDrugUnitNum(String marketDrugUnitNum) {
        this.marketDrugUnitNum = marketDrugUnitNum;
    }

    public String getMarketDrugStandard() {
        return marketDrugStandard;
    }

    public void setMarketDrugStandard(String marketDrugStandard) {
        this.marketDrugStandard = marketDrugStandard;
    }

    public String getMarketDrugProducer() {
        return marketDrugProducer;
    }

    public void setMarketDrugProducer(String marketDrugProducer) {
        this.marketDrugProducer = marketDrugProducer;
    }

    public String getMarketDrugPrice() {
        return marketDrugPrice;
    }

    public void setMarketDrugPrice(String marketDrugPrice) {
        this.marketDrugPrice = marketDrugPrice;
    }

    public String getMarketDrugName() {
        return marketDrugName;
    }

    public void setMarketDrugName(String marketDrugName) {
        this.marketDrugName = marketDrugName;
    }

    public String getMarketDrugLastNum() {
        return marketDrugLastNum;
    }

    public void setMarketDrugLastNum(String marketDrugLastNum) {
        this.marketDrugLastNum = marketDrugLastNum;
    }

    public boolean isMarket() {
        return isMarket;
    }

    public void setMarket(boolean market) {
        isMarket = market;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getMartketDayuseNum() {
        return martketDayuseNum;
    }

    public void setMartketDayuseNum(String martketDayuseNum) {
        this.martketDayuseNum = martketDayuseNum;
    }

    public String getMartketDrugid() {
        return martketDrugid;
    }

    public void setMartketDrugid(String martketDrugid) {
        this.martketDrugid = martketDrugid;
    }

    public String getMartketUnitName() {
        return martketUnitName;
    }

    public void setMartketUnitName(String martketUnitName) {
        this.martketUnitName = martketUnitName;
    }

    public String getMartketuseNum() {
        return martketuseNum;
    }

    public void setMartketuseNum(String martketuseNum) {
        this.martketuseNum = martketuseNum;
    }

    public String getMartketUsenumName() {
        return martketUsenumName;
    }

    public void setMartketUsenumName(String martketUsenumName) {
        this.martketUsenumName = martketUsenumName;
    }

    public String getMartketUseType() {
        return martketUseType;
    }

    public void setMartketUseType(String martketUseType) {
        this.martketUseType = martketUseType;
    }

    /**
     * Declared between accessors rather than with the other fields, which makes no difference to
     * Java; it stays null until set.
     */
    private List<String> houseList;

    public List<String> getHouseList() {
        return houseList;
    }

    public void setHouseList(List<String> houseList) {
        this.houseList = houseList;
    }

    public List<StoreHouseBean> getStocks() {
        return stocks;
    }

    public void setStocks(List<StoreHouseBean> stocks) {
        this.stocks = stocks;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getPromotionClass() {
        return promotionClass;
    }

    public void setPromotionClass(String promotionClass) {
        this.promotionClass = promotionClass;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionRemark() {
        return promotionRemark;
    }

    public void setPromotionRemark(String promotionRemark) {
        this.promotionRemark = promotionRemark;
    }

    public String getPromotionRule() {
        return promotionRule;
    }

    public void setPromotionRule(String promotionRule) {
        this.promotionRule = promotionRule;
    }

    public int getPromotionPriceNum() {
        return promotionPriceNum;
    }

    public void setPromotionPriceNum(int promotionPriceNum) {
        this.promotionPriceNum = promotionPriceNum;
    }

    public int getNormalPriceNum() {
        return normalPriceNum;
    }

    public void setNormalPriceNum(int normalPriceNum) {
        this.normalPriceNum = normalPriceNum;
    }

    /**
     * fileList, like stocks and houseList, starts null, so callers must check it before iterating.
     */
    private List<FileData> fileList;
    private boolean is_fav;
    private String advers_reaction;
    private String character;
    private String chengfen;
    private String auth_no;
    private String attentions;
    private String drug_interation;
    private String drug_toxicology;
    private String fortbits;
    private String indication;
    private String storage;
    /**
     * rules, warehouseName and yfWarehouseName start as empty strings, while the other strings in
     * this block start null.
     */
    private String rules = "";
    private boolean isChufang;
    private String mid;
    /**
     * An int, unlike the String drugId; an unset value reads as 0, which cannot be told apart from
     * a stored id of 0.
     */
    private int pkid;
    private int status;//开药状态
    private String warehouseName = "";//门诊西药库
    private String yfWarehouseName = "";//运费仓库
    private int availableQty_B;
    private boolean isPromotion;//是否活动
    /**
     * Written by setDays and read only by getMyDays; getDays computes from use_cycle instead, so a
     * value stored here never changes what getDays returns.
     */
    private int days;
    private String promotionPrice;//超市药品优惠售价
    private String normalPrice;//超市药品正常售价
    private boolean isSplitOrder;//订单是否拆单
    /**
     * A selection flag independent of all stored drug data; it starts false.
     */
    private boolean isSelected = false;
    private int availableQty;// 仓库的库存
    private String numUnit;//最小单位化后的中文名字

    public String getNumUnit() {
        return numUnit;
    }

    public void setNumUnit(String numUnit) {
        this.numUnit = numUnit;
    }

    public int getAvailableQty() {
        return availableQty;
    }

    public void setAvailableQty(int availableQty) {
        this.availableQty = availableQty;
    }

    public String getUse_agenum() {
        return use_agenum;
    }

    public void setUse_agenum(String use_agenum) {
        this.use_agenum = use_agenum;
    }

    /**
     * Declared after its accessors; stays null until setUse_agenum is called.
     */
    private String use_agenum;

    public int getMin_total() {
        return min_total;
    }

    public void setMin_total(int min_total) {
        this.min_total = min_total;
    }

    public String getUse_cycle() {
        // Returns "" whenever StringUtil.isEmpty reports use_cycle empty, so callers can display
        // or concatenate it without a null check; getDays makes the same test and returns 0 in
        // that case.
        if (StringUtil.isEmpty(use_cycle)) {
            return "";
        }
        return use_cycle;
    }

    public void setUse_cycle(String use_cycle) {
        this.use_cycle = use_cycle;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUnit_name() {
        // Same defaulting as getUse_cycle: an empty unit_name comes back as "".
        if (StringUtil.isEmpty(unit_name)) {
            return "";
        }
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getDay_use() {
        if (StringUtil.isEmpty(day_use)) {
            return "";
        }
        return day_use;
    }

    public void setDay_use(String day_use) {
        this.day_use = day_use;
    }

    public String getDay_use_num() {
        // Unlike day_use, this defaults to "0" so the result can be parsed as a number; a
        // non-empty value is returned as stored and may still not be numeric.
        if (StringUtil.isEmpty(day_use_num)) {
            return "0";
        }
        return day_use_num;
    }

    public void setDay_use_num(String day_use_num) {
        this.day_use_num = day_use_num;
    }

    /**
     * Converts use_cycle (a number followed by a unit of day, week or month,
     * e.g. "3天", "2周", "1个月") into a number of days; 0 when it can't be parsed.
     */
    public int getDays() {
        // An empty cycle returns 0 before any substring work.
        if (StringUtil.isEmpty(use_cycle)) {
            return 0;
        }
        int result = 0;
        try {
            // The last character is taken as the unit and everything before it as the count; a
            // one-character value leaves an empty count, which makes Integer.valueOf throw, so the
            // method returns 0.
            String number = use_cycle.substring(0, use_cycle.length() - 1);
            String unit = use_cycle.substring(use_cycle.length() - 1);
            // If the count part contains the escaped character checked here, its last character is
            // dropped before parsing; if that character sits anywhere but last, the remaining text
            // is not a number and the result stays 0. A leading minus sign parses, so a negative
            // count gives a negative total.
            result = Integer.valueOf(number.contains("\u4e2a") ? number.substring(0, number.length() - 1) : number);
            // Any unit other than the two checked below, including the one tested here, leaves the
            // parsed count unchanged. Example: count 2 with the unit that multiplies by 7 gives
            // 14; count 3 with the unit that multiplies by 30 gives 90.
            if (!unit.equals("\u5929")) {
                if (unit.equals("\u5468")) {
                    result *= 7;
                } else if (unit.equals("\u6708")) {
                    result *= 30;
                }
            }
        } catch (Exception e) {
        }
        // Any failure is swallowed by the empty catch, and because the multiplication runs only
        // after a successful parse, result is still 0 here in that case.
        return result;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    private String user_type;

    public String getUserNum() {
        // Returns "0" in place of an empty userNum, the same numeric default as getDay_use_num.
        if (StringUtil.isEmpty(userNum)) {
            return "0";
        }
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<FileData> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileData> fileList) {
        this.fileList = fileList;
    }

    public boolean isIs_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }

    public String getDrug_toxicology() {
        return drug_toxicology;
    }

    public void setDrug_toxicology(String drug_toxicology) {
        this.drug_toxicology = drug_toxicology;
    }

    public String getDrug_interation() {
        return drug_interation;
    }

    public void setDrug_interation(String drug_interation) {
        this.drug_interation = drug_interation;
    }

    public String getFortbits() {
        return fortbits;
    }

    public void setFortbits(String fortbits) {
        this.fortbits = fortbits;
    }

    public String getAttentions() {
        return attentions;
    }

    public void setAttentions(String attentions) {
        this.attentions = attentions;
    }

    public String getAdvers_reaction() {
        return advers_reaction;
    }

    public void setAdvers_reaction(String advers_reaction) {
        this.advers_reaction = advers_reaction;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getChengfen() {
        return chengfen;
    }

    public void setChengfen(String chengfen) {
        this.chengfen = chengfen;
    }

    public String getIndication() {
        return indication;
    }

    public void setIndication(String indication) {
        this.indication = indication;
    }

    public String getAuth_no() {
        return auth_no;
    }

    public void setAuth_no(String auth_no) {
        this.auth_no = auth_no;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getDosage_from() {
        return dosage_from;
    }

    public void setDosage_from(String dosage_from) {
        this.dosage_from = dosage_from;
    }

    public boolean isChufang() {
        return isChufang;
    }

    public void setChufang(boolean chufang) {
        isChufang = chufang;
    }

    public String getDrug_code() {
        return drug_code;
    }

    public void setDrug_code(String drug_code) {
        this.drug_code = drug_code;
    }

    public String getInitils() {
        return initils;
    }

    public void setInitils(String initils) {
        this.initils = initils;
    }

    public String getFav_id() {
        return fav_id;
    }

    public void setFav_id(String fav_id) {
        this.fav_id = fav_id;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getProducer() {
        // The only getter among the empty-string-initialised fields that re-checks its value, so
        // producer reads "" even after setProducer stores a value StringUtil.isEmpty treats as
        // empty.
        if (StringUtil.isEmpty(producer)) {
            return "";
        }
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    /**
     * Stored and returned as given, with no format imposed here.
     */
    private String sixRate;

    public String getSixRate() {
        return sixRate;
    }

    public void setSixRate(String sixRate) {
        this.sixRate = sixRate;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugClass() {
        return drugClass;
    }

    public void setDrugClass(String drugClass) {
        this.drugClass = drugClass;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getRules() {
        return rules;
    }

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getLess_buy_remark() {
        return less_buy_remark;
    }

    public void setLess_buy_remark(String less_buy_remark) {
        this.less_buy_remark = less_buy_remark;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFrequency_cycle() {
        return frequency_cycle;
    }

    public void setFrequency_cycle(String frequency_cycle) {
        this.frequency_cycle = frequency_cycle;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /**
     * Returns the stored days field rather than parsing use_cycle, so it reads 0 until setDays is
     * called, even when use_cycle holds a cycle that getDays can parse.
     */
    public int getMyDays() {
        return days;
    }

    public boolean isPromotion() {
        return isPromotion;
    }

    public void setPromotion(boolean promotion) {
        isPromotion = promotion;
    }

    /**
     * A second stock count kept beside availableQty; neither is derived from stocks or from the
     * other here.
     */
    public int getAvailableQty_B() {
        return availableQty_B;
    }

    public void setAvailableQty_B(int availableQty_B) {
        this.availableQty_B = availableQty_B;
    }

    public String getYfWarehouseName() {
        return yfWarehouseName;
    }

    public void setYfWarehouseName(String yfWarehouseName) {
        this.yfWarehouseName = yfWarehouseName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public boolean isSplitOrder() {
        return isSplitOrder;
    }

    public void setSplitOrder(boolean splitOrder) {
        isSplitOrder = splitOrder;
    }

    public String getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(String normalPrice) {
        this.normalPrice = normalPrice;
    }

    /**
     * promotionPrice and normalPrice are strings independent of the int promotionPriceNum and
     * normalPriceNum; setting one form does not update the other.
     */
    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }
}
