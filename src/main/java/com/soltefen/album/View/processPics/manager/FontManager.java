/*
 * Ties each downloadable font to four keys: the FontType value, its remote file name in fontStrs,
 * a picker index from 1 to 9, and its icon resources. From the type it also builds the download
 * URL and the local file path. isFontDownloaded checks that local path, and autoDownolad pairs URL
 * and path for FileUtils.downloadFile to fetch every missing font on a background thread, on the
 * first call only and only over Wi-Fi. showFontDownloadDialog turns a picker index into a font and
 * icon, then marks the item view downloaded and selects the font once the dialog reports success.
 * Unknown input maps to SYSTEM, which counts as always present and has no URL or path.
 */
package com.soltefen.album.View.processPics.manager;

import com.soltefen.album.R;
import com.soltefen.album.Tools.threadPool.BackTaskEngine;
import com.soltefen.album.Tools.util.FileUtils;
import com.soltefen.album.Tools.util.NetworkUtil;
import com.soltefen.album.Tools.util.StringUtils;
import com.soltefen.album.Tools.util.THUtils;
import com.soltefen.album.View.processPics.FilterAndPendant.ProcessPicControlBar;

import java.io.File;

public class FontManager {
    /**
     * SYSTEM is the built-in font and has no file, URL or index; the nine other values each have a
     * remote file and a local path.
     */
    public enum FontType
    {
        SYSTEM,
        LANTING,
        YANSONG,
        CUKAI,
        HAIBAO,
        MIAOWU,
        XIXIU,
        LIZHI,
        PAOXIAO,
        XIAOMAI
    }
    // fontStrs[i] is the remote file name of fontTypes[i]
    public static final String[] fontStrs = {
            "fzlantinghei-h-gbk.TTF"
            ,"fzyansongs-b-gb.TTF"
            ,"fzcukais-r-gb.TTF"
            ,"dfphaibaow12-gb.ttf"
            ,"fzmiaowus-gb.ttf"
            ,"hyxixiutij-l.ttf"
            ,"hyheilizhitij.ttf"
            ,"fzpxjw.TTF"
            ,"hyxiaomaitij.ttf"
    };
    /**
     * The order matches the picker indices shifted by one: fontTypes[0] is LANTING with index 1,
     * and fontTypes[8] is XIAOMAI with index 9.
     */
    public static final FontType[] fontTypes = {
            FontType.LANTING
            ,FontType.YANSONG
            ,FontType.CUKAI
            ,FontType.HAIBAO
            ,FontType.MIAOWU
            ,FontType.XIXIU
            ,FontType.LIZHI
            ,FontType.PAOXIAO
            ,FontType.XIAOMAI
    };

    /**
     * Appends the remote file name to the base URL from resources, choosing it by a hard-coded
     * position in fontStrs. For example, YANSONG gives base + "/" + fontStrs[1]. The switch must
     * change whenever fontStrs is reordered.
     */
    public static String getFontUrlByType(FontType fontType)
    {
        String url = StringUtils.getStringFromRes(R.string.url_font) + "/";
        switch (fontType)
        {
            case LANTING:{
                url += fontStrs[0];
                break;
            }
            case CUKAI:{
                url += fontStrs[2];
                break;
            }
            case HAIBAO:{
                url += fontStrs[3];
                break;
            }
            case MIAOWU:{
                url += fontStrs[4];
                break;
            }
            case XIXIU:{
                url += fontStrs[5];
                break;
            }
            case YANSONG:{
                url += fontStrs[1];
                break;
            }
            case LIZHI:{
                url += fontStrs[6];
                break;
            }
            case PAOXIAO:{
                url += fontStrs[7];
                break;
            }
            case XIAOMAI:{
                url += fontStrs[8];
                break;
            }
            default:{
                // Only SYSTEM gets here, and it throws away the base already built, so callers get
                // null rather than a bare directory URL.
                url = null;
                break;
            }
        }
        return url;
    }

    /**
     * The local file name is a fixed suffix per font, not the remote file name, so renaming a
     * remote file leaves the local copies valid. SYSTEM returns null.
     */
    public static String getFontFilePathByType(FontType fontType)
    {
        String path = THUtils.getAppFontPath();;
        switch (fontType)
        {
            case LANTING:{
                path += "/font_lanting";
                break;
            }
            case CUKAI:{
                path += "/font_cukai";
                break;
            }
            case HAIBAO:{
                path += "/font_haibao";
                break;
            }
            case MIAOWU:{
                path += "/font_miaowu";
                break;
            }
            case XIXIU:{
                path += "/font_xixiu";
                break;
            }
            case YANSONG:{
                path += "/font_yansong";
                break;
            }
            case LIZHI:{
                path += "/font_lizhi";
                break;
            }
            case PAOXIAO:{
                path += "/font_paoxiao";
                break;
            }
            case XIAOMAI:{
                path += "/font_xiaomai";
                break;
            }
            default:{
                path = null;
                break;
            }
        }
        return path;
    }

