/*
 * Reads chunks of up to 2786 bytes into one reused buffer and hands each one to SampleReader,
 * which does the frame parsing. The extractor reports one finished track set and a seek map that
 * cannot seek. sniff first skips leading tagged headers. It then scans up to 8192 candidate
 * offsets for a spot where four sync words follow one another at the frame lengths their headers
 * give.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/** Extractor for a raw stream of sync frames, optionally preceded by ID3 tags. */
public final class SyncFrameExtractor implements Extractor {

    public final ParsableByteArray buffer;
    public final SampleReader reader;
    public boolean started;

    public SyncFrameExtractor() {
        this.reader = new SampleReader();
        // Buffer capacity equals the most that read() asks for in one call.
        this.buffer = new ParsableByteArray(2786);
    }

    @Override
    public final void seek(long position, long timeUs) {
        // Clearing started makes the next read reset the reader's timestamp to 0.
        started = false;
        reader.seek();
    }

    @Override
    public final List getTrackDetails() {
        return Collections.emptyList();
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder pos) throws ParserException, EndOfStreamException, ReadException, BitstreamException, DecoderException, TrackException {
        // A short read is fine because the limit is set to bytesRead below.
        int bytesRead = input.read(buffer.data, 0, 2786);
        if (bytesRead == -1) {
            return -1;
        }
        buffer.setPosition(0);
        buffer.setLimit(bytesRead);
        // The first chunk after construction or a seek sets the reader's timestamp to 0.
        if (!started) {
            reader.timeUs = 0L;
            this.started = true;
        }
        reader.consume(buffer);
        return 0;
    }

    @Override
    public final void init(ExtractorOutput output) {
        SampleQueueOptions options = new SampleQueueOptions(0, 1);
        reader.init(output, options);
        output.endTracks();
        // Seeking is not supported; the argument equals Long.MIN_VALUE + 1.
        output.seekMap(new UnseekableSeekMap(-9223372036854775807L));
    }

    @Override
    public final void release() {
    }

    @Override
    public final boolean sniff(ExtractorInput extractorInput) {
        // Each outer pass peeks 10 bytes. While they start with the header marker, it adds the
        // header's payload size plus 10 to bytesSkipped and peeks past them; then the frame search
        // starts at bytesSkipped.
        ParsableByteArray scratch = new ParsableByteArray(10);
        int bytesSkipped = 0;

        while (true) {
            ProbeInput probeInput = (ProbeInput) extractorInput;
            probeInput.peekFully(scratch.data, 0, 10, false);
            scratch.setPosition(0);
            if (scratch.readUnsignedInt24() != 4801587) {
                // Rewinds the peek position and jumps to just after the skipped headers.
                probeInput.peekPosition = 0;
                probeInput.advancePeekPosition(bytesSkipped, false);
                int searchOffset = bytesSkipped;
                while (true) {
                    int consecutiveFrames = 0;
                    while (true) {
                        probeInput.peekFully(scratch.data, 0, 6, false);
                        scratch.setPosition(0);
                        // On a mismatch the candidate start moves one byte and the frame count
                        // starts again; the search fails after 8192 candidate offsets.
                        if (scratch.readUnsignedShort() != 2935) {
                            probeInput.peekPosition = 0;
                            searchOffset++;
                            if (searchOffset - bytesSkipped < 8192) {
                                probeInput.advancePeekPosition(searchOffset, false);
                                break;
                            }
                            return false;
                        }
                        // Four sync words found back to back confirm the format.
                        if (++consecutiveFrames >= 4) {
                            return true;
                        }
                        byte[] data = scratch.data;
                        int frameLength;
                        if (data.length < 6) {
                            frameLength = -1;
                        } else {
                            // Bits 3 to 7 of byte 5 choose between two header layouts. Above 10,
                            // the length comes from an 11-bit count across bytes 2 and 3: bytes
                            // 0x01 and 0x7F give (383 + 1) * 2 = 768. Otherwise
                            // MediaUtil.syncFrameSize works it out from the two fields of byte 4.
                            if ((data[5] & 248) >> 3 > 10) {
                                frameLength = (((data[2] & 7) << 8 | data[3] & 255) + 1) * 2;
                            } else {
                                frameLength = MediaUtil.syncFrameSize(
                                        (data[4] & 192) >> 6,
                                        data[4] & 63
                                );
                            }
                        }
                        if (frameLength == -1) {
                            return false;
                        }
                        // Six header bytes were already peeked, so advancing by the rest of the
                        // frame lands on the next sync word.
                        probeInput.advancePeekPosition(frameLength - 6, false);
                    }
                }
            }
            // Skips bytes 3 to 5, so the synch-safe size is read from bytes 6 to 9.
            scratch.skipBytes(3);
            int payloadSize = scratch.readSynchSafeInt();
            bytesSkipped += payloadSize + 10;
            probeInput.advancePeekPosition(payloadSize, false);
        }
    }

    @Override
    public final Extractor getExtractor() {
        return this;
    }

}
