/*
 * Wraps the service note in a data object; getData is null until one is set.
 */
package javabeans;

/** The community's rescue-service setting. */
public class getEventsBean {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private String service_note;

        public String getService_note() { return service_note; }
    }
}
