package com.soltefen.album.Tools.util;

public class VibrateUtils {
}
