/*
 * Pairs a position with a TemplateList. The content, type and title getters ask templateList each
 * time they are called, so they reflect its current values, and they throw a NullPointerException
 * if the event was built with a null list.
 */
package la.dxxd.pm.model.event;

import la.dxxd.pm.model.template.TemplateList;

// 该事件表明选择了某一个模板
public class TemplateSelectedEvent {
    private int position;
    private TemplateList templateList;
    public TemplateSelectedEvent(int position, TemplateList templateList) {
        this.position = position;
        this.templateList = templateList;
    }

    public int getPosition() {
        return position;
    }
    public String getTemplateContent() {
        return templateList.getContent();
    }

    public String getTemplateType() {
        return templateList.getTemplate_type();
    }

    public String getTemplateTitle() {
        return templateList.getTitle();
    }
    public TemplateList getTemplateList() {
        return templateList;
    }

}
