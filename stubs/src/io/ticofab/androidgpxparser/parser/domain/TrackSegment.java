/* Stand-in for io.ticofab.androidgpxparser's TrackSegment (see GPXParser). */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class TrackSegment {
    private final List<TrackPoint> items;

    public TrackSegment(List<TrackPoint> items) {
        this.items = items;
    }

    public List<TrackPoint> getTrackPoints() {
        return items;
    }
}
