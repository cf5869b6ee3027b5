package unnamed;

public final class CategoryEntry {
    public final String id;
    public final String name;

    public CategoryEntry(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
