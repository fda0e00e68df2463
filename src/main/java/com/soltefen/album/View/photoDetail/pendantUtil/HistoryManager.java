package com.soltefen.album.View.photoDetail.pendantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo of the sticker edits: a change of a layer (its areas and its sticker's place, size and
 * turn) or of its level (moved to the top, removed).
 */
public class HistoryManager {

    private static class Record {
        long lid;
        // an update
        LayerManager.Layer lastLayer;
        LayerManager.Layer currLayer;
        Object lastObject;
        Object currObject;
        // a change of level
        boolean isLevel;
        int lastLevel;
        int currLevel;
    }

    private final LayerManager layerManager;
    private final PendantManager pendantManager;
    private final List<Record> undoList = new ArrayList<>();
    private final List<Record> redoList = new ArrayList<>();

    public HistoryManager(LayerManager layerManager, PendantManager pendantManager) {
        this.layerManager = layerManager;
        this.pendantManager = pendantManager;
    }

    public void recordUpdate(long lid, LayerManager.Layer lastLayer, LayerManager.Layer currLayer, Object lastObject, Object currObject) {
        Record record = new Record();
        record.lid = lid;
        record.lastLayer = lastLayer;
        record.currLayer = currLayer;
        record.lastObject = lastObject;
        record.currObject = currObject;
        add(record);
    }

    public void recordChangeLevel(long lid, int lastLevel, int currLevel) {
        if (lastLevel == currLevel) {
            return;
        }
        Record record = new Record();
        record.lid = lid;
        record.isLevel = true;
        record.lastLevel = lastLevel;
        record.currLevel = currLevel;
        add(record);
    }

    private void add(Record record) {
        undoList.add(record);
        redoList.clear();
    }

    public void undo() {
        if (!undoList.isEmpty()) {
            Record record = undoList.remove(undoList.size() - 1);
            apply(record, true);
            redoList.add(record);
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            Record record = redoList.remove(redoList.size() - 1);
            apply(record, false);
            undoList.add(record);
        }
    }

    private void apply(Record record, boolean back) {
        if (record.isLevel) {
            layerManager.setLevel(record.lid, back ? record.lastLevel : record.currLevel);
            return;
        }
        LayerManager.Layer layer = back ? record.lastLayer : record.currLayer;
        Object pendant = back ? record.lastObject : record.currObject;
        if (layer != null) {
            layerManager.replaceLayer(layer);
            if (pendant instanceof PendantManager.Model) {
                pendantManager.subPendant(layer.getOid(), ((PendantManager.Model) pendant).clone());
            }
        }
    }

    public void clear() {
        undoList.clear();
        redoList.clear();
    }
}
