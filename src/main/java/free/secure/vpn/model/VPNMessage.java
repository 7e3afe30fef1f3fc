/*
 * Plain bean for one server. It is filled either all at once through the full constructor or field
 * by field through setters; DataBaseCore.getVpnListAll uses the no-arg constructor and then the
 * setters. Each of the fourteen fields maps to one vpn_list column other than id, and values pass
 * through unchanged.
 */
package free.secure.vpn.model;

/**
 * One VPN server entry as stored in vpn_list. Numeric fields are long here, and DataBaseCore reads
 * them back as long.
 */
public class VPNMessage {

    private String HostName;
    private String IP;
    /**
     * Score, Speed and the counters below are longs stored in integer columns.
     */
    private long Score;
    /**
     * Ping is a String, unlike the other measurements, to match the text column that DataBaseCore
     * reads with getString.
     */
    private String Ping;
    private long Speed;
    private String CountryLong;
    private String CountryShort;
    private long NumVpnSessions;
    /**
     * Maps to the up_time column.
     */
    private long Uptime;
    private long TotalUsers;
    private long TotalTraffic;
    private String LogType;
    private String Operator;
    /**
     * Kept as given; getFilePathByCountryShort turns it into a local path by replacing each slash
     * with an underscore.
     */
    private String file;

    /**
     * Parameters follow the vpn_list column order after id; because many of them share the type
     * long or String, swapped arguments still compile.
     */
    public VPNMessage(String hostName, String IP, long score, String ping, long speed, String countryLong, String countryShort, long numVpnSessions, long uptime, long totalUsers, long totalTraffic, String logType, String operator, String file) {
        HostName = hostName;
        this.IP = IP;
        Score = score;
        Ping = ping;
        Speed = speed;
        CountryLong = countryLong;
        CountryShort = countryShort;
        NumVpnSessions = numVpnSessions;
        Uptime = uptime;
        TotalUsers = totalUsers;
        TotalTraffic = totalTraffic;
        LogType = logType;
        Operator = operator;
        this.file = file;
    }

    /**
     * Leaves Strings null and longs 0 until the setters run.
     */
    public VPNMessage() {
    }

    public String getHostName() {
        return HostName;
    }

    public void setHostName(String hostName) {
        HostName = hostName;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public long getScore() {
        return Score;
    }

    public void setScore(long score) {
        Score = score;
    }

    public String getPing() {
        return Ping;
    }

    public void setPing(String ping) {
        Ping = ping;
    }

    public long getSpeed() {
        return Speed;
    }

    public void setSpeed(long speed) {
        Speed = speed;
    }

    public String getCountryLong() {
        return CountryLong;
    }

    public void setCountryLong(String countryLong) {
        CountryLong = countryLong;
    }

    public String getCountryShort() {
        return CountryShort;
    }

    public void setCountryShort(String countryShort) {
        CountryShort = countryShort;
    }

    public long getNumVpnSessions() {
        return NumVpnSessions;
    }

    public void setNumVpnSessions(long numVpnSessions) {
        NumVpnSessions = numVpnSessions;
    }

    public long getUptime() {
        return Uptime;
    }

    public void setUptime(long uptime) {
        Uptime = uptime;
    }

    public long getTotalUsers() {
        return TotalUsers;
    }

    public void setTotalUsers(long totalUsers) {
        TotalUsers = totalUsers;
    }

    public long getTotalTraffic() {
        return TotalTraffic;
    }

    public void setTotalTraffic(long totalTraffic) {
        TotalTraffic = totalTraffic;
    }

    public String getLogType() {
        return LogType;
    }

    public void setLogType(String logType) {
        LogType = logType;
    }

    public String getOperator() {
        return Operator;
    }

    public void setOperator(String operator) {
        Operator = operator;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Prints every field, with unset Strings shown as null.
     */
    @Override
    public String toString() {
        return "VPNMessage{" +
                "HostName='" + HostName + '\'' +
                ", IP='" + IP + '\'' +
                ", Score=" + Score +
                ", Ping='" + Ping + '\'' +
                ", Speed=" + Speed +
                ", CountryLong='" + CountryLong + '\'' +
                ", CountryShort='" + CountryShort + '\'' +
                ", NumVpnSessions=" + NumVpnSessions +
                ", Uptime=" + Uptime +
                ", TotalUsers=" + TotalUsers +
                ", TotalTraffic=" + TotalTraffic +
                ", LogType='" + LogType + '\'' +
                ", Operator='" + Operator + '\'' +
                ", file='" + file + '\'' +
                '}';
    }
}
