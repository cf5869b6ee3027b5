package unnamed;

import java.util.List;

public interface Extractor {

    boolean sniff(ExtractorInput input);

    void init(ExtractorOutput output);

    /** Returns 0 to continue, -1 at the end of input. */
    int read(ExtractorInput input, PositionHolder position);

    void seek(long position, long timeUs);

    void release();

    List getTrackDetails();

    Extractor getExtractor();
}
