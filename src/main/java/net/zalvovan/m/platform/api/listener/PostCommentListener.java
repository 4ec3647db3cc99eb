package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of postComment.
 */
public interface PostCommentListener {
	public void onPostComment(Result result);
}
