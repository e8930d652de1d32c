/*
 * Model for the signed-in user's profile (and, with only some fields set, for other users shown in
 * the sales screens). It is Serializable because the screens hand it to each other as an intent
 * extra ("dataUser", "userData", "user", "currentUser"). The picture is kept as the URL of the
 * Parse file, and the home place as {latitude, longitude}.
 */
package zenterio.com.br.plusclothesapp;

import java.io.Serializable;
import java.util.Date;

public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String objectId;
    private String email;
    private String nickname;
    private String profilePicture;
    private String gender;
    /**
     * Home place as {latitude, longitude}; null until it is set.
     */
    private double[] myGeo;
    private Date userBirthday;
    /**
     * Home place label, e.g. "Campinas - São Paulo".
     */
    private String addressHome;
    private int age;
    private int height;
    private int weight;
    /**
     * Closet spaces the user still has free to give to closets.
     */
    private int userSpot;
    /**
     * Store ads the user may still publish.
     */
    private int userAds;
    private String appearance;
    private String userPhone;

    public User() {
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public double[] getMyGeo() {
        return myGeo;
    }

    public void setMyGeo(double[] myGeo) {
        this.myGeo = myGeo;
    }

    public Date getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(Date userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getAddressHome() {
        return addressHome;
    }

    public void setAddressHome(String addressHome) {
        this.addressHome = addressHome;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getUserSpot() {
        return userSpot;
    }

    public void setUserSpot(int userSpot) {
        this.userSpot = userSpot;
    }

    public int getUserAds() {
        return userAds;
    }

    public void setUserAds(int userAds) {
        this.userAds = userAds;
    }

    public String getAppearance() {
        return appearance;
    }

    public void setAppearance(String appearance) {
        this.appearance = appearance;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
