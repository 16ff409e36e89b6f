/*
 * Holds the login reply as nested objects. Data has the customer's profile, its ids, the login
 * type and a list of households. Each CustHid describes one household with its community and house
 * fields. Every value is kept as a String, so a caller parses any number it needs.
 */
package javabeans;

import java.util.List;

/** The login reply the page hands over: the customer and the households it belongs to. */
public class userinfo {
    /**
     * Null until a reply is read into this object, so getData callers must check it.
     */
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private String nickname;
        private String account;
        private String email;
        private String sex;
        private String profile;
        private String customer_id;
        private String username;
        private String logintype;
        /**
         * One entry per household the customer belongs to; the list may be null or empty.
         */
        private List<CustHid> cust_hids;

        public String getNickname() { return nickname; }
        public String getAccount() { return account; }
        public String getEmail() { return email; }
        public String getSex() { return sex; }
        public String getProfile() { return profile; }
        public String getCustomer_id() { return customer_id; }
        public String getUsername() { return username; }
        public String getLogintype() { return logintype; }
        public List<CustHid> getCust_hids() { return cust_hids; }
    }

    /** One household: community, house and its numbers. */
    public static class CustHid {
        private String id;
        private String comid;
        private String comname;
        private String hid;
        private String iintid;
        private String iextid;
        private String ipasswd;
        private String title;
        private String ivalue;
        private String ivalue_bought;
        private String imoney;
        private String vip;

        public String getId() { return id; }
        public String getComid() { return comid; }
        public String getComname() { return comname; }
        public String getHid() { return hid; }
        public String getIintid() { return iintid; }
        public String getIextid() { return iextid; }
        public String getIpasswd() { return ipasswd; }
        public String getTitle() { return title; }
        public String getIvalue() { return ivalue; }
        public String getIvalue_bought() { return ivalue_bought; }
        public String getImoney() { return imoney; }
        public String getVip() { return vip; }
    }
}
