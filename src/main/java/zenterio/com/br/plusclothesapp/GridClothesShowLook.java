/*
 * GridClothesShowLook holds a title, two int image values and a selection flag, with no logic
 * beyond getters and setters, and it is not Serializable.
 */
package zenterio.com.br.plusclothesapp;

public class GridClothesShowLook {

    private String title;
    /**
     * Kept apart: setGridClothesShowLookResourceImageSel writes only resourceImageSel, and the
     * Unsel setter writes only resourceImageUnsel.
     */
    private int resourceImageSel, resourceImageUnsel;
    /**
     * Starts false until setGridClothesShowLookStatusSel(true) is called.
     */
    private boolean statusSel;

    public GridClothesShowLook() {
    }

    public int getGridClothesShowLookResourceImageUnsel() {
        return resourceImageUnsel;
    }

    public void setGridClothesShowLookResourceImageUnsel(int resourceImageUnsel) {
        this.resourceImageUnsel = resourceImageUnsel;
    }

    public String getGridClothesShowLookTitle() {
        return title;
    }

    public void setGridClothesShowLookTitle(String title) {
        this.title = title;
    }

    public int getGridClothesShowLookResourceImageSel() {
        return resourceImageSel;
    }

    public void setGridClothesShowLookResourceImageSel(int resourceImage) {
        this.resourceImageSel = resourceImage;
    }

    public boolean getGridClothesShowLookStatusSel() {
        return statusSel;
    }

    public void setGridClothesShowLookStatusSel(boolean statusSel) {
        this.statusSel = statusSel;
    }
}
