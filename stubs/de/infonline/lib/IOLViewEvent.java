// Stand-in for the INFOnline measurement library's IOLViewEvent (not served by Maven Central): a
// page view with its type, category and comment.
package de.infonline.lib;

public class IOLViewEvent {
    public enum IOLViewEventType {
        Appeared,
        Refreshed
    }

    private final IOLViewEventType type;
    private final String category;
    private final String comment;

    public IOLViewEvent(IOLViewEventType type, String category, String comment) {
        this.type = type;
        this.category = category;
        this.comment = comment;
    }

    public IOLViewEventType getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return type + " " + category + " " + comment;
    }
}
