/*
 * Builds country phone-code lists grouped under index keys in insertion order: a "*" group of
 * common entries first, then the letters A to Z, with empty groups left out. getGroupedCountryList
 * reads string-array resources named per group and splits each item on commas.
 * getGroupedCountryListFromJson reads two raw JSON resources and files each country under the
 * upper-cased first letter that ChinesePinYinMap gives. In every entry, index 0 is the country
 * name; in the JSON path, index 1 is the phone code without "+".
 */
package com.soltefen.album.View.countryCode;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.ChinesePinYinMap;
import com.soltefen.album.Tools.util.IoUtils;
import com.soltefen.album.Tools.util.ResourceUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CountryUtils {

    /**
     * This array fixes the group order, so a first letter outside A to Z never reaches either
     * result map.
     */
    private static String[] indexs = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    //国家常用-usual国家编码列表
    private static final String USUAL_CODE_FILE = "phone_code_usual";
    //国家列表
    private static final String CODE_FILE = "phone_code";

    public static HashMap<String, ArrayList<String[]>> getGroupedCountryList(Context context){
        // LinkedHashMap keeps the "*" then A to Z insertion order even though the declared return
        // type is HashMap.
        LinkedHashMap<String, ArrayList<String[]>> list = new LinkedHashMap<String, ArrayList<String[]>>();

        // 添常用
        ArrayList<String[]> usual = getArray(context, "smssdk_country_group_usual");
        if(!usual.isEmpty()){
            list.put(String.valueOf("*"), usual);
        }

        for(String index : indexs){
            // 添加正常的
            ArrayList<String[]> country = getArray(context, "smssdk_country_group_"+index.toLowerCase());
            if(!country.isEmpty()){
                list.put(String.valueOf(index), country);
            }
        }
        return list;
    }

    private static ArrayList<String[]> getArray(Context context, String key){
        ArrayList<String[]> ret = new ArrayList<String[]>();
        // getIdentifier returns 0 when no such array resource exists, so the group comes back
        // empty and the caller skips it.
        int res = context.getResources().getIdentifier(key, "array", context.getPackageName());
        if(res > 0){
            String[] arr = context.getResources().getStringArray(res);
            for(String each: arr){
                // An item such as "X,86" becomes the array {"X", "86"}; extra commas add more
                // elements.
                ret.add(each.split(","));
            }
        }
        return ret;
    }


    /**
     * 获取分组的国家号码列表
     */
    public static HashMap<String,List<String []>> getGroupedCountryListFromJson(Context context) {
        LinkedHashMap<String, List<String[]>> grouped = new LinkedHashMap<String, List<String[]>>();

        // 添加常用部分
        List<String[]> usual = getCodeMapListFromRaw(USUAL_CODE_FILE);
        if(!usual.isEmpty()){
            grouped.put("*", usual);
        }

        // 开始按照首字母分组
        HashMap<String, List<String[]>> ungrouped = new HashMap<String, List<String[]>>();
        List<String[]> countryCodeList = getCodeMapListFromRaw(CODE_FILE);
        for(String [] countryCode : countryCodeList){
            // For example, a name whose mapped first letter is "f" lands in group "F"; letters
            // outside A to Z are later dropped.
            String currentCharacter = ChinesePinYinMap.getFirstCh(countryCode[0], 0).toUpperCase();
            if(ungrouped.containsKey(currentCharacter)){
                ungrouped.get(currentCharacter).add(countryCode);
            }else{
                List<String[]> group = new ArrayList<String[]>();
                group.add(countryCode);
                ungrouped.put(currentCharacter, group);
            }
        }

        // Copying in index order both sorts the groups and drops any key that is not a letter A to
        // Z.
        for(String index : indexs) {
            if(ungrouped.containsKey(index)){
                grouped.put(index, ungrouped.get(index));
            }
        }
        return grouped;
    }

    @SuppressWarnings("unchecked")
    private static List<String[]> getCodeMapListFromRaw(String fildeName) {
        List<String[]> list = new ArrayList<String[]>();
        try {
            int res = ResourceUtils.getResource().getIdentifier(fildeName, "raw", SoltefenApplication.getInstance().getPackageName());
            if (res > 0) {
                Reader fileReader = new InputStreamReader(ResourceUtils.getResource().openRawResource(res));
                String countryListJsonString = IoUtils.readAllCharsAndClose(fileReader);
                Gson gson = new Gson();
                // Gson parses a JSON array of string maps, and each map supplies the "country" and
                // "phone_code" values.
                List<HashMap<String, String>> countryCodeMapList = gson.fromJson(countryListJsonString, new TypeToken<List<HashMap<String, String>>>(){}.getType());
                for (HashMap<String, String> countryCodeMap : countryCodeMapList) {
                    String[] countryCode = new String[2];
                    countryCode[0] = countryCodeMap.get("country");
                    // A code like "+86" is stored as "86"; a missing phone_code key throws here
                    // and is caught below.
                    countryCode[1] = countryCodeMap.get("phone_code").replace("+","");
                    list.add(countryCode);
                }
            }
        }catch (Throwable e){
        }
        return list;
    }


}
