/*
 * Holds six String values, each readable and writable either directly as a public field or through
 * its getter/setter pair. Nothing is validated, converted or defaulted, so a value that was never
 * set reads back as null.
 */
package ir.fenrelor.work.iran.Fragement.Agahi;

public class GetDataAdapter {

    /**
     * The fields are public, so callers can bypass the setters. The setters only assign, so both
     * routes give the same result.
     */
    public String ImageID;
    public String ImageGheimat;
    public String ImageMakan;
    public String ImageMetrazh;
    public String ImageTitleName;
    public String ImageServerUrl;


    public String getImageServerUrl() {
        return ImageServerUrl;
    }

    public void setImageServerUrl(String imageServerUrl) {
        ImageServerUrl = imageServerUrl;
    }

    public String getImageTitleName() {
        return ImageTitleName;
    }

    public void setImageTitleName(String Imagetitlename) {
        this.ImageTitleName = Imagetitlename;
    }

    public String getImageMetrazh() {
        return ImageMetrazh;
    }

    public void setImageMetrazh(String Imagmetrazh) {
        this.ImageMetrazh = Imagmetrazh;
    }

    public String getImageMakan() {
        return ImageMakan;
    }

    public void setImageMakan(String Imagemakan) {
        this.ImageMakan = Imagemakan;
    }

    public String getImageGheimat() {
        return ImageGheimat;
    }

    public void setImageGheimat(String Imagegheimat) {
        this.ImageGheimat = Imagegheimat;
    }

    public String getImageID() {
        return ImageID;
    }

    public void setImageID(String Imageid) {
        this.ImageID = Imageid;
    }

}
