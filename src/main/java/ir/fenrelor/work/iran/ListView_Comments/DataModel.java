/*
 * Holds one comment's text, date string and rating, set through the constructor. feature is never
 * assigned here, so getFeature returns null.
 */
package ir.fenrelor.work.iran.ListView_Comments;

public class DataModel {

    String text;
    String date;
    Float raing;
    String  feature;

    public DataModel(String text, String date, Float raing) {
        this.text=text;
        this.date=date;
        this.raing=raing;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public Float getRaing(){
        return raing;
    }

    public String getFeature() {
        return feature;
    }
}
