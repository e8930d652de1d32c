/*
 * Sales is a serializable record of one sale ad. It holds ids for the sale, its owner and the
 * clothes item, plus a title, brand, description, float price and cover image URL. It also keeps
 * an on/off status flag, a Boolean change flag, and lists of customer strings and image URLs. List
 * setters append, and list getters return the stored lists themselves.
 */
package zenterio.com.br.plusclothesapp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Sales implements Serializable {

    private String saleId;
    private String ownerId;
    private String titleAd;
    private String clothesId;
    private String brand;
    /**
     * A float, so an amount such as 19.99 is held as the nearest float value; it reads 0f until
     * setPrice runs.
     */
    private float price;
    private String imageCoverUrl;
    private boolean statusAd; //if Ad it's on sale or off sale
    private String descriptionAd;
    //Array Customers
    private ArrayList<String> arrayListCustomers = new ArrayList<>();

    //Array ImageUrl
    private ArrayList<String> listImageUrl = new ArrayList<>();

    /**
     * Boxed Boolean, so getChange returns null until setChange is called.
     */
    private Boolean change;


    /**
     * Public no-argument constructor that sets nothing: scalar fields keep their defaults and both
     * lists start empty.
     */
    @SuppressWarnings("unused")
    public Sales() {

    }


    public String getSalesClothesId() {
        return clothesId;
    }

    public void setSalesClothesId(String clothesId) {
        this.clothesId = clothesId;
    }

    public boolean isSalesStatusAd() {
        return statusAd;
    }

    public void setSalesStatusAd(boolean statusAd) {
        this.statusAd = statusAd;
    }

    public String getSalesBrand() {
        return brand;
    }

    public void setSalesBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Returns the live customer list, so edits made by the caller change this Sales object.
     */
    public ArrayList<String> getArrayListSalesCustomers() {
        return arrayListCustomers;
    }

    /**
     * Appends the raw List's elements without a type check; they must be Strings, and a null
     * argument throws NullPointerException.
     */
    public void setArrayListSalesCustomers(List arrayListCustomers) {
        this.arrayListCustomers.addAll(arrayListCustomers);
    }

    public String getImageCoverUrl() {
        return imageCoverUrl;
    }

    public void setImageCoverUrl(String imageCoverUrl) {
        this.imageCoverUrl = imageCoverUrl;
    }

    public ArrayList<String> getArrayListImageUrl() {
        return listImageUrl;
    }

    /**
     * Adds to the image URL list rather than replacing it: an existing [u1] plus [u2, u3] gives
     * [u1, u2, u3].
     */
    public void setArrayListImageUrl(List listImageUrlFromParse) {
        this.listImageUrl.addAll(listImageUrlFromParse);
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getTitleAd() {
        return titleAd;
    }

    public void setTitleAd(String titleAd) {
        this.titleAd = titleAd;
    }

    public String getDescriptionAd() {
        return descriptionAd;
    }

    public void setDescriptionAd(String descriptionAd) {
        this.descriptionAd = descriptionAd;
    }

    public Boolean getChange() {
        return change;
    }

    public void setChange(Boolean change) {
        this.change = change;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
