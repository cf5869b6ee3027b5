package unnamed;

/** A channel named by sports.php for a game. */
public final class ChannelOption {
    public final String name, logoUrl;

    public ChannelOption(String name, String logoUrl) {
        this.name = name;
        this.logoUrl = logoUrl;
    }
}
