/*
 * Holds one setting row's data: a title and description fixed at construction, and a checked flag
 * that setChecked can change, so the same object records later changes.
 */
package rs.evnorex.daljinac.model;

public class SettingItem {

    private String title;
    private String description;
    private boolean checked;

    public SettingItem(String title, String description, boolean checked) {
        this.title = title;
        this.description = description;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
