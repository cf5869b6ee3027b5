package unnamed;

public interface ExtractorOutput {

    void sample(int trackId, long timeUs, byte[] data);

    void endTracks();

    void seekMap(UnseekableSeekMap seekMap);
}
