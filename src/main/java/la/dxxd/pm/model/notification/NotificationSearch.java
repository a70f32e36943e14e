/*
 * Adds the searched phone, the searched WD number and a from-search flag to a Notification.
 * Accessors use snake_case names over camelCase fields, and the flag is false and the strings null
 * until set.
 */
package la.dxxd.pm.model.notification;

public class NotificationSearch extends Notification {
    private String searchPhone;
    private String searchWdNumber;
    private boolean fromSearch;

    public boolean isFrom_search() {
        return fromSearch;
    }

    public void setFrom_search(boolean from_search) {
        this.fromSearch = from_search;
    }

    public String getSearch_phone() {
        return searchPhone;
    }

    public void setSearch_phone(String search_phone) {
        this.searchPhone = search_phone;
    }

    public String getSearch_wd_number() {
        return searchWdNumber;
    }

    public void setSearch_wd_number(String search_wd_number) {
        this.searchWdNumber = search_wd_number;
    }

}
