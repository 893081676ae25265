package com.elvonia.mobile.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinyinUtil {

    public static String toPinyin(String input) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        char[] arr = input.trim().toCharArray();
        String pinyin = "";
        Pattern p = Pattern.compile("^[\u4e00-\u9fa5A-Za-z_]+$");
        Matcher m = p.matcher(new String(arr, 0, Math.min(1, arr.length)));
        if (m.find()) {
            try {
                for (int i = 0; i < arr.length; i++) {
                    if(Character.toString(arr[i]).matches("[\\u4E00-\\u9FA5]+")){
                        pinyin += PinyinHelper.toHanyuPinyinStringArray(arr[i], format)[0];
                    } else {
                        pinyin += Character.toString(arr[i]);
                    }

                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            return pinyin;
        } else {
            return "";
        }
    }

    /**
     * 将字符串中的中文转化为拼音首字母,其他字符不变
     */
    public static String toPinyinInitials(String inputString) {
        char[] input = inputString.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        String output = "";

        for (int i = 0; i < input.length; i++) {
            if (input[i] > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i],
                            format);
                    output += temp == null ? String.valueOf(input[i]) : String.valueOf(temp[0].charAt(0));
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                output += input[i];
            }
        }
        return output;
    }

}
