package com.soltefen.album.View.processPics.pendantUtil;

import com.soltefen.album.View.processPics.model.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层管理：每个挂件一个图层（lid），按层级从下到上排列。
 * 新建的图层在放到最上层（setLayerTop）之前不显示；移除的图层保留，以便撤销。
 */
public class LayerManager {

    // 所有建过的图层，下标即lid
    private List<Layer> layers = new ArrayList<Layer>();
    // 显示中的图层的lid，从下到上
    private List<Integer> levels = new ArrayList<Integer>();

    /**
     * 新建一个图层
     *
     * @param oid       图层上的挂件pid
     * @param rects     挂件区域
     * @param wholeRect 整个图层的区域
     * @return lid
     */
    public int addLayer(int oid, List<THRect> rects, THRect wholeRect) {
        layers.add(new Layer(oid, rects == null ? null : new ArrayList<THRect>(rects), wholeRect));
        return layers.size() - 1;
    }

    public Layer getLayer(int lid) {
        return layers.get(lid);
    }

    /**
     * 换成另一份图层数据（撤销、还原时用）
     */
    public void setLayer(int lid, Layer layer) {
        layers.set(lid, layer.clone());
    }

    public void updateLayer(int lid, List<THRect> rects, THRect wholeRect) {
        layers.get(lid).changeRects(rects == null ? null : new ArrayList<THRect>(rects), wholeRect);
    }

    /**
     * @return 图层的层级，不显示时为-1
     */
    public int getLevel(int lid) {
        return levels.indexOf(lid);
    }

    /**
     * 把图层放到某一层级，level为-1时不再显示
     */
    public void setLevel(int lid, int level) {
        levels.remove(Integer.valueOf(lid));
        if (level >= 0) {
            levels.add(Math.min(level, levels.size()), lid);
        }
    }

    /**
     * 把图层放到最上层
     *
     * @return 新的层级
     */
    public int setLayerTop(int lid) {
        setLevel(lid, levels.size());
        return levels.size() - 1;
    }

    /**
     * 不再显示图层
     *
     * @return 移除前的层级
     */
    public int removeLayer(int lid) {
        int level = getLevel(lid);
        setLevel(lid, -1);
        return level;
    }

    /**
     * @return 显示中的图层数
     */
    public int getSum() {
        return levels.size();
    }

    /**
     * @return 第level层的lid
     */
    public int getLid(int level) {
        return levels.get(level);
    }

    /**
     * @return 点中的最上面的图层的lid，没有时为-1
     */
    public int getTouchedLid(float x, float y) {
        for (int i = levels.size() - 1; i >= 0; i--) {
            int lid = levels.get(i);
            if (layers.get(lid).getWholeRect().isInArea(x, y)) {
                return lid;
            }
        }
        return -1;
    }
}
