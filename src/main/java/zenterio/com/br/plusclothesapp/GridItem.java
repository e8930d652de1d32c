/*
 * GridItem pairs an image string with a title, both null until set, and it is not Serializable.
 */
package zenterio.com.br.plusclothesapp;

public class GridItem {

    private String image;
    private String title;

    public GridItem() {
    }

    public String getGridItemImage() {
        return image;
    }

    public void setGridItemImage(String image) {
        this.image = image;
    }

    public String getGridItemTitle() {
        return title;
    }

    public void setGridItemTitle(String title) {
        this.title = title;
    }

}