    /**
     * Returns true for SYSTEM without touching the disk, which also keeps its null path away from
     * new File. Any other font counts only when its file exists and is longer than zero bytes, so
     * an empty file is treated as missing and is downloaded again.
     */
    public static boolean isFontDownloaded(FontType fontType)
    {
        boolean isDownloaded = true;
        if(FontType.SYSTEM != fontType) {
            File file = new File(getFontFilePathByType(fontType));
            if (!file.exists() || file.length() <=0)
                isDownloaded = false;
        }
        return isDownloaded;
    }
    /**
     * Linear scan with an exact, case-sensitive match. "fzpxjw.TTF" matches at i = 7 and gives
     * PAOXIAO, while "fzpxjw.ttf", null or any unknown name gives SYSTEM.
     */
    public static FontType getFontTypeByStr(String fontStr)
    {
        int i = 0;
        FontType fontType = FontType.SYSTEM;
        for (String s : fontStrs) {
            if(s.equals(fontStr)) {
                fontType = fontTypes[i];
                break;
            }
            ++i;
        }
        return fontType;
    }
    /**
     * Inverse of getFontTypeByStr. SYSTEM or null is not in fontTypes, so either returns null.
     */
    public static String getStrByFontType(FontType type)
    {
        String result = null;
        int i = 0;
        for (FontType t : fontTypes) {
            if(t == type) {
                result = fontStrs[i];
                break;
            }
            ++i;
        }
        return result;
    }

    /**
     * The plain icon and its "2" variant map to the same font. Any other id gives SYSTEM,
     * including image_font_sans2, the default icon in FontManagerItemView.
     */
    public static FontType getFontTypeByRes(int fontRes)
    {
        FontType result = FontType.SYSTEM;
        switch (fontRes)
        {
            case R.mipmap.image_font_cukai2:
            case R.mipmap.image_font_cukai:
            {
                result = FontType.CUKAI;
                break;
            }
            case R.mipmap.image_font_haibao2:
            case R.mipmap.image_font_haibao:
            {
                result = FontType.HAIBAO;
                break;
            }
            case R.mipmap.image_font_lanting2:
            case R.mipmap.image_font_lanting:
            {
                result = FontType.LANTING;
                break;
            }
            case R.mipmap.image_font_lizhi2:
            case R.mipmap.image_font_lizhi:
            {
                result = FontType.LIZHI;
                break;
            }
            case R.mipmap.image_font_miaowu2:
            case R.mipmap.image_font_miaowu:
            {
                result = FontType.MIAOWU;
                break;
            }
            case R.mipmap.image_font_paoxiao2:
            case R.mipmap.image_font_paoxiao:
            {
                result = FontType.PAOXIAO;
                break;
            }
            case R.mipmap.image_font_xiaomai2:
            case R.mipmap.image_font_xiaomai:
            {
                result = FontType.XIAOMAI;
                break;
            }
            case R.mipmap.image_font_xixiu2:
            case R.mipmap.image_font_xixiu:
            {
                result = FontType.XIXIU;
                break;
            }
            case R.mipmap.image_font_yansong2:
            case R.mipmap.image_font_yansong:
            {
                result = FontType.YANSONG;
                break;
            }
            default:
            {
                break;
            }
        }
        return result;
    }

