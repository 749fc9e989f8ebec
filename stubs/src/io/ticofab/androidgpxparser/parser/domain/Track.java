/* Stand-in for io.ticofab.androidgpxparser's Track (see GPXParser). */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class Track {
    private final List<TrackSegment> items;

    public Track(List<TrackSegment> items) {
        this.items = items;
    }

    public List<TrackSegment> getTrackSegments() {
        return items;
    }
}
