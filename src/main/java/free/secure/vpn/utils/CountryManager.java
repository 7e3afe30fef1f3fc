/*
 * Maps two-letter country codes to small integer ids, and those ids to flag drawables and to
 * entries of the country_list string array. getCountryId holds the one mapping; isLegalCountry,
 * getCountryName and getCountryLogo all build on it. Any unknown code falls back to DEFAULT, id 0.
 * It also keeps the current country code in a static field and finds a code's position in a list.
 */
package free.secure.vpn.utils;

import android.content.Context;

import free.secure.vpn.R;

import java.util.List;

public class CountryManager {
    /**
     * Loaded from resources by the first getCountryName call and then shared by all later calls.
     */
    public static String[] countryName = null;

    /**
     * Id 0 stands for any unrecognised code; it indexes the default flag and the first
     * country_list entry.
     */
    public static int DEFAULT = 0;

    /**
     * Ids run 1 to 27 in alphabetical order of code and serve directly as indices into
     * COUNTRY_LOGO and countryName, so the numbering must stay in step with both arrays.
     */
    public static int AE = 1;
    public static int AR = 2;
    public static int AT = 3;
    public static int AU = 4;
    public static int BR = 5;
    public static int CA = 6;
    public static int CH = 7;
    public static int CN = 8;
    public static int CZ = 9;
    public static int DE = 10;
    public static int DZ = 11;
    public static int ES = 12;
    public static int FR = 13;
    public static int GB = 14;
    public static int HK = 15;
    public static int IE = 16;
    public static int IN = 17;
    public static int IT = 18;
    public static int JP = 19;
    public static int KR = 20;
    public static int NL = 21;
    public static int NZ = 22;
    public static int RU = 23;
    public static int SA = 24;
    public static int SG = 25;
    public static int TW = 26;
    public static int US = 27;

    /**
     * Static, so one current code is shared by all callers; it is empty until setCurrentCode is
     * called.
     */
    public static String current_code = "";

    /**
     * Entry i is the flag for id i, so slot 0 holds the default flag and the 28 entries match ids
     * 0 to 27.
     */
    public static int[] COUNTRY_LOGO = {
            R.drawable.flag_defaut,
            R.drawable.flag_ae,     //ARE
            R.drawable.flag_ar,     //ARG
            R.drawable.flag_at,     //AUT
            R.drawable.flag_au,     //AUS
            R.drawable.flag_br,     //BRA
            R.drawable.flag_ca,     //CAN
            R.drawable.flag_ch,     //CHE
            R.drawable.flag_cn,     //CHN
            R.drawable.flag_cz,     //CZE
            R.drawable.flag_de,     //DEU
            R.drawable.flag_dz,     //DZA
            R.drawable.flag_es,     //ESP
            R.drawable.flag_fr,     //FRA
            R.drawable.flag_gb,     //GBR
            R.drawable.flag_hk,     //HKG
            R.drawable.flag_ie,     //IRL
            R.drawable.flag_in,     //IND
            R.drawable.flag_it,     //ITA
            R.drawable.flag_jp,     //JPN
            R.drawable.flag_kr,     //KOR
            R.drawable.flag_nl,     //NLD
            R.drawable.flag_nz,     //NZL
            R.drawable.flag_ru,     //RUS
            R.drawable.flag_sa,     //SAU
            R.drawable.flag_sg,     //SGP
            R.drawable.flag_tw,     //TWN
            R.drawable.flag_us,     //USA
    };

    public static boolean isLegalCountry(Context context, String shortName) {
        int id = getCountryId(context, shortName);
        // True only for the 27 listed uppercase codes; "jp" or "XX" map to DEFAULT and give false.
        return (id != DEFAULT);
    }

    public static String getCountryName(Context mContext, String shortName) {
        if (countryName == null) {
            countryName = mContext.getResources().getStringArray(R.array.country_list);
        }
        int id = getCountryId(mContext, shortName);
        // The id indexes the array directly, so country_list must hold at least 28 entries in id
        // order; for example, "JP" gives id 19 and countryName[19].
        return countryName[id];
    }

    public static int getCountryId(Context mContext, String shortName) {
        int id = DEFAULT;
        // With a null context the code is not examined and DEFAULT is returned; otherwise a null
        // shortName makes the string switch throw NullPointerException.
        if (mContext != null) {
            // Matching is exact and case-sensitive.
            switch (shortName) {
                case "AE":
                    id = AE;
                    break;
                case "AR":
                    id = AR;
                    break;
                case "AT":
                    id = AT;
                    break;
                case "AU":
                    id = AU;
                    break;
                case "BR":
                    id = BR;
                    break;
                case "CA":
                    id = CA;
                    break;
                case "CH":
                    id = CH;
                    break;
                case "CN":
                    id = CN;
                    break;
                case "CZ":
                    id = CZ;
                    break;
                case "DE":
                    id = DE;
                    break;
                case "DZ":
                    id = DZ;
                    break;
                case "ES":
                    id = ES;
                    break;
                case "FR":
                    id = FR;
                    break;
                case "GB":
                    id = GB;
                    break;
                case "HK":
                    id = HK;
                    break;
                case "IE":
                    id = IE;
                    break;
                case "IN":
                    id = IN;
                    break;
                case "IT":
                    id = IT;
                    break;
                case "JP":
                    id = JP;
                    break;
                case "KR":
                    id = KR;
                    break;
                case "NL":
                    id = NL;
                    break;
                case "NZ":
                    id = NZ;
                    break;
                case "RU":
                    id = RU;
                    break;
                case "SA":
                    id = SA;
                    break;
                case "SG":
                    id = SG;
                    break;
                case "TW":
                    id = TW;
                    break;
                case "US":
                    id = US;
                    break;
                default:
                    id = DEFAULT;
                    break;
            }
        }
        return id;
    }

    public static int getCountryLogo(Context mContext, String shortName) {
        int id = getCountryId(mContext, shortName);
        // Example: "US" gives id 27 and flag_us; an unknown code gives flag_defaut.
        return COUNTRY_LOGO[id];
    }

    public static void setCurrentCode(String countryCode) {
        CountryManager.current_code = countryCode;
    }

    public static String getCurrentCode() {
        return CountryManager.current_code;
    }

    /**
     * Returns the position of the first element equal to shortName, or -1 when the list is null or
     * has no match; for example, ["US","JP"] with "JP" gives 1.
     */
    public static int getIndexFromList(List<String> list, String shortName) {
        int index = -1;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(shortName)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
}
