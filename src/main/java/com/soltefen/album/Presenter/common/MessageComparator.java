/*
 * Orders messages newest first by their creation timestamps, through one lazily created shared
 * comparator instance.
 */
package com.soltefen.album.Presenter.common;

import com.soltefen.album.bean.Message;

import java.util.Comparator;

public class MessageComparator implements Comparator<Message> {
	private static MessageComparator instance;

	private MessageComparator() {
	}

	public static MessageComparator getInstance() {
		if (instance == null) {
			instance = new MessageComparator();
		}
		return instance;
	}

	@Override
	public int compare(Message f1, Message f2) {
		double seq1 = (double)f1.getCreated_at().getTime();
		double seq2 = (double)f2.getCreated_at().getTime();
		// A later f1 returns -1 and sorts first; for example, times 200 and 100 put the message at
		// 200 ahead.
		return seq1 < seq2 ? 1 : seq1 == seq2 ? 0 : -1;
	}
}
