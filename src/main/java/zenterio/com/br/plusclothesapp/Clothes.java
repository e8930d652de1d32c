/*
 * Clothes is a serializable record for one garment. It holds ids for the item, its owner and its
 * parent closet, plus an image, type and title. It also keeps a list of occasion strings, a sale
 * flag and a customer count, and five floats for width, height, X, Y and rotation inside a look.
 * Fields start at Java defaults (null, 0, 0f, false), except occasions, which starts as an empty
 * list.
 */
package zenterio.com.br.plusclothesapp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Clothes implements Serializable {

    private String ID;
    private String ownerID;
    /**
     * Holds the closet id as a String, not a Closet reference, so serializing Clothes does not
     * pull a Closet in with it.
     */
    private String parentCloset;
    private String image;
    private String type;
    private String title;
    private ArrayList<String> occasions = new ArrayList<>();
    /**
     * Each of the five is set on its own and reads 0f until its setter runs.
     */
    private float widthInsideLook, heightInsideLook, coord_X_InsideLook, coord_Y_InsideLook, rotationInsideLook;
    private int customers;
    private boolean onSale;


    public Clothes(){
    }

    public boolean isClothesOnSale() {
        return onSale;
    }

    public void setClothesOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public int getClothesCustomers(){
        return customers;
    }

    public void setClothesCustomers(int customers){
        this.customers = customers;
    }

    public float getClothesWidthInsideLook() {
        return widthInsideLook;
    }

    public void setClothesWidthInsideLook(float widthInsideLook) {
        this.widthInsideLook = widthInsideLook;
    }

    public float getClothesHeightInsideLook() {
        return heightInsideLook;
    }

    public void setClothesHeightInsideLook(float heightInsideLook) {
        this.heightInsideLook = heightInsideLook;
    }

    public float getClothesCoord_X_InsideLook() {
        return coord_X_InsideLook;
    }

    public void setClothesCoord_X_InsideLook(float coord_X_InsideLook) {
        this.coord_X_InsideLook = coord_X_InsideLook;
    }

    public float getClothesCoord_Y_InsideLook() {
        return coord_Y_InsideLook;
    }

    public void setClothesCoord_Y_InsideLook(float coord_Y_InsideLook) {
        this.coord_Y_InsideLook = coord_Y_InsideLook;
    }

    public float getClothesRotationInsideLook() {
        return rotationInsideLook;
    }

    public void setCLothesRotationInsideLook(float rotationInsideLook) {
        this.rotationInsideLook = rotationInsideLook;
    }

    /**
     * Returns the live list, so edits made by the caller change this object's occasions.
     */
    public ArrayList<String> getClothesOccasions() {
        return occasions;
    }

    /**
     * Takes a raw List and appends its elements without a type check, so callers must pass Strings
     * or a later read through getClothesOccasions throws ClassCastException. Two calls with two
     * items each leave four entries.
     */
    public void setClothesOccasions(List occasions) {
        this.occasions.addAll(occasions);
    }

    public String getClothesType() {
        return type;
    }

    public void setClothesType(String type) {
        this.type = type;
    }

    public String getClothesTitle() {
        return title;
    }

    public void setClothesTitle(String title) {
        this.title = title;
    }


    public String getClothesID() {
        return ID;
    }

    public void setClothesID(String ID) {
        this.ID = ID;
    }


    public String getClothesOwnerID() {
        return ownerID;
    }

    public void setClothesOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getClothesParentCloset() {
        return parentCloset;
    }

    public void setClothesParentCloset(String parentCloset) {
        this.parentCloset = parentCloset;
    }

    public String getClothesImage() {
        return image;
    }

    public void setClothesImage(String image) {
        this.image = image;
    }
}
