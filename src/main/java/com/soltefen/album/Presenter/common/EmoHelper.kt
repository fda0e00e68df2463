/*
 * Maps emoticon names on comments and feed items to bundled like and mood icons, falling back to
 * the item's emoticon URL when no bundled name matches. The resource arrays are read when the file
 * loads. Like bitmaps and mood beans are built on first use and then reused. Position i in each
 * names array matches position i in its icon arrays.
 */
package com.soltefen.album.Presenter.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.soltefen.album.Model.SocialData.MoodBean
import com.soltefen.album.Model.friend.FFShowItemModel
import com.soltefen.album.R
import com.soltefen.album.Tools.util.ResourceUtils
import com.soltefen.album.bean.MomentComments

private val moodGifIcons = ResourceUtils.getResourceArray(R.array.moodGifIcons)
private val moodPngIcons = ResourceUtils.getResourceArray(R.array.moodPngIcons)
private val moodNames = ResourceUtils.getStringArray(R.array.moodIconNames)

private val likeIcons = ResourceUtils.getResourceArray(R.array.likeIcons)
private val likeNames = ResourceUtils.getStringArray(R.array.likeNames)

/**
 * Decoded bitmaps in the same order as likeNames, filled once by getAllLikeEmos.
 */
private var likeArr: ArrayList<Bitmap>? = null
fun getAllLikeEmos(): ArrayList<Bitmap>? {
    if (likeArr == null) {
        likeArr = arrayListOf()

        for (i in likeIcons.indices) {
            likeArr!!.add(BitmapFactory.decodeResource(ResourceUtils.getResource(), likeIcons[i]))
        }
    }

    return likeArr
}

fun getLikeResOrUrlWithName(data: MomentComments): Any? {
    for ((i, str) in likeNames.withIndex()) {
        if (str == data.emoticon) {
            // Returns a resource id here but a URL below, so callers must check the result's type.
            return likeIcons[i]
        }
    }
    return data.emoticon_url
}

fun getLikeBmpOrUrlWithName(data: MomentComments): Any? {
    if (likeArr == null) {
        getAllLikeEmos()
    }

    for ((i, str) in likeNames.withIndex()) {
        if (str == data.emoticon) {
            return likeArr!![i]
        }
    }
    return data.emoticon_url
}

/**
 * Has no bounds check, so an index outside likeNames throws.
 */
fun getLikeNameWithIndex(index: Int): String {
    return likeNames[index]
}

private var moodArr: ArrayList<MoodBean>? = null
fun getAllMoodEmos(): ArrayList<MoodBean>? {
    if (moodArr == null) {
        moodArr = arrayListOf()

        // Counts from the PNG array, so the GIF and name arrays must be at least as long.
        for (i in moodPngIcons.indices) {
            val b = MoodBean(i, moodPngIcons[i], moodGifIcons[i], moodNames[i])
            moodArr!!.add(b)
        }
    }
    return moodArr
}

fun getMoodBeanWithName(data: FFShowItemModel): Any {
    if (moodArr == null) {
        getAllMoodEmos()
    }

    for ((i, str) in moodNames.withIndex()) {
        if (str == data.emoticon) {
            return moodArr!![i]
        }
    }
    return data.emoticon_url
}
