/*
 * Groups string constants for analytics events: each nested interface gives one category name and
 * the action strings logged under it.
 */
package free.secure.vpn.global;

public class AnalyticsConst {
    public interface MainPage {
        String CATEGORY_NAME = "Mainpage";
        String DISPLAY = "display";
        String CONNECT = "connect";
        String SWITCH = "switch";
        String RESULT = "result";
        String WAIT = "wait";
    }

    public interface Notification {
        String CATEGORY_NAME = "Notification";
        String DISPLAY = "display";
        String DIALOG = "dialog";
    }

    public interface Living {
        String CATEGORY_NAME = "living";
    }

}
