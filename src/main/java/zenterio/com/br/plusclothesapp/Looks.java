/*
 * Looks is a serializable record of one look: owner, id, title, a single occasions string and a
 * cover image URL. It also keeps four lists, for clothes ids, coordinate strings, clothes titles
 * and Clothes objects. Each list setter appends to its list, and each list getter hands back the
 * live list, so callers share state with this object.
 */
package zenterio.com.br.plusclothesapp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Looks implements Serializable{

    /**
     * Here occasions is one String, while Clothes keeps its occasions as a list.
     */
    private String ownerId, occasions, coverImageUrl;
    private String Id;
    /**
     * Read and written through getLooksTitle and setLooksTitle.
     */
    private String name;
    private ArrayList<String> arrayClothesId = new ArrayList<>();
    private ArrayList<String> clothesCoordinates = new ArrayList<>();
    private ArrayList<String> arrayClothesTitle = new ArrayList<>();
    private ArrayList<Clothes> clothes = new ArrayList<>();

    public Looks(){

    }

    public ArrayList<String> getLooksClothesCoordinates() {
        return clothesCoordinates;
    }

    /**
     * Raw List, appended without a type check, so the elements must be Strings. Each call adds to
     * what is already stored: two calls with the same three-item list give six entries.
     */
    public void setLooksClothesCoordinates(List clothesCoordinates) {
        this.clothesCoordinates.addAll(clothesCoordinates);
    }

    public ArrayList<String> getLooksClothesId() {
        return arrayClothesId;
    }

    public void setLooksClothesId(List clothesId) {
        this.arrayClothesId.addAll(clothesId);
    }

    public ArrayList<String> getArrayClothesTitle() {
        return arrayClothesTitle;
    }

    public void setArrayClothesTitle(ArrayList<String> arrayClothesTitle) {
        this.arrayClothesTitle.addAll(arrayClothesTitle);
    }

    public String getLooksCoverImageUrl() {
        return coverImageUrl;
    }

    public void setLooksCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = (coverImageUrl);
    }
    public ArrayList<Clothes> getLooksArrayClothes() {
        return clothes;
    }

    /**
     * Appends Clothes objects; since Clothes is Serializable, they are serialized along with the
     * look.
     */
    public void setLooksArrayClothes(ArrayList<Clothes> clothes) {
        this.clothes.addAll(clothes);
    }
    public String getLooksOccasions() {
        return occasions;
    }

    public void setLooksOccasions(String occasions) {
        this.occasions = occasions;
    }

    public String getLooksTitle() {
        return name;
    }

    public void setLooksTitle(String name) {
        this.name = name;
    }



    public String getLooksID() {
        return Id;
    }

    public void setLooksID(String ID) {
        this.Id = ID;
    }



    public String getLooksOwnerID() {
        return ownerId;
    }

    public void setLooksOwnerID(String ownerID) {
        this.ownerId = ownerID;
    }
}
