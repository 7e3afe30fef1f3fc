/*
 * Shared string constants: the alarm broadcast action, download addresses, a preference key and
 * field names.
 */
package free.secure.vpn.utils;

public class FieldManager {

    /**
     * Used both to build the alarm intent in AnalyticsUtil.setLiving and to recognise it in
     * LivingReceiver, so the two must match.
     */
    public static final String ALARM = "alarm_free_vpn";

    /**
     * Base for the timestamp and list addresses below, and the prefix DownLoadManager puts before
     * each file name.
     */
    public static final String DOWN_LOAD_HOST = "https://downloads.example/";
    public static final String TIME_SPLASH_URL = DOWN_LOAD_HOST + "ts.txt";
    public static final String VPN_LIST_URL = DOWN_LOAD_HOST + "meta.json";

    /**
     * Preference key for the last server timestamp, stored as a decimal string that VpnService
     * parses as a long.
     */
    public static final String CURRENT_TIME = "field_current_time";

    public static final String HOSTNAME = "hostName";
    public static final String IP = "ip";
    public static final String SCORE = "score";
    public static final String PING = "ping";
    public static final String SPEED = "speed";
    public static final String COUNTRY_LONG = "country_long";
    public static final String COUNTRY_SHORT = "country_short";
    public static final String NUM_VPN_SESSIONS = "num_vpn_sessions";
    public static final String UP_TIME = "up_time";
    public static final String TOTAL_USERS = "total_users";
    public static final String TOTAL_TRAFFIC = "total_traffic";
    public static final String LOG_TYPE = "log_type";
    public static final String OPERATOR = "operator";
    public static final String KEY_ID = "id";
    public static final String COUNTRY_CODE = "field_country_code";
    public static final String FILE = "file";
    public static final String ALARM_START = "alarm_start";
    public static final String TIME = "time";
}
