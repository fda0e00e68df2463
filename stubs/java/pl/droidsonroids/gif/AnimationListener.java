// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose served build is JNI code that
// can't load under Robolectric: told each time a GifDrawable finishes a loop of its animation.
package pl.droidsonroids.gif;

public interface AnimationListener {

    /** @param loopNumber the number of the loop just finished, counted from 0 */
    void onAnimationCompleted(int loopNumber);
}
