/*
 * Stand-in for the QuickAction popup library net.londatiga.android (not served): one action of
 * the popup, an id and its title.
 */
package net.londatiga.android;

public class ActionItem {
    private final int actionId;
    private final String title;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }
}
