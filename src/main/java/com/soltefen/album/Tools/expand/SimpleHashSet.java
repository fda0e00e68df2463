package com.soltefen.album.Tools.expand;

import java.util.HashSet;

/**
 * 简单的 HashSet（非线程安全），只在 UI 线程使用
 */
public class SimpleHashSet<E> extends HashSet<E> {
}
