/*
 * Immutable record of one section entry: the three strings are fixed once in the constructor, only
 * read back through getters, and never checked, so any of them may be null.
 */
package ir.fenrelor.work.iran.Fragement.Home.models;

/**
 * One business in a home section: its id, name and logo url.
 */
public class SingleItemModel {
    private final String id, name, url;

    public SingleItemModel(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
