/*
 * Drives the bottom input area of a chat screen: it switches among text, emotion grid,
 * extra-buttons panel, soft keyboard and hold-to-talk voice recording. switchInputState first sets
 * each widget's visibility for the target state, then shows or hides the keyboard and the shared
 * "more" panel. OnKeyboardStateChange reports keyboard changes back, and the two communicate
 * through keyboardVisible, currentState and the one-shot showMore flag. Panel heights come from
 * the stored keyboard height, or from a computed minHeight, so the emotion and button panels take
 * the keyboard's place without the layout jumping. A touch listener on the talk button runs
 * recording from press to release.
 */
package com.soltefen.album.View.chat.helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.soltefen.album.Presenter.common.GlobalSPHelper;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.R;
import com.soltefen.album.SoltefenApplication;
import com.soltefen.album.Tools.util.DeviceUtils;
import com.soltefen.album.Tools.util.KeyboardUtil;
import com.soltefen.album.Tools.util.RingtoneUtils;
import com.soltefen.album.Tools.util.ToastUtils;
import com.soltefen.album.View.chat.ChatActivity;
import com.soltefen.album.View.chat.adapter.ExpressionAdapter;
import com.soltefen.album.View.chat.adapter.ExpressionPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChatActivityViewHelper extends BaseUIHelper<ChatActivity> implements ViewPager.OnPageChangeListener,
    KeyboardUtil.OnKeyboardStateChangeListener {

  /**
   * Called by KeyboardUtil whenever the keyboard opens or closes. On open, panel heights are
   * recomputed so "more" matches the keyboard. On close, "more" is hidden unless switchInputState
   * set showMore just before hiding the keyboard for an emotion or buttons panel; that flag is
   * used once and then cleared.
   */
  @Override public void OnKeyboardStateChange(boolean isOpened, int keyboardHeight) {
    keyboardVisible = isOpened;
    if (isOpened) {
      initEmotionLayout(getUI());
      getUI().more.setVisibility(View.VISIBLE);
    } else {
      if (!showMore) {
        getUI().more.setVisibility(View.GONE);
        // The voice layout is applied here because switchInputState skips it while the keyboard is
        // still up.
        if (currentState == InputState.StateVioce) {
          setInputState(View.GONE, View.VISIBLE, false, View.VISIBLE, View.GONE, View.GONE, View.GONE, false);
        }
      } else {
        showMore=false;
      }
    }
  }

  /**
   * Set only when the keyboard is hidden to reveal a panel, so the next keyboard-closed callback
   * keeps "more" visible.
   */
  private boolean showMore = false;
  public int minHeight;
  /**
   * In dp; used three times in the fallback minHeight formula.
   */
  public int gridSpaceHeight = 5;

  // 底部输入区的状态
  public static enum InputState {
    StateNormal, StateEmotion, StateButtons, StateKeyboard, StateVioce
  }

  /**
   * Kept current by OnKeyboardStateChange and read before deciding whether to show or hide the
   * keyboard.
   */
  public boolean keyboardVisible;

  /**
   * Null until switchInputState is first called; getCurrentMoreState switches on it and would
   * throw NullPointerException if it were still null.
   */
  public InputState currentState;
  public InputMethodManager inputMethodManager;
  // 表情list
  private List<String> reslist;
  public ExpandGridView gridView1;
  public ExpandGridView gridView2;
  /**
   * Last visibility passed to showRecordView, so the record sound plays only when recording starts
   * or stops.
   */
  public boolean lastRecordState = false;

  /**
   * Sizes the face container and "more" to the stored keyboard height, or to minHeight when none
   * is stored. The pager is given 20dp less; for example, with a target of 800px on a device where
   * 20dp is 60px, the pager is 740px.
   */
  public void initEmotionLayout(final ChatActivity chatActivity) {
    int inuputheight = GlobalSPHelper.getKeyboardHeight();
    if (inuputheight == 0) {
      inuputheight = minHeight;
    }
    final int target = inuputheight;
    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) chatActivity.ll_face_container.getLayoutParams();
    layoutParams.height = target;
    chatActivity.ll_face_container.setLayoutParams(layoutParams);
    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) chatActivity.vPager.getLayoutParams();
    layoutParams1.height = target - DeviceUtils.dpToPx(20.0);
    chatActivity.vPager.setLayoutParams(layoutParams1);
    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) getUI().more.getLayoutParams();
    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) getUI().more.getLayoutParams();
    linearParams.height = target;
    getUI().more.setLayoutParams(linearParams);
  }

  // 初始化表情布局
  public ChatActivityViewHelper(ChatActivity chatActivity) {
    // The expression list must exist before getGridChildView runs, since each page takes a slice
    // of it.
    super(chatActivity);
    inputMethodManager = (InputMethodManager) chatActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    reslist = getExpressionRes(35);
    List<View> views = new ArrayList<View>();
    View gv1 = getGridChildView(1);
    View gv2 = getGridChildView(2);
    gridView1 = (ExpandGridView) gv1.findViewById(R.id.gridview);
    gridView2 = (ExpandGridView) gv2.findViewById(R.id.gridview);
    views.add(gv1);
    views.add(gv2);
    chatActivity.vPager.setAdapter(new ExpressionPagerAdapter(views));
    chatActivity.vPager.addOnPageChangeListener(this);
    // 录音按钮触摸事件
    getUI().btn_press_to_speak.setOnTouchListener(new PressToSpeakListen());
    // Fallback height when no keyboard height is stored: three-sevenths of the screen width plus
    // 47dp. Integer division runs first, so a 1080px wide screen gives 1080 / 7 = 154, times 3 =
    // 462px, plus the dp part.
    minHeight = GlobalSPHelper.getKeyboardHeight();
    if (minHeight == 0) {
      minHeight = DeviceUtils.screenWPixels / 7 * 3 + DeviceUtils.dpToPx(3 * gridSpaceHeight + 6 + 6 + 5 + 15);
    }
    // Registered after minHeight is set, because the callback may call initEmotionLayout, which
    // reads it.
    KeyboardUtil.setKeyboardListerToView(chatActivity, chatActivity.root_layout, this);
    // On finger up with no keyboard showing, a click is forced so the keyboard can open. Returning
    // false lets the EditText still handle the touch normally.
    chatActivity.txtInput.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (!keyboardVisible) {
            chatActivity.txtInput.performClick();
          }
        }
        return false;
      }
    });
    initEmotionLayout(chatActivity);
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  /**
   * The pager has only two pages, so any position other than 0 shows the second indicator.
   */
  @Override public void onPageSelected(int position) {
    if (position == 0) {
      getUI().imageViewPoint.setImageResource(R.drawable.points_face_indicator_first);
    } else {
      getUI().imageViewPoint.setImageResource(R.drawable.points_face_indicator_second);
    }
  }

  @Override public void onPageScrollStateChanged(int state) {
  }

  @Override public void destory() {
  }

  // 切换底部输入区的状态
  public void switchInputState(InputState targetState) {
    currentState = targetState;
    switch (targetState) {
      case StateEmotion: {
        // 底部emotion
        setInputState(View.VISIBLE, View.GONE, true, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, true);
        break;
      }
      case StateButtons: {
        // 底部buttons
        setInputState(View.VISIBLE, View.GONE, false, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, true);
        break;
      }
      case StateKeyboard: {
        // 底部键盘
        setInputState(View.VISIBLE, View.GONE, false, View.GONE, View.VISIBLE, View.GONE, View.GONE, true);
        break;
      }
      case StateVioce: {
        // 输入语音
        // 键盘弹出时先不改变视图
        if (!keyboardVisible) {
          setInputState(View.GONE, View.VISIBLE, false, View.VISIBLE, View.GONE, View.GONE, View.GONE, false);
        }
        break;
      }
      case StateNormal: {
        setInputState(View.VISIBLE, View.GONE, false, View.GONE, View.VISIBLE, View.GONE, View.GONE, false);
        break;
      }
    }
    //显示或隐藏图标按钮页
    int moreVisible = getCurrentMoreState();
    boolean targetkeyboardVisible = getCurrentKeyboardState();
    // For example, with the keyboard hidden and StateEmotion chosen, both sides are false, so only
    // "more" is shown and the keyboard stays down.
    if (keyboardVisible == targetkeyboardVisible) {
      //键盘已经弹起,无需重新弹起
      //无键盘刚按下Emotion或Buttons,无需弹出键盘
      setInputState(moreVisible, targetkeyboardVisible);
    } else {
      if (!keyboardVisible) {
        //无键盘
        if (getUI().more.getVisibility() != View.VISIBLE) {
          getUI().more.setVisibility(View.VISIBLE);
          // When "more" has just gone from hidden to visible, showing the keyboard is posted to
          // the handler so it runs after this call returns.
          SoltefenApplication.getInstance().getHandler().post(new Runnable() {
            @Override public void run() {
              showSoftInput();
            }
          });
        } else {
          showSoftInput();
        }
      } else {
        //有键盘,State为按钮和表情时
        if (moreVisible == View.VISIBLE) {
          // Going from keyboard to emotion or buttons: showMore stops the coming keyboard-closed
          // callback from hiding the panel just revealed.
          showMore = true;
          getUI().more.setVisibility(View.VISIBLE);
        }
        hideSoftInput();
      }
    }
  }

  /**
   * Returns true when the back press was consumed by closing an emotion or buttons panel. In every
   * other state it returns false, so the caller can handle back normally.
   */
  public boolean onBackPress() {
    if (currentState == InputState.StateEmotion || currentState == InputState.StateButtons) {
      switchInputState(InputState.StateNormal);
      return true;
    }
    return false;
  }

  /**
   * Applies one state's layout in a single call. The emoticon icon always follows the text field's
   * visibility.
   */
  private void setInputState(int modeVoiceShow, int modeKeyboardShow, boolean emotionBtnShow, int voiceShow,
                             int txtShow, int buttonsShow, int emotionsShow, boolean txtInputForcus) {
    if (getUI() != null) {
      getUI().btn_set_mode_voice.setVisibility(modeVoiceShow);
      getUI().btn_set_mode_keyboard.setVisibility(modeKeyboardShow);
      getUI().iv_emoticons.setSelected(emotionBtnShow);
      getUI().btn_press_to_speak.setVisibility(voiceShow);
      getUI().txtInput.setVisibility(txtShow);
      getUI().iv_emoticons.setVisibility(txtShow);
      getUI().ll_btn_container.setVisibility(buttonsShow);
      getUI().ll_face_container.setVisibility(emotionsShow);
      // 有输入内容并且不在voice状态下
      if (!TextUtils.isEmpty(getUI().txtInput.getText()) && modeVoiceShow == View.VISIBLE) {
        getUI().btnSendOther.setVisibility(View.GONE);
        getUI().btnSend.setVisibility(View.VISIBLE);
      } else {
        getUI().btnSendOther.setVisibility(View.VISIBLE);
        getUI().btnSend.setVisibility(View.GONE);
      }
      if (txtInputForcus) {
        getUI().txtInput.requestFocus();
      } else {
        getUI().txtInput.clearFocus();
      }
    }
  }

  /**
   * Sets "more" and the keyboard together; both are skipped when no UI is attached.
   */
  private void setInputState(int moreShow, boolean keyboardShow) {
    if (getUI() != null) {
      getUI().more.setVisibility(moreShow);
      if (keyboardShow) {
        showSoftInput();
      } else {
        hideSoftInput();
      }
    }
  }

  /**
   * Added as the last cell of every emotion page and checked in the click handler to tell deleting
   * from inserting.
   */
  final static String DELETE_EMOTION = "btn_emotion_delete";

  public void showSoftInput() {
    inputMethodManager.showSoftInput(getUI().txtInput, 0);
  }

  public void hideSoftInput() {
    inputMethodManager.hideSoftInputFromWindow(getUI().txtInput.getWindowToken(), 0);
  }

  /**
   * Page 1 takes list items 0 to 26 (27 icons) and page 2 takes 27 to the end (8 of the 35). Each
   * page then gets the delete cell, giving 28 and 9 cells.
   */
  private View getGridChildView(int i) {
    View view = View.inflate(getUI(), R.layout.expression_gridview, null);
    ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
    List<String> list = new ArrayList<String>();
    if (i == 1) {
      List<String> list1 = reslist.subList(0, 27);
      list.addAll(list1);
    } else if (i == 2) {
      list.addAll(reslist.subList(27, reslist.size()));
    }
    list.add(DELETE_EMOTION);
    final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getUI(), 1, list);
    gv.setAdapter(expressionAdapter);
    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String filename = expressionAdapter.getItem(position);
        try {
          // Taps are ignored while the keyboard-mode button is visible, that is, while in voice
          // mode.
          if (getUI().btn_set_mode_keyboard.getVisibility() == View.VISIBLE) {
            return;
          }
          if (filename != DELETE_EMOTION) { // 不是删除键，显示表情
            // 这里用的反射
            Class<?> clz = Class.forName("com.easemob.chatuidemo.utils.SmileUtils");
            Field field = clz.getField(filename);
            getUI().txtInput.append(SmileUtils.getSmiledText(getUI(), (String) field.get(null)));
          } else { // 删除文字或者表情
            if (!TextUtils.isEmpty(getUI().txtInput.getText())) {
              // Deletion works only before the cursor. If the text from the last "[" up to the
              // cursor is a SmileUtils key, that whole span is removed; otherwise a single
              // character is removed. At cursor 0 nothing happens.
              int selectionStart = getUI().txtInput.getSelectionStart();// 获取光标的位置
              if (selectionStart > 0) {
                String body = getUI().txtInput.getText().toString();
                String tempStr = body.substring(0, selectionStart);
                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                if (i != -1) {
                  CharSequence cs = tempStr.substring(i, selectionStart);
                  if (SmileUtils.containsKey(cs.toString()))
                    getUI().txtInput.getEditableText().delete(i, selectionStart);
                  else getUI().txtInput.getEditableText().delete(selectionStart - 1, selectionStart);
                } else {
                  getUI().txtInput.getEditableText().delete(selectionStart - 1, selectionStart);
                }
              }
            }
          }
        } catch (Exception e) {
        }
      }
    });
    return view;
  }

  public List<String> getExpressionRes(int getSum) {
    List<String> reslist = new ArrayList<String>();
    reslist.add("ee_1");
    reslist.add("ee_2");
    reslist.add("ee_3");
    reslist.add("ee_4");
    reslist.add("ee_5");
    reslist.add("ee_6");
    reslist.add("ee_7");
    reslist.add("ee_8");
    reslist.add("ee_9");
    reslist.add("ee_10");
    reslist.add("ee_11");
    reslist.add("ee_12");
    reslist.add("ee_13");
    reslist.add("ee_14");
    reslist.add("ee_15");
    reslist.add("ee_16");
    reslist.add("ee_18");
    reslist.add("ee_19");
    reslist.add("ee_20");
    reslist.add("ee_21");
    reslist.add("ee_22");
    reslist.add("ee_23");
    reslist.add("ee_30");
    reslist.add("ee_31");
    reslist.add("ee_17");
    reslist.add("ee_24");
    reslist.add("ee_25");
    reslist.add("ee_26");
    reslist.add("ee_27");
    reslist.add("ee_28");
    reslist.add("ee_29");
    reslist.add("ee_32");
    reslist.add("ee_33");
    reslist.add("ee_34");
    reslist.add("ee_35");
    return reslist;
  }

  /**
   * isShow selects recording or idle text, animation and overlay. showCancel switches to the red
   * background with the cancel hint and a still mic, used while the finger is above the button.
   */
  public void showRecordView(boolean isShow, boolean showCancel) {
    if (lastRecordState != isShow) {
      RingtoneUtils.playRingtone(RingtoneUtils.RingtoneType.RingRecord);
    }
    lastRecordState = isShow;
    if (isShow) {
      getUI().btn_press_to_speak.setText(R.string.voice_record_ing);
      getUI().mic_image.startAnim();
      getUI().recording_container.setVisibility(View.VISIBLE);
      if (showCancel) {
        getUI().mic_image.setShowAnim(false);
        getUI().recording_hint.setVisibility(View.VISIBLE);
        getUI().recording_container.setBackgroundResource(R.drawable.round_red_a80_r100);
      } else {
        getUI().mic_image.setShowAnim(true);
        getUI().recording_hint.setVisibility(View.GONE);
        getUI().recording_container.setBackgroundResource(R.drawable.round_black_a80_r100);
      }
    } else {
      getUI().btn_press_to_speak.setText(R.string.btn_voice_normal);
      getUI().mic_image.cancelAnim();
      getUI().recording_container.setVisibility(View.GONE);
    }
  }

  /**
   * Emotion, buttons and keyboard states keep "more" visible, so keyboard and panels share the
   * same space; voice and normal hide it.
   */
  public int getCurrentMoreState() {
    int targetMoreVisiblity = View.GONE;
    switch (currentState) {
      case StateEmotion:
        targetMoreVisiblity = View.VISIBLE;
        break;
      case StateButtons:
        targetMoreVisiblity = View.VISIBLE;
        break;
      case StateKeyboard:
        targetMoreVisiblity = View.VISIBLE;
        break;
      case StateVioce:
        targetMoreVisiblity = View.GONE;
        break;
      case StateNormal:
        targetMoreVisiblity = View.GONE;
        break;
    }
    return targetMoreVisiblity;
  }

  public boolean getCurrentKeyboardState() {
    return currentState == InputState.StateKeyboard;
  }

  /**
   * Hold-to-talk handling: press starts recording, moving above the button's top edge (negative Y)
   * shows the cancel look, release records or discards, and any other action tears down.
   */
  class PressToSpeakListen implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // With no chat target or no UI helper, the touch is not consumed and nothing is recorded.
      if (TextUtils.isEmpty(getUI().getToHXName()) || getUI().mUIHelper == null) {
        return false;
      }
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          if (!CommonUtils.isExitsSdcard()) {
            ToastUtils.showAnyWhere(R.string.Send_voice_need_sdcard_support);
            return false;
          }
          try {
            v.setPressed(true);
            // The wake lock is held for the whole recording and released on every exit path below.
            getUI().wakeLock.acquire();
            // Any voice playback is stopped first, so playback and recording don't overlap.
            if (VoicePlayClickListener.isPlaying) {
              VoicePlayClickListener.currentPlayListener.stopPlayVoice();
            }
            showRecordView(true, false);
            getUI().voiceRecorder.startRecording(null, getUI().getToHXName(), getUI());
          } catch (Exception e) {
            e.printStackTrace();
            v.setPressed(false);
            if (getUI().wakeLock.isHeld()) {
              getUI().wakeLock.release();
            }
            if (getUI().voiceRecorder != null) {
              getUI().voiceRecorder.discardRecording();
            }
            showRecordView(false, false);
            ToastUtils.showAnyWhere(R.string.voice_record_fail);
            return false;
          }
          return true;
        case MotionEvent.ACTION_UP:
          v.setPressed(false);
          showRecordView(false, false);
          if (getUI().wakeLock.isHeld()) {
            getUI().wakeLock.release();
          }
          // Releasing above the button's top edge cancels, matching the cancel look shown during
          // ACTION_MOVE.
          if (event.getY() < 0) {
            // 放弃录音
            getUI().voiceRecorder.discardRecording();
          } else {
            // 正常录制结束
            try {
              // Only a positive length is sent, passed as a string; -1011 shows the permission
              // toast and any other value the too-short toast.
              int length = getUI().voiceRecorder.stopRecoding();
              if (length > 0) {
                getUI().mUIHelper.sendVoice(getUI().voiceRecorder.getVoiceFilePath(),
                    getUI().voiceRecorder.getVoiceFileName(getUI().getToHXName()), Integer.toString(length), false);
              } else if (length == -1011) {
                ToastUtils.showAnyWhere(R.string.Recording_without_permission);
              } else {
                ToastUtils.showAnyWhere(R.string.The_recording_time_is_too_short);
              }
            } catch (Exception e) {
              //Exception may be thrown when audio stop unexpectedly
              ToastUtils.showAnyWhere(R.string.send_failure_please);
            }
          }

          return true;
        case MotionEvent.ACTION_MOVE: {
          showRecordView(true, event.getY() < 0);
          return true;
        }
        // Other actions, such as ACTION_CANCEL, end recording the same way as a cancelled release,
        // including discarding the file.
        default:
          showRecordView(false, false);
          if (getUI().wakeLock.isHeld()) {
            getUI().wakeLock.release();
          }
          if (getUI().voiceRecorder != null) {
            getUI().voiceRecorder.discardRecording();
          }
          return false;
      }
    }
  }
}
