// Stand-in for android-maps-utils' NonHierarchicalViewBasedAlgorithm: groups the items that lie within
// a distance in screen pixels (at the given zoom, 256 px world tiles) of an ungrouped item, in the order
// the items were added; the view size is kept as given.
package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NonHierarchicalViewBasedAlgorithm<T extends ClusterItem> {
    private final Set<T> items = new LinkedHashSet<>();
    private int maxDistance = 100;
    private final int viewWidth;
    private final int viewHeight;

    public NonHierarchicalViewBasedAlgorithm(int screenWidth, int screenHeight) {
        viewWidth = screenWidth;
        viewHeight = screenHeight;
    }

    public void setMaxDistanceBetweenClusteredItems(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public int getMaxDistanceBetweenClusteredItems() {
        return maxDistance;
    }

    public boolean addItems(Collection<T> items) {
        return this.items.addAll(items);
    }

    public boolean removeItems(Collection<T> items) {
        return this.items.removeAll(items);
    }

    public Collection<T> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * Uses the zoom as given, fractions included, and clusters every item, seen or not;
     * android-maps-utils truncates the zoom to a whole level and clusters only items near the
     * visible area.
     */
    public Set<? extends Cluster<T>> getClusters(float zoom) {
        double worldPx = 256.0 * Math.pow(2.0, zoom);
        List<T> left = new ArrayList<>(items);
        Set<StaticCluster<T>> clusters = new LinkedHashSet<>();
        while (!left.isEmpty()) {
            T first = left.remove(0);
            double[] center = pixels(first.getPosition(), worldPx);
            StaticCluster<T> cluster = new StaticCluster<>(first.getPosition());
            cluster.items.add(first);
            for (int i = 0; i < left.size(); i++) {
                double[] point = pixels(left.get(i).getPosition(), worldPx);
                if (Math.abs(point[0] - center[0]) <= maxDistance && Math.abs(point[1] - center[1]) <= maxDistance) {
                    // An item stays in the first cluster whose seed is near enough;
                    // android-maps-utils moves it to a later seed that is nearer.
                    cluster.items.add(left.remove(i--));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    private static double[] pixels(LatLng position, double worldPx) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        return new double[]{(position.longitude + 180.0) / 360.0 * worldPx,
                (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * worldPx};
    }

    static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        final List<T> items = new ArrayList<>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
