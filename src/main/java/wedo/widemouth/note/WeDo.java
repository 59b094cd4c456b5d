/*
 * Holds fixed display strings for the app's name, idea and motto.
 */
package wedo.widemouth.note;

public class WeDo {

    public final static String NAME = "微度";
    public final static String IDEA = "”we do it together“";
    public final static String MOTTO = "”" + "在各种变数可能中，仍然做到最好“";

}
