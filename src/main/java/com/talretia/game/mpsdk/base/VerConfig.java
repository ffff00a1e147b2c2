/*
 * Holds configuration values in a mutable bean whose fields are all public and also have getters
 * and setters, so callers may use either path. String fields start as empty or preset text instead
 * of null, checkCheating starts at -1, and the nested IpArea stays null until it is assigned.
 * toString prints every field, nesting IpArea's own text.
 */
package com.talretia.game.mpsdk.base;

public class VerConfig {
    public int level;
    public String codeVer = "";
    public String status = "";
    public String timeLimit = "";
    /**
     * Null until set; toString then prints "ipArea=null".
     */
    public IpArea ipArea;
    public String ipAddr = "";
    public long serverTime;
    public String verConfigJsonData = "";
    /**
     * Starts at -1 rather than 0, so an instance that was never set can be told apart from one set
     * to 0.
     */
    public int checkCheating = -1;
    /**
     * The flag is kept as the string "0" and not as a number, so any comparison must be against
     * strings.
     */
    public String reportPkgOnceDaily = "0";
    public String reportPkgOnceUser = "1";
    /**
     * The two literals join with the semicolon at the start of the second, so splitting on ';'
     * yields six entries.
     */
    public String pkgBlackList = "com.yi.qian;com.kildare.nautor;com.hraps.ocr" +
            ";com.sigma_rt.totalcontrol;com.jin.mai;com.tfhs";

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCodeVer() {
        return codeVer;
    }

    public void setCodeVer(String codeVer) {
        this.codeVer = codeVer;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public IpArea getIpArea() {
        return ipArea;
    }

    public void setIpArea(IpArea ipArea) {
        this.ipArea = ipArea;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Long.valueOf throws on null or non-numeric text, and the catch swallows it, so the old value
     * is kept: "abc" or " 123" leaves serverTime unchanged.
     */
    public void setServerTime(String serverTime) {
        try{
            this.serverTime = Long.valueOf(serverTime);
        }catch (Exception e){
        }
    }

    /**
     * A long argument picks this overload and is stored as is, with no parsing.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getVerConfigJsonData() {
        return verConfigJsonData;
    }

    public void setVerConfigJsonData(String verConfigJsonData) {
        this.verConfigJsonData = verConfigJsonData;
    }

    public int getCheckCheating() {
        return checkCheating;
    }

    public void setCheckCheating(int checkCheating) {
        this.checkCheating = checkCheating;
    }

    public String getReportPkgOnceDaily() {
        return reportPkgOnceDaily;
    }

    public void setReportPkgOnceDaily(String reportPkgOnceDaily) {
        this.reportPkgOnceDaily = reportPkgOnceDaily;
    }

    public String getReportPkgOnceUser() {
        return reportPkgOnceUser;
    }

    public void setReportPkgOnceUser(String reportPkgOnceUser) {
        this.reportPkgOnceUser = reportPkgOnceUser;
    }

    public String getPkgBlackList() {
        return pkgBlackList;
    }

    public void setPkgBlackList(String pkgBlackList) {
        this.pkgBlackList = pkgBlackList;
    }

    /**
     * Inner, not static, so a new instance needs an outer one, as in config.new IpArea().
     */
    public class IpArea{
        public String country = "";
        public String province = "";
        public String city = "";

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getProvince() {
            return province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        @Override
        public String toString() {
            return "IpArea{" +
                    "country='" + country + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // reportPkgOnceUser is printed under the label reportPkgOnceNewUser, so search printed
        // output by that label.
        return "VerConfig{" +
                "level=" + level +
                ", codeVer='" + codeVer + '\'' +
                ", status='" + status + '\'' +
                ", timeLimit='" + timeLimit + '\'' +
                ", ipArea=" + ipArea +
                ", ipAddr='" + ipAddr + '\'' +
                ", serverTime=" + serverTime +
                ", verConfigJsonData='" + verConfigJsonData + '\'' +
                ", checkCheating=" + checkCheating +
                ", reportPkgOnceDaily='" + reportPkgOnceDaily + '\'' +
                ", reportPkgOnceNewUser='" + reportPkgOnceUser + '\'' +
                ", pkgBlackList='" + pkgBlackList + '\'' +
                '}';
    }

}
