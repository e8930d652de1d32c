/*
 * Event is a plain, non-serializable holder for an int id, a task, a target date, a look id and
 * title, and a clothes value, all kept as text except the id.
 */
package zenterio.com.br.plusclothesapp;

public class Event {

    /**
     * An int, so getEventId returns 0 until setEventId runs.
     */
    private int Id;
    private String task;
    /**
     * Stored as a String; nothing here parses or checks the date.
     */
    private String dateTarget;
    /**
     * A single String rather than a list of clothes.
     */
    private String clothesInArray;
    private String lookId;
    private String lookTitle;

    public Event(){
    }

    public String getEventLookId() {
        return lookId;
    }

    public void setEventLookId(String lookId) {
        this.lookId = lookId;
    }

    public String getEventLookTitle() {
        return lookTitle;
    }

    public void setEventLookTitle(String lookTitle) {
        this.lookTitle = lookTitle;
    }

    public String getEventClothesInArray() {
        return clothesInArray;
    }

    public void setEventClothesInArray(String clothesInArray) {
        this.clothesInArray = clothesInArray;
    }

    public int getEventId() {
        return Id;
    }

    public void setEventId(int id) {
        this.Id = id;
    }

    public String getEventTask() {
        return task;
    }

    public void setEventTask(String task) {
        this.task = task;
    }

    public String getEventDateTarget() {
        return dateTarget;
    }

    public void setEventDateTarget(String dateTarget) {
        this.dateTarget = dateTarget;
    }
}
