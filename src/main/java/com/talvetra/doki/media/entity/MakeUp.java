/*
 * Holds a face's makeup in two views, an ordered list and a keyed map, plus a strength value and a
 * normal flag (true by default). Nothing here keeps the list and the map in step, so a caller that
 * adds a layer to one must add it to the other.
 */
package com.talvetra.doki.media.entity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The makeup of a face: its layers in drawing order, the layers by key, and the overall strength.
 */
public class MakeUp {
    /**
     * CopyOnWriteArrayList lets an iteration run on a snapshot while another thread adds or
     * removes layers, at the cost of copying the list on every write.
     */
    private List<MakeupLayer> layersList = new CopyOnWriteArrayList<>();
    /**
     * ConcurrentHashMap rejects null keys and null values with a NullPointerException.
     */
    private Map<String, MakeupLayer> layers = new ConcurrentHashMap<>();
    private float value;
    private boolean normal = true;

    public List<MakeupLayer> getLayersList() {
        return layersList;
    }

    /**
     * Either setter can install any List or Map, so the concurrency of the defaults holds only
     * while they are kept.
     */
    public void setLayersList(List<MakeupLayer> layersList) {
        this.layersList = layersList;
    }

    public Map<String, MakeupLayer> getLayers() {
        return layers;
    }

    public void setLayers(Map<String, MakeupLayer> layers) {
        this.layers = layers;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public boolean isNormal() {
        return normal;
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
    }
}
