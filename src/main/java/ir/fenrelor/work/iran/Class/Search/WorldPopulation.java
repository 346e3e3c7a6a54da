/*
 * Immutable row value: the four fields are set once in the constructor and only read afterwards.
 * ListViewAdapter shows and filters on name, labels with rank, saves name2, and uses index as the
 * item id and province code.
 */
package ir.fenrelor.work.iran.Class.Search;

/**
 * One row of the province or city picker: rank is the "you are here" label (null when not),
 * name the shown and filtered text, name2 the value saved when the row is picked, index the row's
 * place in the full list.
 */
public class WorldPopulation {
    private String rank, name, name2;
    private int index;

    public WorldPopulation(String rank, String name, String name2, int index) {
        this.rank = rank;
        this.name = name;
        this.name2 = name2;
        this.index = index;
    }

    public String getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getName2() {
        return name2;
    }

    public int getIndex() {
        return index;
    }
}
