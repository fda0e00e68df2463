package com.soltefen.album.View.photoDetail.pendantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The stickers on the photo as layers, bottom (level 0) to top. Each layer has its own id (lid), the id
 * of the sticker it shows (oid) and the areas it covers; a removed layer is kept so that undo can bring it back.
 */
public class LayerManager {

    public static class Layer {
        private final long lid;
        private final long oid;
        private ArrayList<THRect> rects;
        private THRect bounds;

        Layer(long lid, long oid, ArrayList<THRect> rects, THRect bounds) {
            this.lid = lid;
            this.oid = oid;
            this.rects = rects;
            this.bounds = bounds;
        }

        public long getLid() {
            return lid;
        }

        public long getOid() {
            return oid;
        }

        public THRect getBounds() {
            return bounds;
        }

        boolean isInArea(float x, float y) {
            if (rects != null) {
                for (THRect rect : rects) {
                    if (rect != null && rect.isInArea(x, y)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public Layer clone() {
            ArrayList<THRect> copy = new ArrayList<>();
            if (rects != null) {
                for (THRect rect : rects) {
                    copy.add(rect == null ? null : rect.clone());
                }
            }
            return new Layer(lid, oid, copy, bounds == null ? null : bounds.clone());
        }
    }

    private final List<Layer> layers = new ArrayList<>();
    private final HashMap<Long, Layer> removed = new HashMap<>();
    private long nextLid = 0;

    /** adds a layer on top; returns its lid */
    public long addLayer(long oid, ArrayList<THRect> rects, THRect rect) {
        Layer layer = new Layer(nextLid++, oid, rects, rect);
        layers.add(layer);
        return layer.getLid();
    }

    public void updateLayer(long lid, ArrayList<THRect> rects, THRect rect) {
        Layer layer = getLayer(lid);
        if (layer != null) {
            layer.rects = rects;
            layer.bounds = rect;
        }
    }

    /** puts a saved copy of a layer in the place of the layer with its lid */
    void replaceLayer(Layer saved) {
        int level = getLevel(saved.getLid());
        if (level >= 0) {
            layers.set(level, saved.clone());
        }
    }

    /** removes the layer; returns the level it had, -1 if there was none */
    public int removeLayer(long lid) {
        int level = getLevel(lid);
        if (level >= 0) {
            removed.put(lid, layers.remove(level));
        }
        return level;
    }

    public Layer getLayer(long lid) {
        for (Layer layer : layers) {
            if (layer.getLid() == lid) {
                return layer;
            }
        }
        return null;
    }

    public int getLevel(long lid) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getLid() == lid) {
                return i;
            }
        }
        return -1;
    }

    /** moves the layer to the top; returns its new level */
    public int setLayerTop(long lid) {
        return setLevel(lid, layers.size() - 1);
    }

    /**
     * puts the layer at a level: -1 removes it, a removed layer comes back
     *
     * @return the level it now has
     */
    int setLevel(long lid, int level) {
        Layer layer;
        int current = getLevel(lid);
        if (current >= 0) {
            layer = layers.remove(current);
        } else {
            layer = removed.remove(lid);
        }
        if (layer == null) {
            return -1;
        }
        if (level < 0) {
            removed.put(lid, layer);
            return -1;
        }
        level = Math.min(level, layers.size());
        layers.add(level, layer);
        return level;
    }

    public int getSum() {
        return layers.size();
    }

    public long getLid(int level) {
        return level >= 0 && level < layers.size() ? layers.get(level).getLid() : -1;
    }

    /** the topmost layer under the point, -1 if none */
    public long getTouchedLid(float x, float y) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i).isInArea(x, y)) {
                return layers.get(i).getLid();
            }
        }
        return -1;
    }

    public void clear() {
        layers.clear();
        removed.clear();
        nextLid = 0;
    }
}
