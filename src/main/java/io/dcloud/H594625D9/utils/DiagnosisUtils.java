/*
 * Maps diagnosis lists between JSON and model objects. The two setters read the "diagnosis" array
 * of objects holding check_id and check_result into a MedicalDiseaseData list plus a matching id
 * list, then pass both to the target if it is a supported model type. setDiagnosisJsonData writes
 * the same shape back, and getCheckResult joins the names into one display string. The three key
 * fields are public static and not final, so reading and writing agree only while they keep the
 * same values.
 */
package io.dcloud.H594625D9.utils;

import io.dcloud.H594625D9.presenter.data.ChufangData;
import io.dcloud.H594625D9.presenter.data.MedicalData;
import io.dcloud.H594625D9.presenter.data.MedicalDiseaseData;
import io.dcloud.H594625D9.presenter.data.RecipeData;
import io.dcloud.H594625D9.presenter.data.RecipeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiagnosisUtils {

	public static String key_check_id  = "check_id";
	public static String key_check_result  = "check_result";
	public static String key_diagnosis = "diagnosis";

	/**
	 * Fills only a RecipeItem; any other target, or a missing or empty array, is left untouched.
	 * Entries that are not objects are skipped for both lists, so the lists stay the same length
	 * and order. org.json's optInt gives 0 and optString gives "" for missing keys.
	 */
	public static void setRcdDiagnosisData(JSONObject object, Object info) {
		JSONArray diagnosisJson = object.optJSONArray(key_diagnosis);
		if (diagnosisJson != null && diagnosisJson.length() > 0) {
			List<MedicalDiseaseData> list = new ArrayList<>();
			List<Integer> idsDgList  = new ArrayList<>();
			for (int i = 0; i < diagnosisJson.length(); i++) {
				MedicalDiseaseData data = new MedicalDiseaseData();
				JSONObject oData = diagnosisJson.optJSONObject(i);
				if (oData != null) {
					data.setId(oData.optInt(key_check_id));
					data.setName(oData.optString(key_check_result));
					list.add(data);
					
					idsDgList.add(oData.optInt(key_check_id));
				}
			}
			if(info instanceof RecipeItem) {
				RecipeItem rcd = (RecipeItem) info;
				rcd.setDiagnosis(list);
				rcd.setIdsDgList(idsDgList);
			}

		}
	}
	
	/**
	 * Same parsing as setRcdDiagnosisData, but it fills RecipeData, MedicalData or ChufangData and
	 * ignores any other type.
	 */
	public static void setDiagnosisData(JSONObject object, Object info) {
		JSONArray diagnosisJson = object.optJSONArray(key_diagnosis);
		if (diagnosisJson != null && diagnosisJson.length() > 0) {
			List<MedicalDiseaseData> list = new ArrayList<>();
			List<Integer> idsDgList  = new ArrayList<>();
			for (int i = 0; i < diagnosisJson.length(); i++) {
				MedicalDiseaseData data = new MedicalDiseaseData();
				JSONObject oData = diagnosisJson.optJSONObject(i);
				if (oData != null) {
					data.setId(oData.optInt(key_check_id));
					data.setName(oData.optString(key_check_result));
					list.add(data);
					
					idsDgList.add(oData.optInt(key_check_id));
				}
			}
			if(info instanceof  RecipeData){
				RecipeData rcd = (RecipeData) info;
				rcd.setDiagnosis(list);
				rcd.setIdsDgList(idsDgList);
			}else if(info instanceof MedicalData){
				MedicalData rcd = (MedicalData) info;
				rcd.setDiagnosis(list);
				rcd.setIdsDgList(idsDgList);
			}else if(info instanceof ChufangData){
				ChufangData rcd = (ChufangData) info;
				rcd.setDiagnosis(list);
				rcd.setIdsDgList(idsDgList);
			}
			
			
		}
	}
	
	/**
	 * Joins the names with a full-width comma, so A, B and C give "A，B，C"; a list ListUtils
	 * reports as empty gives "".
	 */
	public static String getCheckResult(List<MedicalDiseaseData> diagnosis) {
		StringBuilder checkResultSb = new StringBuilder("");
		if(!ListUtils.isEmpty(diagnosis)) {
			for (int i = 0; i < diagnosis.size(); i++) {
				checkResultSb.append(diagnosis.get(i).getName());
				if(i < diagnosis.size() -1) {
					checkResultSb.append("，");
				}
			}
		}
		return checkResultSb.toString();
	}
	
	/**
	 * When the list is empty the key is not written, so no empty array appears in the JSON. Errors
	 * thrown by JSONObject.put propagate to the caller.
	 */
	public static void setDiagnosisJsonData(JSONObject object, List<MedicalDiseaseData> list) throws Exception{
		if(!ListUtils.isEmpty(list) ) {
			JSONArray checkResultJson = new JSONArray();
			for (MedicalDiseaseData data : list) {
				JSONObject json = new JSONObject();
				json.put(key_check_id, data.getId());
				json.put(key_check_result, data.getName());
				checkResultJson.put(json);
			}
			object.put(key_diagnosis, checkResultJson);
		}
	}
	
}
