/*
 * A track selector that passes requests through unchanged; subclasses can override adjustRequest.
 */
package unnamed;

public class BaseTrackSelector {

    public BaseTrackSelector(RendererContext rendererContext, TrackBinding trackBinding, TrackInfo trackInfo) {
    }

    /** The request as the track's consumers will see it. */
    public MediaRequest adjustRequest(MediaRequest mediaRequest) {
        return mediaRequest;
    }
}
