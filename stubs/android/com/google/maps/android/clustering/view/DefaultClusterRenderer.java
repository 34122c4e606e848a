// Stand-in for android-maps-utils' DefaultClusterRenderer: puts one marker per cluster (groups of at
// least minClusterSize items, shown as a pin of the cluster colour's hue) or per item into the cluster
// manager's marker collections, with the hooks that subclasses override; no animation is drawn.
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private static final int[] BUCKETS = {10, 20, 50, 100, 200, 500, 1000};

    private final ClusterManager<T> clusterManager;
    private final Map<Marker, T> items = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusters = new HashMap<>();
    private int minClusterSize = 4;
    private boolean animate = true;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;
    }

    public int getMinClusterSize() {
        return minClusterSize;
    }

    public void setMinClusterSize(int minClusterSize) {
        this.minClusterSize = minClusterSize;
    }

    public void setAnimation(boolean animate) {
        this.animate = animate;
    }

    public T getClusterItem(Marker marker) {
        return items.get(marker);
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusters.get(marker);
    }

    public void clear() {
        clusterManager.getMarkerCollection().clear();
        clusterManager.getClusterMarkerCollection().clear();
        items.clear();
        clusters.clear();
    }

    public void onClustersChanged(Set<? extends Cluster<T>> newClusters) {
        clear();
        for (Cluster<T> cluster : newClusters) {
            if (cluster.getSize() < minClusterSize) {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    Marker marker = clusterManager.getMarkerCollection().addMarker(options);
                    items.put(marker, item);
                    onClusterItemRendered(item, marker);
                }
            } else {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                Marker marker = clusterManager.getClusterMarkerCollection().addMarker(options);
                clusters.put(marker, cluster);
                onClusterRendered(cluster, marker);
            }
        }
    }

    protected int getBucket(Cluster<T> cluster) {
        int size = cluster.getSize();
        if (size <= BUCKETS[0]) {
            return size;
        }
        for (int i = 0; i < BUCKETS.length - 1; i++) {
            if (size < BUCKETS[i + 1]) {
                return BUCKETS[i];
            }
        }
        return BUCKETS[BUCKETS.length - 1];
    }

    protected String getClusterText(int bucket) {
        return bucket < BUCKETS[0] ? String.valueOf(bucket) : bucket + "+";
    }

    protected int getColor(int clusterSize) {
        float hue = (float) Math.max(0.0, 220.0 - Math.min(300.0, clusterSize) / 300.0 * 220.0);
        return Color.HSVToColor(new float[]{hue, 1.0f, 0.6f});
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        markerOptions.title(item.getTitle()).snippet(item.getSnippet());
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        int bucket = getBucket(cluster);
        float[] hsv = new float[3];
        Color.colorToHSV(getColor(bucket), hsv);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(hsv[0] % 360.0f)).title(getClusterText(bucket));
    }

    protected void onClusterItemRendered(T item, Marker marker) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }
}
