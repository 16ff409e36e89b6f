package javabeans;

import java.io.Serializable;
import java.util.ArrayList;

/** A parcel's photos for the photo sheet: its extcode, its type code, and each photo with its time. */
public class MailPicBean implements Serializable {
    public String extcode;
    public String pTypeName;
    public ArrayList<String> time;
    public ArrayList<String> pic;

    public String getExtcode() { return extcode; }
    public String getpTypeName() { return pTypeName; }
    public ArrayList<String> getTime() { return time; }
    public ArrayList<String> getPic() { return pic; }
}