    /**
     * Index 1 to 9 selects a font and its plain icon. Any other index, such as 0, leaves SYSTEM
     * and no dialog is shown. On success the listener first marks the button downloaded and then
     * asks the control bar to select the same index.
     */
    public static void showFontDownloadDialog(final ProcessPicControlBar controlBar, final int fontIndex, final FontManagerItemView fFontBtn){
        FontType fontType = FontType.SYSTEM;
        int resId = 0;
        switch (fontIndex)
        {
            case 1:{
                fontType = FontType.LANTING;
                resId = R.mipmap.image_font_lanting;
                break;
            }
            case 2:{
                fontType = FontType.YANSONG;
                resId = R.mipmap.image_font_yansong;
                break;
            }
            case 3:{
                fontType = FontType.CUKAI;
                resId = R.mipmap.image_font_cukai;
                break;
            }
            case 4:{
                fontType = FontType.HAIBAO;
                resId = R.mipmap.image_font_haibao;
                break;
            }
            case 5:{
                fontType = FontType.MIAOWU;
                resId = R.mipmap.image_font_miaowu;
                break;
            }
            case 6:{
                fontType = FontType.XIXIU;
                resId = R.mipmap.image_font_xixiu;
                break;
            }
            case 7:{
                fontType = FontType.LIZHI;
                resId = R.mipmap.image_font_lizhi;
                break;
            }
            case 8:{
                fontType = FontType.PAOXIAO;
                resId = R.mipmap.image_font_paoxiao;
                break;
            }
            case 9:{
                fontType = FontType.XIAOMAI;
                resId = R.mipmap.image_font_xiaomai;
                break;
            }
            default:
            {
                break;
            }
        }
        if(FontType.SYSTEM != fontType) {
            FontDownloadDialog fontDownloadDialog = new FontDownloadDialog();
            fontDownloadDialog.setFontIconRes(resId);
            fontDownloadDialog.listener = new FontDownloadDialog.FontDowloadListener() {
                @Override
                public void onFontDownloadSuccess()
                {
                    fFontBtn.setDownloaded(true);
                    controlBar.selectFont(fontIndex);
                }
            };
            // The dialog is attached through the control bar's activity fragment manager under the
            // tag "FontDownloadDialog".
            fontDownloadDialog.show(controlBar.activity.getSupportFragmentManager(), "FontDownloadDialog");
        }
    }

    /**
     * Inverse of getFontTypeByIndex, so getFontTypeByIndex(getIndexByFontType(t)) returns t for
     * every value. SYSTEM maps to 0.
     */
    public static int getIndexByFontType(FontType fontType)
    {
        int index = 0;
        switch (fontType)
        {
            case LANTING:{
                index = 1;
                break;
            }
            case CUKAI:{
                index = 3;
                break;
            }
            case HAIBAO:{
                index = 4;
                break;
            }
            case MIAOWU:{
                index = 5;
                break;
            }
            case XIXIU:{
                index = 6;
                break;
            }
            case YANSONG:{
                index = 2;
                break;
            }
            case LIZHI:{
                index = 7;
                break;
            }
            case PAOXIAO:{
                index = 8;
                break;
            }
            case XIAOMAI:{
                index = 9;
                break;
            }
            default:{
                break;
            }
        }
        return index;
    }

    /**
     * Any index outside 1 to 9, including negatives, gives SYSTEM.
     */
    public static FontType getFontTypeByIndex(int index)
    {
        FontType fontType = FontType.SYSTEM;
        switch (index)
        {
            case 1:{
                fontType = FontType.LANTING;
                break;
            }
            case 2:{
                fontType = FontType.YANSONG;
                break;
            }
            case 3:{
                fontType = FontType.CUKAI;
                break;
            }
            case 4:{
                fontType = FontType.HAIBAO;
                break;
            }
            case 5:{
                fontType = FontType.MIAOWU;
                break;
            }
            case 6:{
                fontType = FontType.XIXIU;
                break;
            }
            case 7:{
                fontType = FontType.LIZHI;
                break;
            }
            case 8:{
                fontType = FontType.PAOXIAO;
                break;
            }
            case 9:{
                fontType = FontType.XIAOMAI;
                break;
            }
            default:{
                fontType = FontType.SYSTEM;
                break;
            }
        }
        return fontType;
    }
    /**
     * Process-wide flag, set before the Wi-Fi test, so at most one call per process gets past it.
     */
    private static boolean isCheckDownload = false;
    public static void autoDownolad()
    {
        if(!isCheckDownload) {
            isCheckDownload = true;
            // The flag is already set at this point, so a first call made without Wi-Fi stops
            // every later call from downloading.
            if(!NetworkUtil.getInstance().isWifiConn())
                return;
            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // This local list shadows the static fontTypes field and leaves out SYSTEM, so
                    // getFontUrlByType and getFontFilePathByType never return null inside this
                    // loop.
                    FontType[] fontTypes = {
                            FontType.LANTING,
                            FontType.YANSONG,
                            FontType.CUKAI,
                            FontType.HAIBAO,
                            FontType.MIAOWU,
                            FontType.XIXIU,
                            FontType.LIZHI,
                            FontType.PAOXIAO,
                            FontType.XIAOMAI};
                    for (FontType fontType : fontTypes) {
                        // Fonts are checked and downloaded one after another on the same
                        // background task, and only those whose local file is missing or empty are
                        // fetched.
                        boolean isDownloaded = FontManager.isFontDownloaded(fontType);
                        if (!isDownloaded)
                            FileUtils.downloadFile(getFontUrlByType(fontType), getFontFilePathByType(fontType));
                    }
                }
            });
        }
    }
}
