/*
 * Keeps an integer id with a list of THRect regions and one enclosing THRect, building a new
 * THRect from each one passed in rather than keeping the caller's rect objects. The copy
 * constructor and clone do the same from another layer; changeRects rebuilds the list but updates
 * the existing enclosing rect's corners in place.
 */
package com.soltefen.album.View.processPics.model;

import com.soltefen.album.View.processPics.pendantUtil.THRect;

import java.util.ArrayList;

public class Layer {
	private final int oid;
	private ArrayList<THRect> rects;
	private THRect wholeRect;

	public Layer(int oidIn, ArrayList<THRect> orgRects, THRect orgWholeRect) {
		oid = oidIn;

		rects = new ArrayList<THRect>();
		if (orgRects != null) {
			for (int ii=0; ii<orgRects.size(); ++ii) {
				rects.add(new THRect(orgRects.get(ii)));
			}
		}

		if (orgWholeRect == null) {
			wholeRect = new THRect();
		} else {
			wholeRect = new THRect(orgWholeRect);
		}
	}

	public Layer(Layer other) {
		oid = other.oid;

		rects = new ArrayList<THRect>();
		for (int ii=0; ii<other.rects.size(); ++ii) {
			rects.add(new THRect(other.rects.get(ii)));
		}

		wholeRect = new THRect(other.wholeRect);
	}

	public Layer clone() {
		Layer ret = new Layer(this);

		return ret;
	}

	/**
	 * newRects may be null, leaving the list empty, but newWholeRect must not be; its four corner
	 * Point objects are assigned by reference, not copied.
	 */
	public void changeRects(ArrayList<THRect> newRects, THRect newWholeRect) {
		rects.clear();
		if (newRects != null) {
			for (int ii=0; ii<newRects.size(); ++ii) {
				rects.add(new THRect(newRects.get(ii)));
			}
		}
		wholeRect.ltPoint = newWholeRect.ltPoint;
		wholeRect.lbPoint = newWholeRect.lbPoint;
		wholeRect.rtPoint = newWholeRect.rtPoint;
		wholeRect.rbPoint = newWholeRect.rbPoint;
	}

	public int getOid() {
		return oid;
	}

	/**
	 * Returns the live list, so callers' changes alter the layer.
	 */
	public ArrayList<THRect> getRects() {
		return rects;
	}

	public THRect getWholeRect() {
		return wholeRect;
	}

}
