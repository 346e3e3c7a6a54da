/*
 * Plain mutable bean that carries one card-list row from the code that fills it to the adapter
 * that binds it. Every field is a string with a getter and a setter and no validation. Values such
 * as rating, visit count, date and color therefore stay as text, and whoever reads them converts
 * them.
 */
package ir.fenrelor.work.iran.RecyclerView;

/**
 * One row of the card lists: its theme (the row layout: group, item, shop, itemshop or service)
 * and the texts MyRecyclerViewAdapter shows. Unset fields are null.
 */
public class FeedItem {
    /**
     * Most setters assign these capitalized fields without this, which works because each
     * parameter has a different, lower-case name. setID needs this because its parameter has the
     * same name as the field.
     */
    private String Theme;
    private String ID;
    private String Title;
    private String Text;
    private String Thumbnail;
    private String RatingBar;
    private String Visit;
    private String Daste;
    private String Date;
    private String Color;

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public String getRatingBar() {
        return RatingBar;
    }

    public void setRatingBar(String ratingBar) {
        RatingBar = ratingBar;
    }

    public String getVisit() {
        return Visit;
    }

    public void setVisit(String visit) {
        Visit = visit;
    }

    public String getDaste() {
        return Daste;
    }

    public void setDaste(String daste) {
        Daste = daste;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }
}
