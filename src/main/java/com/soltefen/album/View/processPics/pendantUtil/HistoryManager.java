package com.soltefen.album.View.processPics.pendantUtil;

import com.soltefen.album.View.processPics.model.Layer;
import com.soltefen.album.View.processPics.model.PendantModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂件操作的历史：图层层级的变化和图层（挂件）的修改，可撤销、还原
 */
public class HistoryManager {

    private static class Record {
        int lid;
        // 层级变化
        boolean isLevel;
        int lastLevel;
        int currLevel;
        // 图层修改
        Layer lastLayer;
        Layer currLayer;
        Object lastObject;
        Object currObject;
    }

    private List<Record> undoList = new ArrayList<Record>();
    private List<Record> redoList = new ArrayList<Record>();

    public void recordUpdate(LayerManager layerManager, int lid, Layer lastLayer, Layer currLayer, Object lastObject, Object currObject) {
        Record record = new Record();
        record.lid = lid;
        record.lastLayer = lastLayer;
        record.currLayer = currLayer;
        record.lastObject = lastObject;
        record.currObject = currObject;
        add(record);
    }

    public void recordChangeLevel(int lid, int lastLevel, int currLevel) {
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

    public void undo(LayerManager layerManager, PendantManager pendantManager) {
        if (!undoList.isEmpty()) {
            Record record = undoList.remove(undoList.size() - 1);
            apply(record, false, layerManager, pendantManager);
            redoList.add(record);
        }
    }

    public void redo(LayerManager layerManager, PendantManager pendantManager) {
        if (!redoList.isEmpty()) {
            Record record = redoList.remove(redoList.size() - 1);
            apply(record, true, layerManager, pendantManager);
            undoList.add(record);
        }
    }

    private void apply(Record record, boolean isRedo, LayerManager layerManager, PendantManager pendantManager) {
        if (record.isLevel) {
            layerManager.setLevel(record.lid, isRedo ? record.currLevel : record.lastLevel);
        } else {
            Layer layer = isRedo ? record.currLayer : record.lastLayer;
            Object object = isRedo ? record.currObject : record.lastObject;
            layerManager.setLayer(record.lid, layer);
            if (object instanceof PendantModel) {
                pendantManager.subPendant(layer.getOid(), ((PendantModel) object).clone());
            }
        }
    }
}
