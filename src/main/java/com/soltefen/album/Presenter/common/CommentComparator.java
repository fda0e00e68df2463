/*
 * Orders comments by creation time, oldest first, through one lazily created shared instance.
 */
package com.soltefen.album.Presenter.common;

import com.soltefen.album.bean.MomentComments;

import java.util.Comparator;

public class CommentComparator implements Comparator<MomentComments> {

	private static CommentComparator instance;

	private CommentComparator() {

	}

	public static CommentComparator getInstance() {
		if (instance == null) {
			instance = new CommentComparator();
		}
		return instance;
	}

	@Override
	public int compare(MomentComments f1, MomentComments f2) {
		double seq1 = f1.getCreated_at().getTime();
		double seq2 = f2.getCreated_at().getTime();
		// A comment whose creation time is null throws here.
		return seq1 > seq2 ? 1 : (seq1 == seq2 ? 0 : -1);
	}
}
