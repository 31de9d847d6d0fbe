package com.ixvino.dealertool.ui.conditionreport.data;

/**
 * One checkbox row of the mechanical page. The description is HTML. The extra is whatever the
 * owner needs to open the row's questions (a list of question ids or of question items).
 */
public class CheckboxListItem {

    private String title;
    private String description;
    private boolean checked;
    private Object extra;

    public CheckboxListItem(String title, String description, boolean checked, Object extra) {
        this.title = title;
        this.description = description;
        this.checked = checked;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Object getExtra() {
        return extra;
    }
}
