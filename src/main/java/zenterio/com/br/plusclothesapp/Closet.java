/*
 * Closet is a serializable holder for one closet's owner id, title, id, capacity, image, a loaded
 * flag, its list of Clothes and a reference to another Closet. Getters hand back the stored values
 * as they are, and the clothes setter appends rather than replaces.
 */
package zenterio.com.br.plusclothesapp;

import java.io.Serializable;
import java.util.ArrayList;

public class Closet implements Serializable{

    /**
     * Serializing this Closet also serializes the Closet referenced here, together with that
     * Closet's clothes.
     */
    private Closet closet;
    private String ownerId;
    private String title;
    private String ID;
    private int capacity;
    private String image;
    //Clothes List
    private ArrayList<Clothes> clothes = new ArrayList<>();
    /**
     * Boxed Boolean, so getClosetLoaded returns null, not false, until setClosetLoaded is called.
     */
    private Boolean closetLoaded;



    public Closet(){
    }

    public String getClosetOwnerId() {
        return ownerId;
    }

    public void setClosetOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }


    public Closet getCloset() {
        return closet;
    }

    public void setCloset(Closet closet) {
        this.closet = closet;
    }

    /**
     * Returns the internal list itself, so changes the caller makes show up in this Closet.
     */
    public ArrayList<Clothes> getClosetClothes() {
        return clothes;
    }

    /**
     * Appends to the existing list: two calls with [a] and then [b] leave [a, b], and a null
     * argument throws NullPointerException.
     */
    public void setClosetClothes(ArrayList<Clothes> clothes) {
        this.clothes.addAll(clothes);
    }

    public Boolean getClosetLoaded() {
        return closetLoaded;
    }

    public void setClosetLoaded(Boolean loaded) {
        this.closetLoaded = loaded;
    }

    public String getClosetImage() {
        return image;
    }

    public void setClosetImage(String image) {
        this.image = image;
    }

    public String getClosetTitle() {
        return title;
    }

    public void setClosetTitle(String titleCloset) {
        this.title = titleCloset;
    }

    public int getClosetCapacity() {
        return capacity;
    }

    public void setClosetCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getClosetID() {
        return ID;
    }

    public void setClosetID(String ID) {
        this.ID = ID;
    }
}
