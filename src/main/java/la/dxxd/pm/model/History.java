/*
 * Plain data holder for one record: a template string, a list of phone strings and a date kept as
 * a string. The list is stored and returned by reference, so changes made through either side show
 * up in both.
 */
package la.dxxd.pm.model;

import java.util.List;

public class History {
    private String template;
    private List<String> phoneList;
    private String date;

    public History(){}

    public History(String template, List<String> phoneList, String date) {
        this.template = template;
        this.phoneList = phoneList;
        this.date = date;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<String> phoneList) {
        this.phoneList = phoneList;
    }
}
