/*
 * A bare mutable holder for one PendantModel reference, with no logic.
 */
package com.soltefen.album.View.processPics.model;

/**
 * 维护当前正在处理的挂件
 */
public class PendantCurrentModel {

    public PendantModel pendantModel;

}
