/*
 * Holds one home section as a mutable pair of a header title and its item list. The list starts
 * empty, so a section whose items were never set reads as an empty list rather than null.
 */
package ir.fenrelor.work.iran.Fragement.Home.models;

import java.util.ArrayList;

/**
 * One home section: a header title and the items shown in its horizontal list.
 */
public class SectionDataModel {
    private String headerTitle;
    private ArrayList<SingleItemModel> allItemsInSection = new ArrayList<>();

    public SectionDataModel() {
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<SingleItemModel> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<SingleItemModel> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
