/*
 * Holds a status and a data object with two lists. The visitor types and the parking types share
 * the Type shape: each has a text, a value and a list of items. Each item gives a parking space as
 * a parkid and a flr.
 */
package javabeans;

import java.util.List;

/** The community's visitor types and parking types, each parking type with its parking spaces. */
public class reservation_visitor_data {
    private String status;
    private Data data;

    public String getStatus() { return status; }
    public Data getData() { return data; }

    public static class Data {
        private List<Type> visitorType;
        private List<Type> parkingType;

        public List<Type> getVisitorType() { return visitorType; }
        public List<Type> getParkingType() { return parkingType; }
    }

    public static class Type {
        private String text;
        private String value;
        /**
         * Parking spaces for a parking type; null when the entry carries none.
         */
        private List<Item> items;

        public String getText() { return text; }
        public String getValue() { return value; }
        public List<Item> getItems() { return items; }
    }

    public static class Item {
        private String parkid;
        private String flr;

        public String getParkid() { return parkid; }
        public String getFlr() { return flr; }
    }
}
